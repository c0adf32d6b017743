/*
 * Runnable that UiUpdateThread posts to the activity's UI thread, holding a reference back to that
 * thread.
 */
package com.ixnedex.trueweather3dwinter;

final class UiUpdateRunnable implements Runnable
{
	final UiUpdateThread thread;

	UiUpdateRunnable(UiUpdateThread uiupdatethread)
	{
		thread = uiupdatethread;
	}

	@Override
	public final void run()
	{
		
	}
}
