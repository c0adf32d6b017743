/*
 * An activity whose onCreate starts a UiUpdateThread bound to it. It also holds static sound
 * hooks, which return fixed values (false or 0) or do nothing, and empty MediaPlayer callbacks.
 * The message codes are distinct constants, 0 through 7.
 */
package com.ixnedex.trueweather3dwinter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;

public class Winter3D extends Activity
    implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    /**
     * Each code is a distinct int from 0 to 7, so they can share one switch.
     */
    public static final int MSG_START_ENGINE = 0;
    public static final int MSG_RESUME_ENGINE = 1;
    public static final int MSG_PAUSE_ENGINE = 2;
    public static final int MSG_HIDE_SPLASH = 3;
    public static final int MSG_PLAY_OVERLAY_MOVIE = 4;
    public static final int MSG_STOP_OVERLAY_MOVIE = 5;
    public static final int MSG_ENABLE_CAMERA_DEVICE = 6;
    public static final int MSG_ENABLE_VIBRATOR = 7;

    public Winter3D() {
    }

    public static boolean onInitSound() {
        return false;
    }

    public static int onLoadSound(String s) {
        return 0;
    }

    public static int onLoadMusic(String s) {
        return 0;
    }

    public static void onUnloadSound(int i) {
    }

    public static void onShutdownSound() {
    }

    public static void onSuspendSound(boolean flag) {
    }

    public static void onResumeSound(int i) {
    }

    public static void onPauseSound(int i) {
    }

    public static void onSetSoundVolume(int i, float f) {
    }

    public static void onSetSoundLooping(int i, boolean flag) {
    }

    public static void onSetSoundPitch(int i, float f) {
    }

    public static int onPlaySound(int i, float f, boolean flag, float f1) {
        return 0;
    }

    public static void onStopSound(int i) {
    }

    public void onCompletion(MediaPlayer mediaplayer) {
    }
		
    protected void onCreate(Bundle bundle) {
        // Sets no layout of its own; the thread is given this activity and started straight after
        // super.onCreate.
        super.onCreate(bundle);
        (new UiUpdateThread(this)).start();
    }

    /**
     * Returning false tells MediaPlayer the error was not handled, so the player then calls
     * onCompletion, which is empty here.
     */
    public boolean onError(MediaPlayer mediaplayer, int i, int j) {
        return false;
    }

    public void onPrepared(MediaPlayer mediaplayer) {
    }
}
