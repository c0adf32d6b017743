/*
 * Bridges an OpenGL surface to a native 3D engine through JNI declarations. The constructor pushes
 * device, locale, directory and optional pack-file details into native code. The surface callbacks
 * forward size and creation events. The first onDrawFrame runs the one-time native start-up, and
 * later frames each run one engine frame. The public setters turn app settings into native calls,
 * some by mapping a small preset index onto fixed numbers, and isReady reports whether onDrawFrame
 * has completed at least once.
 */
package com.ixnedex.trueweather3dwinter;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.FileDescriptor;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class S3DRenderer implements GLSurface.Renderer {
	
	/**
	 * Checked together with engineInitialized, so the native start-up block in onDrawFrame runs
	 * once per renderer instance.
	 */
	private boolean enginePending = true;
    /**
     * Cleared after the first engine frame has run.
     */
    private boolean firstFrame = true;
    /**
     * Set right after engineInitialize is called, whatever that call returns, so a failed start-up
     * is not retried on later frames.
     */
    private boolean engineInitialized = false;
    /**
     * While true, onDrawFrame skips engineRunOneFrame but still clears initPending.
     */
    private boolean paused = false;
    /**
     * Cleared at the end of the first onDrawFrame call; isReady reads it.
     */
    private boolean initPending = true;
    private String pendingText = "";
    private boolean forecastShown = false; 
    
    private Context mContext;
    
    
    /**
     * Pushes device and path setup into the engine. engineInitialize only runs on the first
     * onDrawFrame, so these values are in place before it. The pack descriptor and its two longs
     * are passed only when fd is non-null.
     */
    public S3DRenderer(Context ctx, String cacheDir, String homeDir, String dataDir, FileDescriptor fd, long packOffset, long packLength, boolean forceDefaultOrientation) {
    	// Reports exactly one camera device, and index 0 is then named below.
    	engineSetCameraDeviceCount(1);
        engineSetCameraDeviceName(0, "Default");
        engineSetDeviceModel(android.os.Build.MODEL);
        engineSetSystemVersion(android.os.Build.VERSION.RELEASE);
        // Passes only the language code of the default locale (for example "en"), without the
        // country part.
        engineSetSystemLanguage(Locale.getDefault().getLanguage());
        engineSetDirectories(cacheDir, homeDir, dataDir);
        engineForceDefaultOrientation(forceDefaultOrientation);
        if (fd != null)
            engineSetPackFileDescriptor(fd, packOffset, packLength);
        mContext = ctx;
        // Frames run from the first onDrawFrame, because paused starts out false.
        paused = false;
    }
     
    public final void setWindSpeed(float windSpeed)
    {
        onsetWindSpeed(windSpeed);
    }
    
    public final void setDetails(int nDetails)
    {
        // The int is widened to float, since onsetDetails takes a float.
        onsetDetails(nDetails);
    }
    
    public final void showForecast(String day, String iconSrc, String dayTemperature, String nightTemperature) 
    {
    	onshowForecast(day, iconSrc, dayTemperature, nightTemperature);
    }    
    
    final boolean isReady() {
    	// Becomes true once the first onDrawFrame has returned, which is after the native start-up
    	// call.
    	return !initPending;
    }
    
    public final void hideForecast() 
    {
    	onhideForecast();
    }
    
    // the engine takes the frame interval, not the frame rate
    public final void setFPS(float maxFPS)
    {
        // For example, a maxFPS of 40 sends 0.025. A maxFPS of 0 produces float Infinity rather
        // than an exception.
        onsetFPS(1.0F / maxFPS);
    }
    
    public final void setPRE(int nPRE) {
    	onsetPRE(nPRE);
    }
    
    public final void pauseAll()
    {
        onPauseAll();
    }
    
    public final void setCameraDirection(float fDirection)
    {
        onsetCameraDirection(fDirection);
    }
    public final void setCameraPreset(int preset)
    {
    	// Presets 0, 1 and 2 set only the speed (0.1, 0.5 and 1.0). Presets 3 and 4 set speed 30
    	// or 15 and camera mode 1. Preset -1 sets only mode -1, and any other value makes no
    	// native call.
    	if(preset==0)
        { onsetCameraSpeed(0.1F); }
        else
        if(preset==1)
        { onsetCameraSpeed(0.5F); }
        else
        if(preset==2)
        { onsetCameraSpeed(1.0F); }
        else
        if(preset==3)
        {onsetCameraSpeed(30.0F); onsetCameraMode(1); }
        else
        if(preset==4)
        {onsetCameraSpeed(15.0F); onsetCameraMode(1); }
        else
        if(preset==-1)
        {onsetCameraMode(-1); }
    }

    public final void setMoonPhase(float shift)
    {
        onsetMoonPhase(shift);
    }
    
    public final void setShadows(int nShadows)
    {
        onsetShadows(nShadows);
    }
    
    public final void setCameraFOV(int nFOV)
    {
        // Index 0, 1 or 2 selects a fixed triple whose first value is 30, 43 or 57, and any other
        // index sends nothing.
        if(nFOV==0)
        	{onsetCameraFOV(30.0F, 3.0F, 0.0F);}
        else
        if(nFOV==1) 
        	{onsetCameraFOV(43.0F, 5.0F, 0.0F);}
        else 
        if(nFOV==2) 
    	{onsetCameraFOV(57.0F, 10.0F, 0.0F);}
    }
    
    /**
     * These native methods are bound at run time, and calling one before its library is loaded
     * throws UnsatisfiedLinkError.
     */
    public native void engineForceDefaultOrientation(boolean flag);

    public native boolean engineGetCameraDeviceState();

    public native String engineGetOverlayMovie();

    public native boolean engineGetWantSwapBuffers();

    public native boolean engineInitialize();

    public native void engineOnCameraDeviceFrame(byte abyte0[], int i, int j);

    public native void engineOnDeviceMove(float f, float f1, float f2);

    public native void engineOnHeadingChanged(float f);

    public native void engineOnKeyboardKeyDown(int i, int j);

    public native void engineOnKeyboardKeyUp(int i, int j);

    public native void engineOnLocationChanged(float f, float f1, float f2);

    public native void engineOnMouseButtonDown(float f, float f1);

    public native void engineOnMouseButtonUp(float f, float f1);

    public native void engineOnMouseMove(float f, float f1);

    public native void engineOnOverlayMovieStopped();

    public native void engineOnSurfaceChanged(int width, int height);

    public native void engineOnSurfaceCreated();

    /**
     * The fifteen parameters form five groups, each an int followed by two floats.
     */
    public native void engineOnTouchesChange(int i, float f, float f1, int j, float f2, 
            float f3, int k, float f4, float f5, int l, float f6, 
            float f7, int i1, float f8, float f9);

    public native void enginePause(boolean flag);

    public native boolean engineRunOneFrame();

    public native void engineSetCameraDeviceCount(int i);

    public native void engineSetCameraDeviceName(int i, String s);

    public native void engineSetDeviceIPAddress(String s);

    public native void engineSetDeviceModel(String s);

    public native void engineSetDeviceName(String s);

    public native void engineSetDeviceUUID(String s);

    public native void engineSetDirectories(String s, String s1, String s2);

    public native void engineSetHeadingSupport(boolean flag);

    public native void engineSetLocationSupport(boolean flag);

    public native void engineSetPackFileDescriptor(FileDescriptor fileDescriptor, long l, long l1);

    public native void engineSetSystemLanguage(String s);

    public native void engineSetSystemVersion(String s);

    public native void engineShutdown();

    @Override
    public void onDrawFrame(GL10 gl)
    {
        // Start-up happens here rather than in the constructor because this method runs on the GL
        // thread with the context current. engineShutdown is called before engineInitialize in the
        // same frame.
        if(enginePending && !engineInitialized)
        {
        	Log.d("TWRenderer", "Engine init start...");
        	engineShutdown();
            engineInitialize();
            engineInitialized = true;
        }
        // Draws one engine frame per render-thread callback, and ignores the boolean that
        // engineRunOneFrame returns.
        if(engineInitialized && !paused)
        {
            engineRunOneFrame();
            if(firstFrame)
                firstFrame = false;
        }
        if (initPending) {
        	initPending = false;
        	Log.d("TWRenderer", "Engine init done...");
        }
    }
    public native void onPauseAll();

    public native void onPauseScene();

    public native void onResumeAll();

    public native void onResumeScene();

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        // Forwards the new surface size in pixels unchanged.
        engineOnSurfaceChanged(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig eglconfig)
    {
        engineOnSurfaceCreated();
    }

    public native void onhideForecast();

    public native void onsetCameraDirection(float f);
    public native void onsetCameraFOV(float f, float f1, float f2);

    public native void onsetCameraMode(int i);

    public native void onsetCameraSpeed(float f);

    /**
     * Takes a float, which is why setDetails widens its int argument.
     */
    public native void onsetDetails(float f);

    public native void onsetFPS(float f);

    public native void onsetMoonPhase(float f);
    
    public native void onsetPRE(int f);
    

    public native void onsetSeason(int i);

    public native void onsetShadows(int i);

    public native void onsetWindSpeed(float f);

    public native void onshowForecast(String s, String s1, String s2, String s3);    
}
