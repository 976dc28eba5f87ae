// Replacement of the guobi GBMiscUtils logging helper: android.util.Log under the caller's class name.
package com.guobi.gfc.GBMiscUtils.log;

import android.util.Log;

public class LogUtil {

	public static void d(Object caller, String msg) {
		Log.d(tag(caller), msg);
	}

	private static String tag(Object caller) {
		if (caller == null) {
			return "LogUtil";
		}
		String name = caller.getClass().getSimpleName();
		// Anonymous classes have an empty simple name.
		return name.length() > 0 ? name : caller.getClass().getName();
	}
}
