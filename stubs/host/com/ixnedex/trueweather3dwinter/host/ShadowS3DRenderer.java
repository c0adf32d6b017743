// Stand-in for the 3D engine's native library (libS3DClient): each call the renderer makes is logged
// with its arguments, and the last arguments of each call are kept.
package com.ixnedex.trueweather3dwinter.host;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ixnedex.trueweather3dwinter.S3DRenderer", isInAndroidSdk = false)
public class ShadowS3DRenderer {
	public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<>());
	public static final Map<String, String> LAST = new ConcurrentHashMap<>();
	public static final AtomicInteger FRAMES = new AtomicInteger();

	static void log(String name, Object... args) {
		String a = Arrays.toString(args);
		a = a.substring(1, a.length() - 1);
		CALLS.add(name + "(" + a + ")");
		LAST.put(name, a);
	}

	public static void reset() {
		CALLS.clear();
		LAST.clear();
		FRAMES.set(0);
	}

	@Implementation protected void engineForceDefaultOrientation(boolean b) { log("engineForceDefaultOrientation", b); }
	@Implementation protected boolean engineInitialize() { log("engineInitialize"); return true; }
	@Implementation protected void engineOnSurfaceChanged(int w, int h) { log("engineOnSurfaceChanged", w, h); }
	@Implementation protected void engineOnSurfaceCreated() { log("engineOnSurfaceCreated"); }
	@Implementation protected boolean engineRunOneFrame() { FRAMES.incrementAndGet(); return true; }
	@Implementation protected void engineSetCameraDeviceCount(int i) { log("engineSetCameraDeviceCount", i); }
	@Implementation protected void engineSetCameraDeviceName(int i, String s) { log("engineSetCameraDeviceName", i, s); }
	@Implementation protected void engineSetDeviceModel(String s) { log("engineSetDeviceModel", s); }
	@Implementation protected void engineSetDirectories(String s, String s1, String s2) { log("engineSetDirectories", s, s1, s2); }
	@Implementation protected void engineSetPackFileDescriptor(FileDescriptor fd, long l, long l1) { log("engineSetPackFileDescriptor", l, l1); }
	@Implementation protected void engineSetSystemLanguage(String s) { log("engineSetSystemLanguage", s); }
	@Implementation protected void engineSetSystemVersion(String s) { log("engineSetSystemVersion", s); }
	@Implementation protected void engineShutdown() { log("engineShutdown"); }
	@Implementation protected void onPauseAll() { log("onPauseAll"); }
	@Implementation protected void onhideForecast() { log("onhideForecast"); }
	@Implementation protected void onsetCameraDirection(float f) { log("onsetCameraDirection", f); }
	@Implementation protected void onsetCameraFOV(float f, float f1, float f2) { log("onsetCameraFOV", f, f1, f2); }
	@Implementation protected void onsetCameraMode(int i) { log("onsetCameraMode", i); }
	@Implementation protected void onsetCameraSpeed(float f) { log("onsetCameraSpeed", f); }
	@Implementation protected void onsetDetails(float f) { log("onsetDetails", f); }
	@Implementation protected void onsetFPS(float f) { log("onsetFPS", f); }
	@Implementation protected void onsetMoonPhase(float f) { log("onsetMoonPhase", f); }
	@Implementation protected void onsetPRE(int i) { log("onsetPRE", i); }
	@Implementation protected void onsetSeason(int i) { log("onsetSeason", i); }
	@Implementation protected void onsetShadows(int i) { log("onsetShadows", i); }
	@Implementation protected void onsetWindSpeed(float f) { log("onsetWindSpeed", f); }
	@Implementation protected void onshowForecast(String s, String s1, String s2, String s3) { log("onshowForecast", s, s1, s2, s3); }
}
