/*
 * Response with an empty payload; updateInfo makes no change to the speaker info, and the class is
 * Serializable.
 */
package com.lge.media.lgsmartspeaker.connection.wifi.connect.operations;

import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;

import java.io.Serializable;

public class FactorySetResponse extends SmartSpeakerResponse<FactorySetResponse.Data> implements Serializable {
    @Override
    public void updateInfo(SpeakerInfo info) {

    }

    static class Data {
    }
}
