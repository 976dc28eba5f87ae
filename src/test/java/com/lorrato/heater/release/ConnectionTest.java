/*
 * Tests the link to the test server: login, heartbeat, a send to DEVICE and reconnects after the
 * server drops the connection. The second test drives network changes through a shadowed
 * ConnectivityManager and CONNECTIVITY_ACTION broadcasts. It checks that losing the network closes
 * the link, that getting it back logs in again, and that one dropped link brings exactly one new
 * login.
 */
package com.lorrato.heater.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorrato.udp.UDPReciever;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class ConnectionTest extends HeaterTestBase {

	@Test
	public void loginArmsHeartbeatAndSendingAndWatchdogReconnects() throws Exception {
		assertTrue(server.await("LOGIN").startsWith("LOGIN SampleAppAndroid-"));
		server.await("HEARTBEAT " + CLIENT_ID);
		// Waits until the client id sent in the heartbeat has been stored in HeaterPreference.
		idleUntil(() -> CLIENT_ID.equals(com.lorrato.config.HeaterPreference.getInstance()
				.getClientID(RuntimeEnvironment.getApplication())));

		// The lower-case hex given to reliable_sendData goes out upper-case after the device id.
		UDPReciever.getInstance(RuntimeEnvironment.getApplication()).reliable_sendData("aa030000000000ad", DEVICE, 1);
		assertEquals(DEVICE + " AA030000000000AD", server.await(DEVICE));

		// A drop from the server side must bring CLOSED and then a new LOGIN with no further
		// action from the app.
		server.drop();
		server.await("CLOSED");
		assertTrue(server.await("LOGIN").startsWith("LOGIN SampleAppAndroid-"));
	}

	@Test
	public void networkChangesDisconnectAndReconnect() throws Exception {
		startMain();
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

		// A null active network followed by the broadcast must close the link.
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		server.await("CLOSED");

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		server.await("LOGIN");

		// A network report while the watchdog waits to reconnect a dropped link: one link, one login.
		server.drop();
		server.await("CLOSED");
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		server.await("LOGIN");
		sleep(3000);
		// Any LOGIN still left in frames after the one awaited would mean a second, duplicate
		// login.
		assertFalse(server.frames.stream().anyMatch(f -> f.startsWith("LOGIN")));
	}
}
