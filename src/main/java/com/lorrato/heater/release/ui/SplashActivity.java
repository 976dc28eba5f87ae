/*
 * Shows a splash screen for about two seconds and then opens MainActivity. onCreate loads
 * HeaterPreference data and obtains the UDPReciever instance. Each onResume registers a receiver
 * for an action named after TAG and starts a background task that sleeps, then broadcasts that
 * action from the main thread. The receiver starts MainActivity and finishes the splash screen,
 * and onPause unregisters it. The three hidden buttons send fixed command strings through
 * UDPReciever.
 */
package com.lorrato.heater.release.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;

import com.lorrato.config.HeaterPreference;
import com.lorrato.heater.release.R;
import com.lorrato.udp.UDPReciever;

public class SplashActivity extends Activity implements View.OnClickListener{

	public static final String TAG = SplashActivity.class.getSimpleName();
	protected Handler mHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		DisplayMetrics metrics = new DisplayMetrics();		
		getWindowManager().getDefaultDisplay().getMetrics(metrics);  
		
		findViewById(R.id.btOpen).setOnClickListener(this);
		findViewById(R.id.btClose).setOnClickListener(this);
		findViewById(R.id.btStop).setOnClickListener(this);
		
		// The listeners stay attached, but GONE buttons take no touches and no layout space.
		findViewById(R.id.btOpen).setVisibility(View.GONE);
		findViewById(R.id.btClose).setVisibility(View.GONE);
		findViewById(R.id.btStop).setVisibility(View.GONE);

		mHandler = new Handler(getMainLooper());

		HeaterPreference.getInstance().perpareData(this);
		// Called for its side effect; the returned instance is not kept.
		UDPReciever.getInstance(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		IntentFilter filter = new IntentFilter(TAG);
		// Paired with unregisterReceiver in onPause, so each resume registers exactly once.
		registerReceiver(SplashActivityReceiver, filter);
		
		new SplashActivityAsyncTask().execute();
	}
	
	@Override
	protected void onPause() {
		unregisterReceiver(SplashActivityReceiver);		
		super.onPause();
	}

	class SplashActivityAsyncTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Runs off the main thread; an interruption is only logged, and onPostExecute
				// still follows.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// onPostExecute runs on the main thread, so the receiver handles this while
			// registered.
			sendBroadcast(new Intent(TAG));
		}

	}

	private BroadcastReceiver SplashActivityReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(TAG)) {
				Intent mi = new Intent();
				mi.setClass(SplashActivity.this, MainActivity.class);
				startActivity(mi);
				// Finishing removes the splash screen from the back stack.
				finish();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btOpen:
			UDPReciever.getInstance(this).reliable_sendData("77778888K1101");
			break;

		case R.id.btClose:
			UDPReciever.getInstance(this).reliable_sendData("77778888K2101");
			break;

		case R.id.btStop:
			UDPReciever.getInstance(this).reliable_sendData("77778888K3101");
			break;

		default:
			break;
		}
		
	}

}
