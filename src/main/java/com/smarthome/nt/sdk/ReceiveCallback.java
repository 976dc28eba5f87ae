/*
 * Receives connection state changes and raw inbound bytes from the TCP pipeline.
 */
package com.smarthome.nt.sdk;

import io.netty.channel.Channel;

public interface ReceiveCallback {
    void onDisconnect();

    void onConnected(Channel channel);

    void onReceiveCallback(byte[] data);
}
