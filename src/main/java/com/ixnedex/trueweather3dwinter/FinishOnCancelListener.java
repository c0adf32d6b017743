/*
 * Ends the runner activity when a dialog that uses this listener is cancelled instead of being
 * answered with a button.
 */
package com.ixnedex.trueweather3dwinter;

import android.content.DialogInterface;

final class FinishOnCancelListener implements
		DialogInterface.OnCancelListener
{
	final RunnerActivity activity;

	FinishOnCancelListener(RunnerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
    	activity.finish();
	}

}
