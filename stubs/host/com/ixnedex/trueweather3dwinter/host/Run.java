// The start (stubs/run): boots the app's component the way Android does, inside a Robolectric sandbox, with
// the stand-in server and a device fix, plays the user's actions and prints what the user would see.
package com.ixnedex.trueweather3dwinter.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.ixnedex.trueweather3dwinter.Ixnedex3DWallpaperService;
import com.ixnedex.trueweather3dwinter.R;
import com.ixnedex.trueweather3dwinter.RunnerActivity;
import com.ixnedex.trueweather3dwinter.SettingsActivity;
import com.ixnedex.trueweather3dwinter.WidgetSettingsActivity;
import com.ixnedex.trueweather3dwinter.widgets.Widget10Days;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTrace;
import org.robolectric.shadows.ShadowToast;

public final class Run {
	static final String USAGE = "stubs/run launcher|settings|widget-settings|wallpaper|preview|widget"
			+ " [--data FILE] [--at LAT,LON] [--pref KEY=VALUE]... [--out DIR] [action]...\n"
			+ "actions: tap ID | type ID TEXT | pick ID POSITION | check ID true|false | cancel"
			+ " | swipe DX | doubletap | attach | pref KEY VALUE | wait SECONDS";

	private final StringBuilder out = new StringBuilder();
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("livewallpapertemplatesettings", Context.MODE_PRIVATE);
	private String component;
	private File outDir = new File("target/run");
	private Location fix;
	private Activity activity;
	private Ixnedex3DWallpaperService service;
	private WallpaperService.Engine engine;
	private IWallpaperEngine engineBinder;
	private int widgetId = -1;
	private int callsSeen;
	private int toastsSeen;
	private long lastFix;

	/** Runs one start with its actions and returns what was printed. */
	public static String run(String... args) throws Exception {
		Run r = new Run();
		try {
			r.go(args);
		} finally {
			StandInServer.stop();
		}
		return r.out.toString();
	}

	private void go(String[] args) throws Exception {
		if (args.length == 0) {
			throw new IllegalArgumentException(USAGE);
		}
		component = args[0];
		freshProcess();
		toastsSeen = shadowOf(app).getShownToasts().size();
		ShadowSystemClock.advanceBy(Duration.ofMinutes(10)); // the device has been up a while
		File data = new File("stubs/sample-data.csv");
		int i = 1;
		for (; i < args.length && args[i].startsWith("--"); i += 2) {
			String value = args[i + 1];
			switch (args[i]) {
			case "--data": data = new File(value); break;
			case "--out": outDir = new File(value); break;
			case "--at":
				String[] ll = value.split(",");
				fix = new Location(LocationManager.GPS_PROVIDER);
				fix.setLatitude(Double.parseDouble(ll[0]));
				fix.setLongitude(Double.parseDouble(ll[1]));
				break;
			case "--pref":
				int eq = value.indexOf('=');
				putPref(value.substring(0, eq), value.substring(eq + 1));
				break;
			default: throw new IllegalArgumentException(USAGE);
			}
		}
		print("server: " + StandInServer.start(data) + " serving " + data);
		if (fix != null) {
			giveFix();
			print("device fix: " + fix.getLatitude() + "," + fix.getLongitude());
		}
		start();
		report("start " + component);
		while (i < args.length) {
			String action = args[i++];
			String step = action;
			switch (action) {
			case "tap": step += " " + args[i]; find(args[i++]).performClick(); break;
			case "type": step += " " + args[i] + " " + args[i + 1]; ((EditText) find(args[i++])).setText(args[i++]); break;
			case "pick": step += " " + args[i] + " " + args[i + 1]; ((Spinner) find(args[i++])).setSelection(Integer.parseInt(args[i++])); break;
			case "check": step += " " + args[i] + " " + args[i + 1]; ((CompoundButton) find(args[i++])).setChecked(Boolean.parseBoolean(args[i++])); break;
			case "cancel": ShadowDialog.getLatestDialog().cancel(); break;
			case "swipe": step += " " + args[i]; swipe(Float.parseFloat(args[i++])); break;
			case "doubletap": pump(700); tap(); pump(200); tap(); break;
			case "attach": engineBinder.destroy(); attachEngine(); break; // the system attaches a new engine
			case "pref": step += " " + args[i] + " " + args[i + 1]; putPref(args[i++], args[i++]); break;
			case "wait": step += " " + args[i]; pump((long) (Double.parseDouble(args[i++]) * 1000)); break;
			default: throw new IllegalArgumentException(USAGE);
			}
			pump(300);
			report(step);
		}
		snapshot();
		if (engineBinder != null) {
			engineBinder.destroy();
			ShadowLooper.idleMainLooper();
			service.onDestroy();
		}
		if (widgetId != -1) {
			// the last widget is removed: the system tells the provider so, and its check thread ends
			Field f = Widget10Days.class.getDeclaredField("checkThread");
			f.setAccessible(true);
			Thread checkThread = (Thread) f.get(null);
			shadowOf(AppWidgetManager.getInstance(app)).getAppWidgetProviderFor(widgetId).onDisabled(app);
			if (checkThread != null) {
				checkThread.join();
			}
		}
	}

