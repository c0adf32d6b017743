/*
 * Static app-wide values: the package and app names, plus logging and debug switches.
 */
package com.ixnedex.trueweather3dwinter;

final class AppConstants
{
    public static String packageName = "com.ixnedex.trueweather3dwinter";
    public static String appName = "Winter3D";   
    
    public static boolean loggingEnabled = true;
	
    public static boolean debugMode = false;    
}
