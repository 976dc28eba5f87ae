package com.norvino.util;

import android.content.Context;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceUUIDUtil {

	/**
	 * A name-based UUID from ANDROID_ID, so the same device always gives the same id. A random
	 * UUID is used only when ANDROID_ID is missing.
	 */
	public static String getDeviceUUID(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (StringUtil.isEmpty(androidId)) {
			return UUID.randomUUID().toString();
		}
		try {
			return UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
		} catch (UnsupportedEncodingException e) {
			return UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
		}
	}
}
