/*
 * Screen for sending router credentials to the heater. It lists scanned Wi-Fi SSIDs in a spinner
 * and prefills the saved password when UDPReciever reports the same SSID as stored. On save it
 * stores the pair and calls UDPReciever.startConfig. A ProgressDialogTask then shows a
 * non-cancelable dialog for 13 seconds, followed by a confirm dialog asking whether the indicator
 * blinks every three seconds. Retrying calls startConfig with true and waits again; confirming
 * calls it with false and closes the screen.
 */
package com.lorrato.heater.release.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrato.config.HeaterPreference;
import com.lorrato.heater.release.R;
import com.lorrato.udp.UDPReciever;

import java.util.ArrayList;
import java.util.List;

public class DeviceSettingActivity extends Activity implements View.OnClickListener {

	private Spinner snAccount;
	private EditText etPassword;
	private AlertDialog mProgressDialog = null;
	private AlertDialog mComfirmDialog = null;
	/**
	 * Distinct SSIDs from the last Wi-Fi scan, in scan order; backs ListAdapter and therefore the
	 * spinner.
	 */
	private List<String> list; 
	private WifiManager wifiManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_devicesetting);
		if (Build.VERSION.SDK_INT >=14) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setTitle(R.string.device_setting_title);
		}
		
		findViewById(R.id.tvSave).setOnClickListener(this);
		snAccount = (Spinner) findViewById(R.id.etAccount);
		etPassword = (EditText) findViewById(R.id.etPassword);
		
		list = new ArrayList<String>();
		// The saved password is only offered for the network it was saved with.
		if (UDPReciever.getInstance(this).getSSID().equals(HeaterPreference.getInstance().getSSID(this))) {
			etPassword.setText(HeaterPreference.getInstance().getPWD(this));
		}
		HeaterPreference.getInstance().getDUIDStr(this).length();
		init();
		
		// progress dialog
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在配置，请稍后...");
		mProgressDialog.setTitle("请稍后");
		mProgressDialog.setCancelable(false);
		// confirm dialog
		mComfirmDialog =  new AlertDialog.Builder(this)
						.setTitle("请确认")
						.setMessage("请确认指示灯是否每三秒闪烁一次")
						.setNegativeButton("重新配置", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Reads the current spinner and text values again, so edits made
								// since saving are used for the retry.
								String snAccountStr = (String) ((Spinner) findViewById(R.id.etAccount)).getSelectedItem();
								String etPasswordStr = ((EditText) findViewById(R.id.etPassword)).getText().toString();
								UDPReciever.getInstance(DeviceSettingActivity.this).startConfig(snAccountStr, etPasswordStr, true);
								new ProgressDialogTask().execute();
							}
						})
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String snAccountStr = (String) ((Spinner) findViewById(R.id.etAccount)).getSelectedItem();
								String etPasswordStr = ((EditText) findViewById(R.id.etPassword)).getText().toString();
								// Unlike the retry path, no wait follows: the screen closes right
								// after this call.
								UDPReciever.getInstance(DeviceSettingActivity.this).startConfig(snAccountStr, etPasswordStr, false);
								dialog.dismiss();
								DeviceSettingActivity.this.finish();
							}
						})
						.create();
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvSave:
			String ssid = (String) snAccount.getSelectedItem();
			String passwd = etPassword.getText().toString();
			// Both fields are required, so a network with an empty password is rejected here.
			if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(passwd)) {
				new AlertDialog.Builder(this)
				.setTitle("警告")
				.setMessage("请填写正确路由器信息")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
			}
			else {
				// Saving first means the prefill in onCreate offers this password next time for
				// the same SSID.
				HeaterPreference.getInstance().saveRoutercfg(this, ssid, passwd);
				UDPReciever.getInstance(this).startConfig(ssid, passwd);
				new ProgressDialogTask().execute();
			}
			break;
		default:
			break;
		}
		
	}

	private void init() {
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		openWifi();
		List<ScanResult> scanlist = wifiManager.getScanResults();
		for (ScanResult sr : scanlist) {
			// Several access points can share one SSID; contains keeps each name once.
			if (!list.contains(sr.SSID)) {
				list.add(sr.SSID);
			}
		}
		ListAdapter mListAdapter = new ListAdapter();
		if (list == null) {
			Toast.makeText(this, "wifi未打开！", Toast.LENGTH_LONG).show();
		}
		else {
		    snAccount.setAdapter(mListAdapter);
		}
	}

	private void openWifi() {
		// Only asks for Wi-Fi to be turned on when it is off, and returns without waiting for
		// that.
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
		
	}
	
	
	/**
	 * Shows the progress dialog for the fixed wait, then replaces it with the confirm dialog on
	 * the UI thread.
	 */
	private class ProgressDialogTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog.show();
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// A fixed 13000 ms wait on the background thread keeps the UI responsive while the
				// dialog stays up.
				Thread.sleep(13000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Nothing is shown once the screen has been left during the wait.
			if (isFinishing()) {
				return;
			}
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// Shown after every completed wait, whether it came from the save button or the retry
			// button.
			mComfirmDialog.show();
		}
	}
	
	private class ListAdapter extends BaseAdapter implements SpinnerAdapter 
	{
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Position doubles as the item id.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new TextView is built on each call and convertView is not reused; BaseAdapter also
			// uses getView for the dropdown rows.
			TextView mTextView = new TextView(DeviceSettingActivity.this);
			mTextView.setText(list.get(position));
			mTextView.setTextColor(getResources().getColor(android.R.color.white));
			mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.activity_devicelist_item_text_size));
			return mTextView;
		}
		
	}
}
