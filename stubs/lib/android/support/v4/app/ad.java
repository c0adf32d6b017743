// Stand-in for the support library's notification builder, passing each call on to the platform's
// Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class ad {
	private final Notification.Builder builder;

	public ad(Context context) {
		builder = new Notification.Builder(context);
	}

	public ad a(int smallIcon) {
		builder.setSmallIcon(smallIcon);
		return this;
	}

	public ad a() {
		builder.setOngoing(true);
		return this;
	}

	public ad a(CharSequence title) {
		builder.setContentTitle(title);
		return this;
	}

	public ad c(CharSequence text) {
		builder.setContentText(text);
		return this;
	}

	public ad b(CharSequence subText) {
		builder.setSubText(subText);
		return this;
	}

	public ad a(PendingIntent intent) {
		builder.setContentIntent(intent);
		return this;
	}

	public Notification b() {
		return builder.build();
	}
}
