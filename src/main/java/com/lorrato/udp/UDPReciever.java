/*
 * Keeps a single process-wide link to the NTWifiDevice service: it connects in the background,
 * sends commands to a heater identified by a DUID, and turns incoming messages into broadcasts.
 * The class is its own ReceiveCallback, so connect, receive and connected events all come back
 * here. Once connected, it sends an account request named from a derived device UUID. A reply
 * starting with "client_id:" is stored and used for heartbeats, and any other reply is broadcast
 * with ACTION_DATA_TRANS_RECIEVE.
 */
package com.lorrato.udp;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.smarthome.nt.sdk.NTWifiDevice;
import com.smarthome.nt.sdk.ReceiveCallback;
import com.lorrato.config.HeaterPreference;

import io.netty.channel.Channel;

import java.util.UUID;

public class UDPReciever implements ReceiveCallback{
    public static final String ACTION_DEV_SEARCH_RECIEVE =
            "com.lorrato.heater.dev.recieve";
    public static final String ACTION_DATA_TRANS_RECIEVE =
            "com.lorrato.heater.data.recieve";
    /**
     * Created lazily by getInstance; only the context given on the first call is kept, and every
     * later caller shares it.
     */
    private static UDPReciever _mInstance = null;
    private Context mContext;
    private String clientid;

    String ssid = "";
    long suid;
    public void setClientID(String id)
    {
        this.clientid = id;
        // Besides storing the id, this registers it with NTWifiDevice for idle-state heartbeats.
        NTWifiDevice.getInstance().setIdleStateTriggerHeartBeat(id);
    }

    public String getClientID()
    {
        return this.clientid;
    }

    //断开与设备服务器的连接
    public void disconnectWifiDevice()
    {
        // Runs on a new thread so the caller does not wait for the disconnect.
        new Thread(new Runnable() {
            @Override
            public void run() {
                NTWifiDevice.getInstance().disconnect();
            }
        }).start();
    }
    public void connectWifiDevice()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    NTWifiDevice.getInstance().connect(UDPReciever.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("devlog", e.toString());
                    // On any exception the failure is logged and disconnect is called.
                    NTWifiDevice.getInstance().disconnect();
                }
            }
        }).start();
    }

    private UDPReciever(Context context) {
        this.mContext = context;
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // UDPReciever本身实现ReceiveCallback接口
                    NTWifiDevice.getInstance().connect(UDPReciever.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("devlog", e.toString());
                    NTWifiDevice.getInstance().disconnect();
                }
            }
        }).start();

        // This runs on the calling thread while connect runs on its own thread, so the two may
        // finish in either order.
        HeaterPreference.getInstance().perpareData(context);
    }

    public static final UDPReciever getInstance(Context context)
    {
        if (_mInstance == null)
        {
            _mInstance = new UDPReciever(context);
        }

        return _mInstance;
    }

    public void reliable_sendData(String data)
    {
        try {
            // Each overload fills in a default and passes it on: retran 1, then an empty duid
            // (meaning the stored DUID), then enableUDP true.
            reliable_sendData(data, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reliable_sendData(String data, int retran)
    {
        try {
            reliable_sendData(data, "", retran);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reliable_sendData(byte[] data, int retran)
    {
        try {
            reliable_sendData(data, 0, retran);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reliable_sendData(String data, String duid, int retran)
    {
        reliable_sendData(data, duid, retran, true);
    }


    public void reliable_sendData(String data, String duid, int retran, boolean enableUDP)
    {
        String mDUID;
        // A null or empty duid falls back to the DUID stored in HeaterPreference, turned into a
        // string.
        if (!TextUtils.isEmpty(duid))
        {
            mDUID = duid;
        }
        else
        {
            mDUID = "" + HeaterPreference.getInstance().getDUID(mContext);
        }

        if (!TextUtils.isEmpty(mDUID))
        {
            try {
                // The text is uppercased before it is written as bytes in the platform charset, so
                // "ab01" goes out as "AB01".
                String encodeString = data.toUpperCase();
                NTWifiDevice.getInstance().write(mDUID, encodeString.getBytes());
                Log.d("devlog", "devlog write: "+ mDUID +  ", msg: " + encodeString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    public void reliable_sendData(byte[] data, long duid, int retran)
    {
        try {
            reliable_sendData(data, duid, retran, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reliable_sendData(byte[] data, long duid, int retran, boolean enableUDP)
    {
        long mDUID;
        // Zero or a negative duid means the stored DUID is used. The id is written in decimal
        // form, so 12345 becomes "12345".
        if (duid > 0)
        {
            mDUID = duid;
        }
        else
        {
            mDUID = HeaterPreference.getInstance().getDUID(mContext);
        }

        try {
            NTWifiDevice.getInstance().write(mDUID+ "", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelThread( )
    {

    }

    public void findDev()
    {
        Log.d("UI", "OnFind");
    }

    public void startConfig(String m_ssid, String m_pwd, boolean enable_ap)
    {
        // Only the SSID is kept, for getSSID.
        ssid = m_ssid;
        System.out.printf("OnConfig start\r\n");
    }

    public void startConfig(String m_ssid, String m_pwd)
    {
        startConfig(m_ssid, m_pwd, false);
    }

    void stopConfig()
    {
        System.out.printf("OnConfig stop\r\n");
    }

    public String getSSID() {
        return this.ssid;
    }


    @Override
    public void onReceiveCallback(byte[] msg) {

        Intent intent = new Intent();
        // Empty messages are dropped without a broadcast.
        if(msg.length>0){
            String receiveStr = new String(msg);
            if(receiveStr.startsWith("client_id:")) {
                System.out.println(receiveStr);
                // replace removes every "client_id:" in the text, so "client_id:abc" gives "abc".
                // The id is registered for heartbeats, a heartbeat is sent at once, and the id is
                // saved.
                String clientID = receiveStr.replace("client_id:", "");
                NTWifiDevice.getInstance().setIdleStateTriggerHeartBeat(clientID);
                NTWifiDevice.getInstance().sendHeartbeat(clientID);
                HeaterPreference.getInstance().saveClientID(mContext, clientID);
            }
            else {
                //广播收到的数据
                intent.setAction(ACTION_DATA_TRANS_RECIEVE);
                intent.putExtra("RecieveString", receiveStr);
                intent.putExtra("RecieveByte", msg);
                mContext.sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onConnected(Channel channel) {

        Log.w("devlog", "devlog onconnect");

        // The channel is handed to NTWifiDevice before the account request that follows.
        NTWifiDevice.getInstance().setChannel(channel);
        //发送账号登陆请求

        //获取唯一的UUID
        NTWifiDevice.getInstance().sendAccountRequest("SampleAppAndroid-"+getMyUUID());
    }

    @Override
    public void onDisconnect() {
    }


    // 得到设备唯一标识，便于不同安卓手持设备区分
    private String getMyUUID() {
        // Builds the UUID from hashes. The high 64 bits are the hash of ANDROID_ID. The low 64
        // bits hold the device-id hash in the upper 32 bits and the SIM-serial hash in the lower
        // 32. Masking with 0xffffffffL stops a negative serial hash from sign-extending over the
        // upper half: a hash of -1 becomes 0x00000000FFFFFFFF. Prefixing "" makes a null value
        // hash as the text "null".
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice, tmSerial, androidId;
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
        String uniqueId = deviceUuid.toString();
        Log.d("debug", "uuid=" + uniqueId);
        return uniqueId;
    }


}
