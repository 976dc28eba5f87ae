/*
 * Keeps the heater settings in the private SharedPreferences file "Heater_M2M": router SSID and
 * password, client ID, UUID, a device string, the current device id (duid) and a comma-terminated
 * list of known ids. One shared instance comes from getInstance. perpareData loads the stored
 * values into fields, and getSSID, getPWD, getDUID, getDUIDStr, getDUIDs and isDUIDExist answer
 * from those fields alone, so perpareData must run first. Each save method updates its field and
 * writes its key with a synchronous commit, while the UUID, client ID and device getters read
 * storage on every call.
 */
package com.lorrato.config;

import android.content.Context;
import android.content.SharedPreferences;

public class HeaterPreference {

	/**
	 * Created lazily by getInstance without locking; all callers share this one object and its
	 * cached fields.
	 */
	private static HeaterPreference _instance;
	private SharedPreferences mSharedPreferences;
	private long m_duid;
	/**
	 * m_duid_str holds ids each followed by a comma, e.g. "5,7,9,"; these String fields stay null
	 * until perpareData or a matching save sets them.
	 */
	private String m_ssid, m_pwd, m_duid_str, m_client_id ;
	
	
	private HeaterPreference()
	{
		
	}
	
	public static HeaterPreference getInstance()
	{
		if(_instance == null)
		{
			_instance = new HeaterPreference();
		}
		return _instance;
	}
	
	public void perpareData(Context context)
	{
		mSharedPreferences = context.getSharedPreferences("Heater_M2M" ,context.MODE_PRIVATE);
		m_ssid = mSharedPreferences.getString("ssid", "");
		m_pwd = mSharedPreferences.getString("pwd", "");
		m_duid = mSharedPreferences.getLong("duid", 0);
		m_duid_str = mSharedPreferences.getString("duid_str", "");
		m_client_id = mSharedPreferences.getString("client_id","");
	}
	
	public void saveRoutercfg(Context context, String ssid, String pwd)
	{
		m_ssid = ssid;
		m_pwd = pwd;
		mSharedPreferences = context.getSharedPreferences("Heater_M2M" ,context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putString("ssid", ssid);
		mEditor.putString("pwd", m_pwd);
		mEditor.commit();
	}
	
	public void saveClientID(Context context, String clientID)
	{
		m_client_id = clientID;
		mSharedPreferences = context.getSharedPreferences("Heater_M2M" ,context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putString("client_id", clientID);
		mEditor.commit();
	}
	/**
	 * Reads storage rather than m_client_id, so it returns the stored value even before
	 * perpareData has run.
	 */
	public String getClientID(Context context)
	{
		mSharedPreferences = context.getSharedPreferences("Heater_M2M" ,context.MODE_PRIVATE);
		return mSharedPreferences.getString("client_id", "");
	}
	public void saveDUID(Context context, Long duid)
	{
		m_duid = duid;
		mSharedPreferences = context.getSharedPreferences("Heater_M2M" ,context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putLong("duid", duid);
		mEditor.commit();
	}
	public void saveUUID(Context context, String uuid)
	{
		mSharedPreferences = context.getSharedPreferences("Heater_M2M" ,context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putString("uuid", uuid);
		mEditor.commit();
	}
	public String getUUID(Context context)
	{
		mSharedPreferences = context.getSharedPreferences("Heater_M2M" ,context.MODE_PRIVATE);
		return mSharedPreferences.getString("uuid", "");
	}
	/**
	 * Moves duid to the front of the comma list, e.g. "5,7,9," with 7 becomes "7,5,9,"; whole
	 * entries only, so "17," stays. It also makes duid the current one.
	 */
	public void setDefaultDUID(Context context, Long duid)
	{
		m_duid = duid;
		// Trace for "5,7,9," and 7: the leading comma gives ",5,7,9,", replacing ",7," with ","
		// gives ",5,9,", substring(1) gives "5,9,", and prefixing yields "7,5,9,"; an id not in
		// the list is simply prepended.
		m_duid_str = duid+","+(","+m_duid_str).replace(","+duid+",", ",").substring(1);
		mSharedPreferences = context.getSharedPreferences("Heater_M2M" ,context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putString("duid_str", m_duid_str);
		mEditor.putLong("duid", duid);
		mEditor.commit();
	}

	public void addDUID(Context context, Long duid)
	{
		m_duid = duid;
		// Appends without checking for the id, so adding 5 twice gives "5,5,"; isDUIDExist can be
		// checked first.
		m_duid_str += duid+",";
		mSharedPreferences = context.getSharedPreferences("Heater_M2M" ,context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putString("duid_str", m_duid_str);
		mEditor.putLong("duid", duid);
		mEditor.commit();
	}
	public void addDevice(Context context, String device)
	{
		mSharedPreferences = context.getSharedPreferences("Heater_M2M" ,context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putString("device", device);
		mEditor.commit();
	}
	public String getDevice(Context context)
	{
		mSharedPreferences = context.getSharedPreferences("Heater_M2M" ,context.MODE_PRIVATE);
		return mSharedPreferences.getString("device", "");
	}
	/**
	 * Matches whole entries, each between commas. context is not read.
	 */
	public boolean isDUIDExist(Context context,long duid)
	{
		return (","+m_duid_str).contains(","+duid+",");
	}
	public String getDUIDStr(Context context)
	{
		return m_duid_str;
	}
	public String[] getDUIDs(Context context)
	{
		// String.split drops trailing empty strings, so "5,7," gives {"5","7"}, while an empty
		// list "" gives one empty element.
		return m_duid_str.split(",");
	}
	public String getSSID(Context context)
	{
		return m_ssid;
	}
	public String getPWD(Context context)
	{
		return m_pwd;
	}
	public long getDUID(Context context)
	{
		return m_duid;
	}
}
