/*
 * Device client contract: a TCP connect, disconnect and framed writes, a UDP scan, and an ID
 * format check.
 */
package com.smarthome.nt.sdk;

public interface INTWifiDevice {

  public  void connect(ReceiveCallback callback) throws Exception;


    public void disconnect();


    public void write(String wifiDeviceID, byte[] msg);


    public void scan();


    public boolean isNTWifiDeviceID(String id);

    interface WiFiScannerCallback {
        void onReceive(String data);
    }

}