	/** Each run starts the app in a fresh process: statics an earlier run in this sandbox left are cleared. */
	private static void freshProcess() throws Exception {
		for (String name : new String[] { "appContext", "checkThread", "settings", "weatherData", "cityName", "locationTracker" }) {
			setStatic(Widget10Days.class, name, null);
		}
		setStatic(Widget10Days.class, "displayState", 1);
		setStatic(Widget10Days.class, "errorState", 0);
		setStatic(Widget10Days.class, "refreshPending", false);
		Ixnedex3DWallpaperService.defaultEnabled = true;
		ShadowS3DRenderer.reset();
		ShadowDisplayHolder.lastFrame = null;
	}

	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	private void putPref(String key, String value) {
		SharedPreferences.Editor e = prefs.edit();
		if (key.equals("widget_is_test") || key.equals("widget_is_data") || key.equals("widget_refresh")) {
			e.putInt(key, Integer.parseInt(value));
		} else if (key.startsWith("widget_is_")) {
			e.putBoolean(key, Boolean.parseBoolean(value));
		} else {
			e.putString(key, value);
		}
		e.commit();
	}

	private void giveFix() {
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		fix.setAccuracy(10);
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
		lastFix = System.currentTimeMillis();
	}

	private void start() throws Exception {
		switch (component) {
		case "launcher": activity = Robolectric.buildActivity(RunnerActivity.class).setup().get(); break;
		case "settings": activity = Robolectric.buildActivity(SettingsActivity.class).setup().get(); break;
		case "widget-settings": activity = Robolectric.buildActivity(WidgetSettingsActivity.class).setup().get(); break;
		case "wallpaper":
		case "preview":
			service = Robolectric.buildService(Ixnedex3DWallpaperService.class).create().get();
			attachEngine();
			pump(4000);
			break;
		case "widget":
			widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidgets(Widget10Days.class, R.layout.widget_layout_info, 1)[0];
			pump(4000);
			break;
		default: throw new IllegalArgumentException(USAGE);
		}
		pump(300);
	}

	private void attachEngine() throws Exception {
		ShadowTrace.reset(); // an earlier engine's page trace never ends here
		engineBinder = attach(service, component.equals("preview"));
		Field f = engineBinder.getClass().getDeclaredField("mEngine");
		f.setAccessible(true);
		engine = (WallpaperService.Engine) f.get(engineBinder);
		engine.onVisibilityChanged(true);
	}

