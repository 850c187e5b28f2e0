/*
 * Response with an empty payload whose updateInfo leaves the given speaker info unchanged.
 */
package com.lge.media.lgsmartspeaker.connection.wifi.connect.operations;

import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;

public class DefaultResponse extends SmartSpeakerResponse<DefaultResponse.Data> {

    @Override
    public void updateInfo(SpeakerInfo info) {

    }

    static class Data {
    }
}
