/*
 * Starts an ACTION_VIEW intent on a store search URI from the settings screen; startActivity
 * throws ActivityNotFoundException when nothing handles that scheme.
 */
package com.ixnedex.trueweather3dwinter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the store's list of the maker's other apps.
 */
final class MoreAppsClickListener implements
		View.OnClickListener
{
	final SettingsActivity activity;

	MoreAppsClickListener(SettingsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Ixnedex")));
	}

}
