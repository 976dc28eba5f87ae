package com.dorlavo.util.packagemanager;

/**
 * Package name and version of an apk, sent as JSON to the update server.
 */
public class ApkInfo {

	private String apkPackage;
	private String versionName;
	private int versionCode;

	public String getApkPackage() {
		return apkPackage;
	}

	public void setApkPackage(String apkPackage) {
		this.apkPackage = apkPackage;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
}
