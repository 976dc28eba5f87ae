/*
 * Starts the system package installer on an apk file path, in a new task so a Context that is not
 * an Activity can start it.
 */
package com.dorlavo.util.intent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class APP {

	/**
	 * Hands the apk file to the package installer.
	 */
	public static void install(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
