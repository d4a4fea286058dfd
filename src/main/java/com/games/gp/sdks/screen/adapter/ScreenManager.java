package com.games.gp.sdks.screen.adapter;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

/**
 * Screen shape queries.
 */
public class ScreenManager {
	/** Whether the screen has a cutout (notch); cutouts are reported from Android 9. */
	public static boolean hasNotchInScreen(Activity activity) {
		if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			return false;
		}
		// Null before the view is attached to a window, which reads as no cutout; call it after
		// the window is shown.
		WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
		return insets != null && insets.getDisplayCutout() != null;
	}
}
