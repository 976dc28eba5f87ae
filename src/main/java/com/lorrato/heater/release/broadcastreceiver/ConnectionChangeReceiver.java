/*
 * Handles each connectivity broadcast by checking the active network and telling the UDPReciever
 * from getInstance either to connect or to disconnect its wifi device.
 */
package com.lorrato.heater.release.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.lorrato.udp.UDPReciever;

/**
 * Reconnects to the device server when a network comes up and disconnects when none is left.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service or no active network is handled as disconnected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Only a network that is already connected takes the connect path; one that is still
		// connecting goes to the disconnect branch.
		if (info != null && info.isConnected()) {
			Log.d("ConnectionChangeReceiver", "network connected");
			UDPReciever.getInstance(context).connectWifiDevice();
		} else {
			Log.d("ConnectionChangeReceiver", "network disconnected");
			UDPReciever.getInstance(context).disconnectWifiDevice();
		}
	}
}
