/*
 * Singleton client that holds one Netty TCP connection to a configured host and a UDP socket for
 * finding devices. connect builds the event loop, the bootstrap and the pipeline (watchdog,
 * 60-second writer-idle detector, heartbeat trigger, callback handler, line framer) and then sends
 * a first heartbeat. write, sendAccountRequest and sendHeartbeat then put framed bytes on
 * mChannel, so connect or setChannel must run first. Discovery needs startReceiveThread before
 * scan, because that thread creates the scanClient socket that scan sends through and
 * stopReceiveThread closes.
 */
package com.smarthome.nt.sdk;

import android.text.TextUtils;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.codec.Delimiters;
import io.netty.handler.logging.LogLevel;
import io.netty.handler.logging.LoggingHandler;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.HashedWheelTimer;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

public class NTWifiDevice implements INTWifiDevice {
    private static NTWifiDevice _mInstance = null;
    /**
     * Can be overridden with the nt.host system property, which is read once when the class loads.
     */
    private static final String host = System.getProperty("nt.host", "203.0.113.10");
    private static final int port = 6898;

    private Bootstrap boot;
    EventLoopGroup group;

    private ConnectorIdleStateTrigger idleStateTrigger;

    private ConnectionWatchdog watchdog;

    /**
     * One timer for the object's lifetime, handed to every watchdog that connect creates.
     */
    protected final HashedWheelTimer timer = new HashedWheelTimer();

    private String mClientID;


    /**
     * Set by connect or setChannel and read by every send method.
     */
    Channel mChannel;

    private NTWifiDevice() {
    }

    public WiFiScannerCallback mCallback;

    public void setWiFiScannerCallback(WiFiScannerCallback callback) {
        mCallback = callback;
    }

    /**
     * Needs connect to have run, because idleStateTrigger is created there. Each connect makes a
     * new trigger with an empty ID, so the default-ID frame comes back after a reconnect until
     * this is called again. mClientID is kept across reconnects and is the value write checks.
     */
    public void setIdleStateTriggerHeartBeat(String clientid){
        mClientID = clientid;
        idleStateTrigger.setHEARTBEAT_SEQUENCE(clientid);
    }

    public void sendAccountRequest(String account) {
        byte[] headBytes = com.norvino.util.StringUtil.HexString2Bytes("8100");
        // A null account becomes the text "null". The account and its '#' tail are encoded in the
        // platform charset, not as hex.
        byte[] msgBytes = new StringBuilder(String.valueOf(account)).append("##").toString().getBytes();
        ByteBuf encoded = mChannel.alloc().buffer(headBytes.length + msgBytes.length );
        encoded.writeBytes(headBytes);
        encoded.writeBytes(msgBytes);
        mChannel.writeAndFlush(encoded);
    }
    public void sendHeartbeat(String clientID){
        // Unlike the idle trigger, this uses the ID as given with no default, so a short or
        // non-hex ID changes the frame.
        byte[] msgBytes = com.norvino.util.StringUtil.HexString2BytesAppendRN("8104"+clientID);
        ByteBuf encoded = mChannel.alloc().buffer(msgBytes.length );
        encoded.writeBytes(msgBytes);
        mChannel.writeAndFlush(encoded);
    }

    public static final NTWifiDevice getInstance() {
        // Created on the first call; later calls return that same instance.
        if (_mInstance == null) {
            _mInstance = new NTWifiDevice();
        }
        return _mInstance;
    }

    public void setChannel(Channel channel) {
        mChannel = channel;
    }

    public synchronized void connect(ReceiveCallback callback) throws Exception
    {
        // A new connection is only built when there is no channel or it cannot accept writes. The
        // old connection's group is shut down first, which also stops its watchdog; calls run one
        // at a time, so a connect still in progress is never shut down by another.
        if (mChannel==null||!mChannel.isWritable()) {
            if (group != null) {
                group.shutdownGracefully();
            }
            idleStateTrigger = new ConnectorIdleStateTrigger("");

            group = new NioEventLoopGroup();
            boot = new Bootstrap();

            boot.group(group).channel(NioSocketChannel.class)
                    .handler(new LoggingHandler(LogLevel.INFO));

            // handlers() builds a new IdleStateHandler and HeartBeatClientHandler on each call but
            // reuses the watchdog and the trigger, which is marked Sharable for this.
            watchdog = new ConnectionWatchdog(boot, timer, port, host, true) {
                @Override
                public ChannelHandler[] handlers() {
                    return new ChannelHandler[]{
                            this,
                            new IdleStateHandler(0, 60, 0, TimeUnit.SECONDS),
                            idleStateTrigger,
                            new HeartBeatClientHandler(callback)};
                }
            };


            try {
                ChannelFuture future;
                //进行连接
                synchronized (boot) {
                    boot.handler(new ChannelInitializer<Channel>() {

                        //初始化channel
                        @Override
                        protected void initChannel(Channel ch) throws Exception {
                            ch.pipeline().addLast(watchdog.handlers());
                            // Added after the handler list, so in inbound order it comes behind
                            // HeartBeatClientHandler. It splits at \n or \r\n, with frames of up
                            // to 8192 bytes.
                            ch.pipeline().addLast("framer", new DelimiterBasedFrameDecoder(8192, Delimiters.lineDelimiter()));
                        }
                    });

                    future = boot.connect(host, port);
                }
                // 以下代碼在synchronized同步塊外面是安全的,connect完成
                // Blocks until connected; a failed connect comes out as the wrapped Exception
                // below.
                mChannel = future.sync().channel();
                // Sends the empty-ID heartbeat at once, so the first heartbeat does not wait for
                // the 60-second idle timer.
                mChannel.writeAndFlush(idleStateTrigger.getHEARTBEAT_SEQUENCE());
            } catch (Throwable t) {
                // Connect errors, interruption and any other Throwable reach the caller as one
                // checked Exception with the cause attached.
                throw new Exception("connects to  fails", t);
            }
        }
    }

