package com.dorlavo.util.packagemanager;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

public class PackageManagerUtil {

	/**
	 * This app's version name, or "" when the package is not found.
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * This app's version code, or 0 when the package is not found.
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
