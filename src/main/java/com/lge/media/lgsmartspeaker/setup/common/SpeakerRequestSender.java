/*
 * Passes each request, with its target address, straight to the shared SpeakerConnectionManager
 * instance. Its load-start and load-finish callbacks do nothing.
 */
package com.lge.media.lgsmartspeaker.setup.common;

import com.lge.media.lgsmartspeaker.connection.wifi.connect.SpeakerConnectionManager;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerRequest;

import java.net.InetSocketAddress;

public class SpeakerRequestSender implements SpeakerRequestSource {

    public SpeakerRequestSender() {

    }

    public void sendRequest(InetSocketAddress address, SmartSpeakerRequest request) {
        SpeakerConnectionManager.getInstance().sendRequest(address, request);
    }

    @Override
    public void onLoadStarted() {

    }

    @Override
    public void onLoadFinished() {

    }
}
