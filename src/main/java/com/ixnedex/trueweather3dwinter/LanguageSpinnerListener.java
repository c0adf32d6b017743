/*
 * Reacts to selections in the settings screen. Position 1 locks the language spinner on item 1 and
 * disables the test button. Any other position enables the spinner, restores its adapter and the
 * stored language, and enables the test button only while automatic location is unchecked.
 */
package com.ixnedex.trueweather3dwinter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

/**
 *	enables or disables the language spinner and the test button
 *	depending on the selected item
 */
public final class LanguageSpinnerListener implements AdapterView.OnItemSelectedListener
{

	final SettingsActivity activity;

	public LanguageSpinnerListener(final SettingsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
	{
		if (pos == 1)
		{
			final Spinner sp = activity.findViewById(R.id.language);
			sp.setEnabled(false);
			sp.setSelection(1);
			final Button eTest = activity.findViewById(R.id.test);
			eTest.setEnabled(false);
		}
		else
		{
			final Spinner sp = activity.findViewById(R.id.language);
			sp.setEnabled(true);
			// Resetting the adapter clears the selection, so the stored "language" preference is
			// selected again, with "-1" used when none was saved.
			sp.setAdapter(SettingsActivity.language);
			final String storedLanguage = activity.prefs.getString("language", "-1");
			SettingsActivity.selectSpinnerItem(sp, storedLanguage, SettingsActivity.languageValues);
			final CheckBox cb = activity.findViewById(R.id.check_auto_loc);
			final Button eTest = activity.findViewById(R.id.test);
			if (cb.isChecked())
			{
				eTest.setEnabled(false);
			}
			else
			{
				eTest.setEnabled(true);
			}
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent)
	{}
}
