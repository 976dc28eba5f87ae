package com.dorlavo.util.packagemanager;

/**
 * Package name and version of an apk, sent as JSON to the update server.
 */
public class ApkInfo {

	private String apkPackage;
	private String versionName;
	private int versionCode;

	public void setApkPackage(String apkPackage) {
		this.apkPackage = apkPackage;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
}
