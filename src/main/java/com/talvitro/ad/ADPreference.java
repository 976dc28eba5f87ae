/*
 * Singleton, created on first use, that holds one timestamp read from the "Shan_AD" preferences.
 * perpareData must run before getUpdateTime can return a stored value.
 */
package com.talvitro.ad;

import android.content.Context;
import android.content.SharedPreferences;

public class ADPreference {

	private static ADPreference _instance = null;
	private SharedPreferences mSharedPreferences;

	private long mUpdateTime;

	private ADPreference() {
	}

	public static ADPreference getInstance() {
		if (_instance == null) {
			_instance = new ADPreference();
		}
		return _instance;
	}

	public void perpareData(Context context) {
		mSharedPreferences = context.getSharedPreferences("Shan_AD", 0);
		// Stays 0 when nothing has been stored.
		mUpdateTime = mSharedPreferences.getLong("updatetime", 0);
	}

	public long getUpdateTime() {
		return mUpdateTime;
	}
}
