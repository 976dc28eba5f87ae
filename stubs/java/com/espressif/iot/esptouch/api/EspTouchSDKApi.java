// Plain stand-in for Espressif's ESPTouch SmartConfig SDK: logs what it would send to the Wi-Fi module.
package com.espressif.iot.esptouch.api;

import android.content.Context;
import android.util.Log;

public class EspTouchSDKApi {

	private static final String TAG = "EspTouchSDKApi";

	private static Context sContext;

	public static void init(Context context) {
		sContext = context;
		Log.d(TAG, "init");
	}

	public static void start(String ssid, String password, int count) {
		// The password is not written to the log.
		Log.d(TAG, "would send ssid=" + ssid + " password(" + (password == null ? 0 : password.length())
				+ " chars) for " + count + " device(s)" + (sContext == null ? " (not initialised)" : ""));
	}

	public static void stop() {
		Log.d(TAG, "stop");
	}
}
