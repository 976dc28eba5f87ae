// Replacement of the hmzn update helper: runs MainActivity's update check against the update.url system property.
package com.hmzn.update;

import android.content.Context;
import android.util.Log;

import com.lorrato.heater.release.ui.MainActivity;

public class UpdateManager {

	private final Context mContext;

	public UpdateManager(Context context) {
		mContext = context;
	}

	public void checkUpdate() {
		String url = System.getProperty("update.url");
		if (!(mContext instanceof MainActivity) || url == null || url.length() == 0) {
			Log.d("UpdateManager", "update check skipped, no update.url or not MainActivity");
			return;
		}
		((MainActivity) mContext).new ReadHttpGet().execute(url);
	}
}
