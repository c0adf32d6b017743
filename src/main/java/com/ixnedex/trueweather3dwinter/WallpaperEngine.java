/*
 * Chooses one of three modes when it is created. If the service's unusedFlagE is set, it uses a
 * static error surface; in preview it uses a preview callback; otherwise it runs the GL engine
 * with an S3DRenderer. For the GL path it reads the package source path, then runs cache setup,
 * pack preparation, asset extraction and home directory setup in that order, and creates the
 * renderer only if all four succeed. In error or preview mode the lifecycle overrides return
 * early, so the superclass never handles surfaces it did not set up.
 */
package com.ixnedex.trueweather3dwinter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * Wallpaper engine class
 * 
 * This is the communication between the Wallpaper Manager and the 3D renderer S3DRenderer
 * It is responsible of the Wallpaper surface calls and service lifecycle
 * 
 */
final class WallpaperEngine extends com.ixnedex.trueweather3dwinter.GLSurface.GLEngine
{

	final Ixnedex3DWallpaperService service;
	public Context context;

	public WallpaperEngine(final Ixnedex3DWallpaperService paramp)
	{
		super(paramp);
		service = paramp;
		context = service.getApplicationContext();
	}

	private boolean shouldSkipDrawing()
	{
		// True in preview or error mode. In both cases onCreate returned before super.onCreate, so
		// the GL lifecycle calls must be skipped as well.
		return isPreview() || service.unusedFlagE;
	}

	@Override
	public final void onCreate(SurfaceHolder holder)
	{
		if (Ixnedex3DWallpaperService.debug)
		{
			Log.d(Ixnedex3DWallpaperService.logTag, "ON_ENGINE!!!!!!!!!!!");
		}

		if (service.unusedFlagE)
		{
			holder.addCallback(new LicenseSurfaceCallback(this));
			return;
		}
		if (isPreview())
		{
			holder.addCallback(new WallpaperPreviewCallback(this));
			return;
		}
		super.onCreate(holder);
		final PackageManager mPackageManager = Ixnedex3DWallpaperService.instance.getPackageManager();
		try
		{
			// The package source path goes into apkSourcePath. On NameNotFoundException it keeps its
			// previous value and setup continues.
			final ApplicationInfo appInfo = mPackageManager.getApplicationInfo(AppConstants.packageName, 0);
			service.apkSourcePath = appInfo.sourceDir;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		// The && chain short-circuits, so the first failing step stops the later ones. On any
		// failure no renderer is set, and checkLanguage is called instead.
		if (Ixnedex3DWallpaperService.setupCacheDirectory(service) && service.preparePackFile() && service.extractAllAssets() && Ixnedex3DWallpaperService.setupHomeDirectory(service))
		{
			service.renderer = new S3DRenderer(Ixnedex3DWallpaperService.instance, Ixnedex3DWallpaperService.instance.cacheDirPath, Ixnedex3DWallpaperService.instance.homeDirPath, Ixnedex3DWallpaperService.instance.dataDirPath,
					service.mainPackFileDescriptor, service.mainPackOffset, service.mainPackLength, AppConstants.debugMode);
			setRenderer(service.renderer);
		}
		else
		{
			Ixnedex3DWallpaperService.checkLanguage();
		}
	}

	@Override
	public final void onDestroy()
	{
		if (shouldSkipDrawing())
		{
			return;
		}
		// The null check covers the case where onCreate failed before a renderer was set.
		if (service.renderer != null)
		{
			service.renderer.engineShutdown();
			service.renderer = null;
		}
		super.onDestroy();
	}

	@Override
	public final void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset)
	{
		// Offset changes are ignored in every mode, and the superclass is never called.
		if (shouldSkipDrawing())
		{}
	}

	@Override
	public final void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		if (shouldSkipDrawing())
		{
			return;
		}
		super.onSurfaceChanged(holder, format, width, height);
	}

	@Override
	public final void onSurfaceCreated(SurfaceHolder holder)
	{
		if (shouldSkipDrawing())
		{
			return;
		}
		super.onSurfaceCreated(holder);
	}

	@Override
	public final void onSurfaceDestroyed(SurfaceHolder holder)
	{
		if (shouldSkipDrawing())
		{
			return;
		}
		super.onSurfaceDestroyed(holder);
	}

	@Override
	public final void onTouchEvent(MotionEvent event)
	{
		if (shouldSkipDrawing())
		{
			return;
		}
		super.onTouchEvent(event);
	}

	@Override
	public final void onVisibilityChanged(boolean visible)
	{
		if (shouldSkipDrawing())
		{
			return;
		}
		super.onVisibilityChanged(visible);
	}

}
