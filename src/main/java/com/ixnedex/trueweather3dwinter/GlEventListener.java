/*
 * Switches the wallpaper service between enabled and disabled states. a() always enables updates
 * and the static defaultEnabled flag, and marks the loading tracker with 1 for code 256. b() acts
 * only while a network is available: 561 disables updates and shows the license error, and 256
 * enables them again.
 */
package com.ixnedex.trueweather3dwinter;

final class GlEventListener implements com.a.a.b.a.m
{

	final Ixnedex3DWallpaperService service;

	GlEventListener(final Ixnedex3DWallpaperService paramp)
	{
		this.service = paramp;
	}
	

	/**
	 * The byte argument is ignored; construction is delegated to the one-argument constructor.
	 */
	GlEventListener(Ixnedex3DWallpaperService paramp, byte paramb)
	{
		this(paramp);
	}

	@Override
	public final void a(int paramInt)
	{
		service.updatesEnabled = true;
		Ixnedex3DWallpaperService.defaultEnabled = true;
		service.unusedFlagE = false;
		if ((paramInt == 256) && (service.loadingTracker != null))
		{
			service.loadingTracker.setWidgetIsTest(1);
		}
	}

	@Override
	public final void b(int paramInt)
	{
		// When a network is available, 561 turns updates off and shows the license error. 256
		// turns them back on and requires loadingTracker to be set.
		if (Ixnedex3DWallpaperService.isNetworkAvailable(service))
		{
			if (paramInt == 561)
			{
				service.updatesEnabled = false;
				Ixnedex3DWallpaperService.defaultEnabled = false;
				service.unusedFlagE = true;
				if (service.loadingTracker != null)
				{
					service.loadingTracker.setWidgetIsTest(0);
				}
				service.showLicenseError();
			}
			if (paramInt == 256)
			{
				service.updatesEnabled = true;
				Ixnedex3DWallpaperService.defaultEnabled = true;
				service.unusedFlagE = false;
				service.loadingTracker.setWidgetIsTest(1);
			}
		}
	}
	
}
