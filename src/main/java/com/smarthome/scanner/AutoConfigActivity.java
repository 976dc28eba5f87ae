/*
 * Sends the phone's current Wi-Fi name and a typed password to a module through EspTouchSDKApi,
 * then waits up to 60 seconds for the module to report its id through NTWifiDevice. The
 * connectivity receiver, the one-second Timer and the scanner callback all post handler_key
 * messages to one Handler. That Handler updates the SSID label and the countdown, and ends the
 * attempt with success or timeout. startAirlink sends strSsid, which only CHANGE_WIFI sets, and
 * success means a new id was stored in the TianWIFI table.
 */
package com.smarthome.scanner;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.espressif.iot.esptouch.api.EspTouchSDKApi;
import com.espressif.iot.esptouch.demo_activity.EspWifiAdminSimple;
import com.smarthome.nt.sdk.INTWifiDevice;
import com.smarthome.nt.sdk.NTWifiDevice;
import com.lorrato.heater.release.R;
import com.lorrato.shan.green_gen.DaoSessionMgr;
import com.lorrato.shan.green_gen.TianWIFI;
import com.lorrato.shan.green_gen.TianWIFIDao;
import com.xpg.common.useful.NetworkUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AutoConfigActivity extends Activity implements
		INTWifiDevice.WiFiScannerCallback {

	private EspWifiAdminSimple mWifiAdmin;
	private EditText etInputPsw;
	private Button btnNext;
	private TextView tvTick;
	private ToggleButton tbPswFlag;
	private View llConfiging;
	private TextView tvSsid;

	/**
	 * Last SSID set by CHANGE_WIFI; it stays null until a Wi-Fi connection is seen, and
	 * startAirlink passes it on as it is.
	 */
	private String strSsid;

	private TianWIFIDao mTianWIFIDao;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Registered in onResume and unregistered in onPause, so network changes update the label only
	 * while the screen is in the foreground.
	 */
	ConnecteChangeBroadcast mChangeBroadcast = new ConnecteChangeBroadcast();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_autoconfig);
		if (Build.VERSION.SDK_INT >= 14) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setTitle(R.string.device_setting_title);
		}
		findViewById(R.id.btnNext).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						startAirlink();
					}
				});
		tvTick = (TextView) findViewById(R.id.tvTick);
		tvSsid = (TextView) findViewById(R.id.tvSsid);
		etInputPsw = (EditText) findViewById(R.id.etInputPsw);
		tbPswFlag = (ToggleButton) findViewById(R.id.tbPswFlag);
		llConfiging = findViewById(R.id.llConfiging);
		tbPswFlag
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							etInputPsw.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						} else {
							etInputPsw.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						}
					}
				});
		mTianWIFIDao = DaoSessionMgr.getDaoSession(this).getTianWIFIDao();
		mWifiAdmin = new EspWifiAdminSimple(this);
		EspTouchSDKApi.init(this.getApplicationContext());
		// The scanner callback is this activity, so ids reported by the module arrive in onReceive
		// below.
		NTWifiDevice.getInstance().setWiFiScannerCallback(this);
		NTWifiDevice.getInstance().startReceiveThread();
	}

	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mChangeBroadcast, filter);
		// Refreshes the SSID label on every resume while Wi-Fi is up, so strSsid is already set
		// when Next is pressed.
		if (NetworkUtils.isWifiConnected(this)) {
			handler.sendEmptyMessage(handler_key.CHANGE_WIFI.ordinal());
		}
	}

	protected void onPause() {
		unregisterReceiver(mChangeBroadcast);
		super.onPause();
	}

	protected void onStop() {
		// The stopped Timer cannot be rescheduled, so startAirlink always creates a new one. The
		// screen is set back so Next can start configuring again.
		EspTouchSDKApi.stop();

		if (timer != null) {
			timer.cancel();
		}
		findViewById(R.id.btnNext).setEnabled(true);
		llConfiging.setVisibility(View.GONE);
		super.onStop();
	}

	/**
	 * Seconds left in the current attempt; startAirlink resets it to 60 and each TICK_TIME lowers
	 * it by one.
	 */
	int secondleft = 60;

	private void startAirlink() {
		secondleft = 60;
		tvTick.setText(secondleft + "");
		// Disabled so a second Timer cannot start while one runs; CONFIG_FAILED and onStop enable
		// it again.
		findViewById(R.id.btnNext).setEnabled(false);
		llConfiging.setVisibility(View.VISIBLE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		// The first tick fires after one second and then every second; the task only posts a
		// message, so the countdown itself runs on the UI thread.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(handler_key.TICK_TIME.ordinal());
			}
		}, 1000, 1000);

		String apSsid = strSsid;
		String apPassword = etInputPsw.getText().toString().trim();
		mWifiAdmin.getWifiConnectedBssid();

		EspTouchSDKApi.start(apSsid, apPassword, 1);

	}

	/**
	 * Message codes for the Handler: each is sent as its ordinal in msg.what and mapped back with
	 * values(), so any msg.what that is not an ordinal throws ArrayIndexOutOfBoundsException.
	 */
	private enum handler_key {
		CHANGE_WIFI, TICK_TIME, CONFIG_SUCCESS, CONFIG_FAILED
	}

	/**
	 * Created while the activity is constructed, so it runs on the main looper and every view
	 * update below happens there, even for messages sent from the Timer or scanner thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			handler_key key = handler_key.values()[msg.what];
			switch (key) {
			case CHANGE_WIFI:
				strSsid = NetworkUtils.getCurentWifiSSID(AutoConfigActivity.this);
				tvSsid.setText("Wi-Fi名称：" + strSsid);
				break;
			case TICK_TIME:
				// Example: after 16 ticks secondleft is 44, so each later tick also calls scan; at
				// the 60th tick it reaches 0, the Timer is cancelled and CONFIG_FAILED is queued,
				// and scan still runs once more because 0 is below 45.
				secondleft--;
				if (secondleft <= 0) {
					timer.cancel();
					handler.sendEmptyMessage(handler_key.CONFIG_FAILED
							.ordinal());
				} else {
					tvTick.setText(secondleft + "");
				}
				if (secondleft < 45) {
					// 大约15s后，开始向下位机发送查找包。
					NTWifiDevice.getInstance().scan();
				}
				break;
			case CONFIG_SUCCESS:
				if (timer != null) {
					timer.cancel();
				}
				Toast.makeText(AutoConfigActivity.this, "配置成功", Toast.LENGTH_SHORT)
						.show();
				finish();
				break;
			case CONFIG_FAILED:
				findViewById(R.id.btnNext).setEnabled(true);
				llConfiging.setVisibility(View.GONE);
				Toast.makeText(AutoConfigActivity.this, "配置超时", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}

	};
	private Timer timer;

	/**
	 * Scanner callback with the reported id. Only an id not yet stored creates a row, named WIFI_
	 * plus the id (12345 becomes WIFI_12345), and sends CONFIG_SUCCESS; a known id is ignored, so
	 * the countdown keeps running.
	 */
	public void onReceive(String recString) {
		Log.d("autoconfig", "autoconfig onReceive" + recString);
		List<TianWIFI> list = mTianWIFIDao.queryBuilder()
				.where(TianWIFIDao.Properties.Wifinum.eq(recString)).list();
		if (null == list || list.isEmpty()) {
			TianWIFI twifi = new TianWIFI();
			twifi.setName("WIFI_" + recString);
			twifi.setWifinum(recString);
			mTianWIFIDao.insert(twifi);
			handler.sendEmptyMessage(handler_key.CONFIG_SUCCESS.ordinal());
		}
	}

	public class ConnecteChangeBroadcast extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			boolean iswifi = NetworkUtils.isWifiConnected(context);
			Log.i("networkchange", "change" + iswifi);
			// Only a change that leaves Wi-Fi connected updates the SSID; after a disconnect the
			// last SSID stays shown.
			if (iswifi)
				handler.sendEmptyMessage(handler_key.CHANGE_WIFI.ordinal());

		}
	}
}