	/** Attaches an engine of the service the way the system's wallpaper manager does. */
	private static IWallpaperEngine attach(WallpaperService svc, boolean preview) throws Exception {
		IBinder binder = svc.onBind(new Intent(WallpaperService.SERVICE_INTERFACE));
		final IWallpaperEngine[] attached = new IWallpaperEngine[1];
		IWallpaperConnection conn = new IWallpaperConnection.Stub() {
			@Override public void attachEngine(IWallpaperEngine e, int displayId) { attached[0] = e; }
			@Override public void engineShown(IWallpaperEngine e) {}
			@Override public ParcelFileDescriptor setWallpaper(String name) { return null; }
			@Override public void onWallpaperColorsChanged(android.app.WallpaperColors c, int d) {}
			@Override public void onLocalWallpaperColorsChanged(android.graphics.RectF a, android.app.WallpaperColors c, int d) {}
		};
		// Every engine is asked for a fixed 480x800 size, with empty padding, on display 0,
		// whatever the sandbox screen is, whereas the system's wallpaper manager passes the size
		// it wants for the device's wallpaper.
		IWallpaperService.Stub.asInterface(binder).attach(conn, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER,
				preview, 480, 800, new Rect(), 0, WallpaperManager.FLAG_SYSTEM, null);
		ShadowLooper.idleMainLooper();
		return attached[0];
	}