    @Override
    public void disconnect() {
        // Stops the event loop made by the last connect; group stays null until connect has run.
        group.shutdownGracefully();
    }


    @Override
    public void write(String wifiDeviceID, byte[] msgBytes) {
        // Nothing is sent until setIdleStateTriggerHeartBeat has stored a client ID; before that
        // the call does nothing.
        if (!TextUtils.isEmpty(mClientID)) {
            // The device ID is joined to the header as hex, so an 8-digit ID gives 6 header bytes,
            // followed by the payload and two '#' bytes.
            byte[] headBytes = com.norvino.util.StringUtil.HexString2Bytes("8102" + wifiDeviceID );
            ByteBuf encoded = mChannel.alloc().buffer(headBytes.length + msgBytes.length + 2);
            encoded.writeBytes(headBytes);
            encoded.writeBytes(msgBytes);
            encoded.writeBytes("##".getBytes());

            if (mChannel.isWritable()) {
                mChannel.writeAndFlush(encoded);
            } else {
                // Buffers that are not sent are released here, because only writeAndFlush takes
                // ownership of them.
                encoded.release();
            }
        }
    }

    @Override
    public void scan() {
        // Runs on its own thread. Failures, including a null scanClient before startReceiveThread
        // has run, are only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] sendBuf = com.norvino.util.StringUtil.HexString2Bytes("8105ff");

                    // Defaults to the broadcast address and can be overridden with nt.scan.host.
                    // The packet goes out through scanClient, so it leaves from local port 8111.
                    InetAddress addr = InetAddress.getByName(System.getProperty("nt.scan.host", "255.255.255.255"));
                    int port = 11111;
                    // create send DatagramPacket sendPacket
                    DatagramPacket sendPacket =
                            new DatagramPacket(sendBuf, sendBuf.length, addr, port);
                    scanClient.send(sendPacket);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private DatagramSocket scanClient;

    @Override
    public boolean isNTWifiDeviceID(String id) {
        // True only for exactly eight decimal digits: "12345678" passes, while "1234567" and
        // "1234567a" fail.
        return !TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id) && id.length() == 8;
    }

    /**
     * Loop flag for the receive thread, set when it starts and cleared by stopReceiveThread.
     */
    private boolean enableThread = false;

    public void stopReceiveThread() {
        enableThread = false;
        mCallback = null;
        try {
            // Closing the socket makes a blocked receive() throw, which ends the receive thread
            // through its catch; clearing the flag alone would leave the thread waiting.
            scanClient.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startReceiveThread() {
        enableThread = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 本地接收端口
                    scanClient = new DatagramSocket(8111);
                    // Datagrams longer than 8 bytes are cut to 8.
                    byte[] recvBuf = new byte[8];

                    DatagramPacket recvPacket = new DatagramPacket(recvBuf, recvBuf.length);
                    int length = 0;
                    // length is reset to 0 after each packet, so the loop runs until the flag is
                    // cleared or the socket fails.
                    while (length == 0 && enableThread) {
                        scanClient.receive(recvPacket);
                        length = recvPacket.getLength();
                        if (length > 0) {
                            // The whole 8-byte buffer becomes 16 hex characters, and characters 4
                            // to 11 (bytes 2 to 5) are kept: AA BB 12 34 56 78 00 00 gives
                            // "12345678".
                            String receiveStr = com.norvino.util.StringUtil.Bytes2HexString(recvPacket.getData()).substring(4, 12);
                            if (mCallback != null) {
                                mCallback.onReceive(receiveStr);
                            }
                            length = 0;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
