// Stand-in for the scene call that the 3D engine's native library takes from the service: logged
// with the renderer's calls.
package com.ixnedex.trueweather3dwinter.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ixnedex.trueweather3dwinter.Ixnedex3DWallpaperService", isInAndroidSdk = false)
public class ShadowWallpaperService {
	@Implementation
	protected void onsetConditions(float lightTime, float intensity, int notthunder) {
		ShadowS3DRenderer.log("onsetConditions", lightTime, intensity, notthunder);
	}
}
