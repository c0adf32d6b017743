/*
 * Background thread that posts one UiUpdateRunnable to the activity's UI thread and ignores any
 * exception from doing so.
 */
package com.ixnedex.trueweather3dwinter;

final class UiUpdateThread extends Thread
{
	final Winter3D activity;

	UiUpdateThread(Winter3D d)
	{
		super();
		activity = d;
	}

	@Override
	public final void run()
	{
		try
		{
			activity.runOnUiThread(new UiUpdateRunnable(this));
		} catch (Exception exception)
		{
		}
	}
}
