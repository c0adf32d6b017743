// Stand-in for the device's wallpaper manager: Robolectric's own shadow fails on SDK 35, this empty one lets the real code run.
package com.ixnedex.trueweather3dwinter.host;

import android.app.WallpaperManager;
import org.robolectric.annotation.Implements;

/**
 * Robolectric 4.18.1's own ShadowWallpaperManager has SDK-36 types (android.app.wallpaper.WallpaperDescription)
 * in its method signatures, so on SDK 35 WallpaperManager.<clinit> dies with NoClassDefFoundError.
 * Registering this (empty) shadow in its place lets the real WallpaperManager code run.
 */
@Implements(WallpaperManager.class)
public class ShadowWallpaperManagerSdk35 {}
