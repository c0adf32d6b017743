/*
 * On a click, shows a short loading toast, reads the city text and the language chosen in the
 * spinner, stores that language as an integer index in the activity's helper, and then passes the
 * city string to the lookup callback.
 */
package com.ixnedex.trueweather3dwinter;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.ixnedex.trueweather3dwinter.location.CityLookupCallback;

final class CityLookupClickListener implements View.OnClickListener
{

	private final CityLookupCallback cityLookup;
	final SettingsActivity activity;

	/**
	 * a click stores the selected language and starts a lookup
	 * of the city entered in the text field
	 */
	CityLookupClickListener(SettingsActivity activity, CityLookupCallback cityLookupCallback)
	{
		this.activity = activity;
		this.cityLookup = cityLookupCallback;
	}

	@Override
	public final void onClick(View v)
	{
		final Context context = activity.getApplicationContext();
		Toast.makeText(context, "Loading....", Toast.LENGTH_SHORT).show();
		final EditText cityNameE = activity.findViewById(R.id.cityText);
		final Editable cityName = cityNameE.getText();
		final Spinner sp = activity.findViewById(R.id.language);
		// The spinner position indexes languageValues, whose entries must be integer strings; a
		// non-numeric entry makes parseInt throw, and the lookup is never requested.
		final String val = (String) SettingsActivity.languageValues.getItem(sp.getSelectedItemPosition());
		activity.helper.languageIndex = Integer.parseInt(val);

		cityLookup.requestCity(cityName.toString());
	}
}