	/** Lets the device run: the main looper and its clock follow real time while the app's threads work. */
	private void pump(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			Thread.sleep(20);
			// The main looper's clock moves 20 ms for each 20 ms slept, so timers posted to it
			// fire about as they would on a device while the app's own threads run on real time.
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// On a device, fixes keep arriving; here the same position is sent again, stamped with
			// the current wall and boot clocks, once more than a second has passed since the last
			// one.
			if (fix != null && System.currentTimeMillis() - lastFix > 1000) {
				giveFix();
			}
		} while (System.currentTimeMillis() < end);
	}

	private void touch(int action, float x) {
		// Each event is built with its own time as the down time, and always at y 400, whereas on
		// a device every event of one gesture carries the time of its ACTION_DOWN.
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 400, 0);
		engine.onTouchEvent(e);
		e.recycle();
	}

	private void tap() {
		touch(MotionEvent.ACTION_DOWN, 240);
		touch(MotionEvent.ACTION_UP, 240);
	}

	private void swipe(float dx) throws InterruptedException {
		pump(700); // not the second tap of a double tap
		touch(MotionEvent.ACTION_DOWN, 240);
		pump(50);
		touch(MotionEvent.ACTION_MOVE, 240 + dx);
		touch(MotionEvent.ACTION_UP, 240 + dx);
	}

	private View find(String idName) {
		int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
		if (id == 0) {
			id = app.getResources().getIdentifier(idName, "id", "android");
		}
		for (View root : roots()) {
			View v = root.findViewById(id);
			if (v != null) {
				return v;
			}
		}
		throw new IllegalArgumentException("no view " + idName + " on screen");
	}

	private View[] roots() {
		Dialog d = ShadowDialog.getLatestDialog();
		View dialog = d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
		View screen = activity != null ? activity.getWindow().getDecorView()
				: widgetId != -1 ? shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId) : null;
		return dialog != null ? new View[] { dialog, screen } : new View[] { screen };
	}

	private void print(String line) {
		out.append(line).append('\n');
		System.out.println(line);
	}

	/** What changed since the last step: renderer calls, toasts, started screens, the finished screen. */
	private void report(String step) throws Exception {
		print("== " + step);
		String last = null;
		int repeat = 0;
		synchronized (ShadowS3DRenderer.CALLS) {
			for (; callsSeen < ShadowS3DRenderer.CALLS.size(); callsSeen++) {
				String call = ShadowS3DRenderer.CALLS.get(callsSeen);
				if (call.equals(last)) {
					repeat++;
					continue;
				}
				if (repeat > 0) {
					print("   (x" + (repeat + 1) + ")");
				}
				repeat = 0;
				print("renderer: " + call);
				last = call;
			}
		}
		if (repeat > 0) {
			print("   (x" + (repeat + 1) + ")");
		}
		Field text = ShadowToast.class.getDeclaredField("text");
		text.setAccessible(true);
		java.util.List<Toast> toasts = shadowOf(app).getShownToasts();
		for (; toastsSeen < toasts.size(); toastsSeen++) {
			print("toast: " + text.get(Shadow.extract(toasts.get(toastsSeen))));
		}
		for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null;) {
			print("started: " + started.getAction() + " " + started.getComponent() + " " + started.getData());
		}
		if (activity != null && activity.isFinishing()) {
			print("screen finished, result " + shadowOf(activity).getResultCode());
		}
	}

	/** What the user sees at the end. */
	private void snapshot() throws Exception {
		print("== screen");
		outDir.mkdirs();
		Dialog d = ShadowDialog.getLatestDialog();
		if (d instanceof AlertDialog && d.isShowing()) {
			AlertDialog a = (AlertDialog) d;
			print("dialog: " + shadowOf(a).getTitle() + " / " + shadowOf(a).getMessage());
			for (int b : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE }) {
				if (a.getButton(b) != null && a.getButton(b).getVisibility() == View.VISIBLE) {
					print("  button " + app.getResources().getResourceEntryName(a.getButton(b).getId()) + " \"" + a.getButton(b).getText() + "\"");
				}
			}
		}
		if (activity != null && !activity.isFinishing()) {
			View root = activity.getWindow().getDecorView();
			views(root);
			savePng(draw(root), component);
		}
		if (widgetId != -1) {
			View root = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
			views(root);
			savePng(draw(root), "widget");
		}
		if (ShadowDisplayHolder.lastFrame != null) {
			savePng(ShadowDisplayHolder.lastFrame, component + "-surface");
			ShadowCanvas canvas = Shadow.extract(ShadowDisplayHolder.lastCanvas);
			for (int t = 0; t < canvas.getTextHistoryCount(); t++) {
				ShadowCanvas.TextHistoryEvent e = canvas.getDrawnTextEvent(t);
				print("  surface text \"" + e.text + "\" at " + e.x + "," + e.y);
			}
		}
		if (!ShadowS3DRenderer.LAST.isEmpty()) {
			Map<String, String> scene = new TreeMap<>(ShadowS3DRenderer.LAST);
			scene.keySet().removeIf(name -> name.startsWith("engine"));
			print("scene now: " + scene + ", frames drawn " + ShadowS3DRenderer.FRAMES);
		}
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		for (StatusBarNotification sbn : nm.getActiveNotifications()) {
			Notification n = sbn.getNotification();
			print("notification " + sbn.getId() + ": icon " + app.getResources().getResourceEntryName(n.getSmallIcon().getResId())
					+ " | " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
					+ " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT)
					+ " | " + n.extras.getCharSequence(Notification.EXTRA_SUB_TEXT));
		}
		print("preferences: " + new TreeMap<String, Object>((Map<String, Object>) prefs.getAll()));
	}

	private void views(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = v.getId() > 0 ? app.getResources().getResourceEntryName(v.getId()) : null;
		StringBuilder line = new StringBuilder();
		if (v instanceof Spinner) {
			Object item = ((Spinner) v).getSelectedItem();
			line.append("spinner [" + item + "] position " + ((Spinner) v).getSelectedItemPosition());
		} else if (v instanceof CompoundButton) {
			line.append((((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + ((TextView) v).getText());
		} else if (v instanceof EditText) {
			line.append("edit \"" + ((EditText) v).getText() + "\" hint \"" + ((EditText) v).getHint() + "\"");
		} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			line.append(v.getClass().getSimpleName().toLowerCase() + " \"" + ((TextView) v).getText() + "\"");
		} else if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable) {
			Bitmap b = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
			line.append("image " + b.getWidth() + "x" + b.getHeight() + (v.hasOnClickListeners() ? ", taps open settings" : ""));
			savePng(b, component + "-" + id);
		}
		if (line.length() > 0 && (id != null || !(v instanceof ImageView))) {
			print("  " + (id != null ? id + ": " : "") + line + (v.isEnabled() ? "" : " (disabled)"));
		}
		if (v instanceof ViewGroup && !(v instanceof Spinner)) {
			for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
				views(((ViewGroup) v).getChildAt(c));
			}
		}
	}

	private static Bitmap draw(View v) {
		if (v.getWidth() == 0) {
			// A view that was never laid out is measured 480 wide and as tall as its content
			// wants, not to a screen's height, so the png holds all of it.
			v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		}
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	private void savePng(Bitmap b, String name) {
		File f = new File(outDir, name + ".png");
		try (FileOutputStream s = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, s);
			print("  png: " + f.getPath() + " (" + b.getWidth() + "x" + b.getHeight() + ")");
		} catch (Exception e) {
			print("  png failed: " + e);
		}
	}
}
