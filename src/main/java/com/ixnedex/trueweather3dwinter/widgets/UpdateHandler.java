/*
 * Redraws all placed widgets on receiving any message; the message's content is ignored.
 */
package com.ixnedex.trueweather3dwinter.widgets;

import android.os.Handler;
import android.os.Message;

final class UpdateHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        Widget10Days.updateWidgets();
    }
}
