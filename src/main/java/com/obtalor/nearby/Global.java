/*
 * Holds process-wide static values: game context, camera callback name, version string, log
 * switch.
 */
package com.obtalor.nearby;

import android.content.Context;

public class Global {

	public static Context gameContext = null;

	public static String cameraCallbackName = "";
	
	public static final String VISION_CODE = "1.2.7";
	
	public static boolean isShowLog = false;

}
