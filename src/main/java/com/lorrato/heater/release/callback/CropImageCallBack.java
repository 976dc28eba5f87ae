/*
 * Declares one callback, cropImageSuccess, with no arguments or result.
 */
package com.lorrato.heater.release.callback;

public interface CropImageCallBack {

	public void cropImageSuccess();
}
