/*
 * Test-tone reply with an empty Data class; its updateInfo does nothing, so applying it leaves
 * SpeakerInfo unchanged.
 */
package com.lge.media.lgsmartspeaker.connection.wifi.connect.operations;

import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;

import java.io.Serializable;

public class TestToneResponse extends SmartSpeakerResponse<TestToneResponse.Data> implements Serializable {
    static class Data {
    }

    @Override
    public void updateInfo(SpeakerInfo info) {}
}
