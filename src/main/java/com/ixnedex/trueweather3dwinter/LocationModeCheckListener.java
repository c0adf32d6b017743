/*
 * Switches the settings screen between a location-mode choice and a typed city name when the
 * watched compound button changes. It enables or disables the mode spinner, city field and test
 * button together, and rewrites the field's hint.
 */
package com.ixnedex.trueweather3dwinter;

import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

final class LocationModeCheckListener implements
		CompoundButton.OnCheckedChangeListener
{
	final SettingsActivity activity;

	LocationModeCheckListener(SettingsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		Button btnTest = (Button) activity.findViewById(R.id.test);			        
        EditText textCity = (EditText) activity.findViewById(R.id.cityText);
        
        Spinner spinnerMode = (Spinner) activity.findViewById(R.id.loc_mode);

        if (isChecked)
        {
        	spinnerMode.setEnabled(true);
        	btnTest.setEnabled(false);
        	// When checked, the hint is built from two string resources and names the option to
        	// uncheck, with the second one in single quotes.
        	textCity.setHint((activity.getResources().getString(R.string.uncheck)) + " '" + activity.getResources().getString(R.string.my_location) + "'");
   			textCity.setEnabled(false);
        }
        else
        {
        	spinnerMode.setEnabled(false);
        	
        	Spinner provider = (Spinner) activity.findViewById(R.id.provider);
    		
   			textCity.setEnabled(true);
			textCity.setHint(activity.getResources().getString(R.string.enter_city));
			// Provider position 1 keeps the test button disabled even though the city field is
			// editable.
			if((provider.getSelectedItemPosition()) != 1)
	    		btnTest.setEnabled(true);
			else
		    	btnTest.setEnabled(false);
        }
	}

}
