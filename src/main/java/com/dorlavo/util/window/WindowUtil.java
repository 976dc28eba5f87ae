/*
 * Reads the screen width in pixels from the resources' display metrics.
 */
package com.dorlavo.util.window;

import android.content.Context;
import android.util.DisplayMetrics;

public class WindowUtil {

	/**
	 * Screen width in pixels.
	 */
	public static int getWindowWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}
}
