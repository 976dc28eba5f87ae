/*
 * Application subclass that, on a launch where no UUID is stored yet, loads the saved preferences,
 * stores a device UUID from DeviceUUIDUtil and calls UDPReciever.getInstance; on later launches
 * onCreate does none of this. It also defines the image request codes and maps each to a cache
 * file name through getPicCacheName, where the photo code and the picture code for one slot share
 * a name.
 */
package com.lorrato.heater.release;

import android.app.Application;
import android.text.TextUtils;

import com.norvino.util.DeviceUUIDUtil;
import com.lorrato.config.HeaterPreference;
import com.lorrato.udp.UDPReciever;

public class HeaterM2m extends Application {

	public static final String CACHE_PIC_MENU_NAME = "m";
	/**
	 * Index i names the cache for view i+1, matching CACHE_PIC_1_NAME to CACHE_PIC_5_NAME.
	 */
	public static final String[] CACHE_PIC_NAMES = {
			"p1",
			"p2",
			"p3",
			"p4",
			"p5"
	};
	/**
	 * These codes must stay distinct constants, since getPicCacheName uses them as switch labels.
	 */
	public static final int REQUEST_CODE_MENU_PHOTO = 0x1000;
	public static final int REQUEST_CODE_MENU_PICTURE = 0x1001;
	public static final int REQUEST_CODE_VIEW1_PHOTO = 0x1002;
	public static final int REQUEST_CODE_VIEW1_PICTURE = 0x1003;
	public static final int REQUEST_CODE_VIEW2_PHOTO = 0x1004;
	public static final int REQUEST_CODE_VIEW2_PICTURE = 0x1005;
	public static final int REQUEST_CODE_VIEW3_PHOTO = 0x1006;
	public static final int REQUEST_CODE_VIEW3_PICTURE = 0x1007;
	public static final int REQUEST_CODE_VIEW4_PHOTO = 0x1008;
	public static final int REQUEST_CODE_VIEW4_PICTURE = 0x1009;
	public static final int REQUEST_CODE_VIEW5_PHOTO = 0x1010;
	public static final int REQUEST_CODE_VIEW5_PICTURE = 0x1011;
	public static final int[] VIEWS_REQUEST_CODE_PHOTO = {
			REQUEST_CODE_VIEW1_PHOTO,
			REQUEST_CODE_VIEW2_PHOTO,
			REQUEST_CODE_VIEW3_PHOTO,
			REQUEST_CODE_VIEW4_PHOTO,
			REQUEST_CODE_VIEW5_PHOTO
	};
	public static final String CACHE_PIC_1_NAME = "p1";
	public static final String CACHE_PIC_2_NAME = "p2";
	public static final String CACHE_PIC_3_NAME = "p3";
	public static final String CACHE_PIC_4_NAME = "p4";
	public static final String CACHE_PIC_5_NAME = "p5";
	
	@Override
	public void onCreate() {
		super.onCreate();
		// UUID
		if (TextUtils.isEmpty(HeaterPreference.getInstance().getUUID(this))) {
			HeaterPreference.getInstance().perpareData(this);
			HeaterPreference.getInstance().saveUUID(this, DeviceUUIDUtil.getDeviceUUID(this));
			// open udp
			UDPReciever.getInstance(this);
		}
	}
	
	public final static String getPicCacheName(int requestCode)
	{
		switch (requestCode) {
		case HeaterM2m.REQUEST_CODE_MENU_PHOTO:
		case HeaterM2m.REQUEST_CODE_MENU_PICTURE:
			return HeaterM2m.CACHE_PIC_MENU_NAME;
			
		case HeaterM2m.REQUEST_CODE_VIEW1_PHOTO:
		case HeaterM2m.REQUEST_CODE_VIEW1_PICTURE:
			return HeaterM2m.CACHE_PIC_1_NAME;
				
		case HeaterM2m.REQUEST_CODE_VIEW2_PHOTO:
		case HeaterM2m.REQUEST_CODE_VIEW2_PICTURE:
			return HeaterM2m.CACHE_PIC_2_NAME;
				
		case HeaterM2m.REQUEST_CODE_VIEW3_PHOTO:
		case HeaterM2m.REQUEST_CODE_VIEW3_PICTURE:
			return HeaterM2m.CACHE_PIC_3_NAME;
				
		case HeaterM2m.REQUEST_CODE_VIEW4_PHOTO:
		case HeaterM2m.REQUEST_CODE_VIEW4_PICTURE:
			return HeaterM2m.CACHE_PIC_4_NAME;
				
		case HeaterM2m.REQUEST_CODE_VIEW5_PHOTO:
		case HeaterM2m.REQUEST_CODE_VIEW5_PICTURE:
			return HeaterM2m.CACHE_PIC_5_NAME;

		// Any other code, e.g. 0x2000, falls back to the menu name "m".
		default:
			return HeaterM2m.CACHE_PIC_MENU_NAME;
		}
	}
}
