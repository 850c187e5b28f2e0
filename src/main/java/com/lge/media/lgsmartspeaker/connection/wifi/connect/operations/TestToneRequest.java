/*
 * Asks the speaker to play a test tone: a SET request of type TEST_TONE_REQ whose Data class is
 * empty and whose data stays null.
 */
package com.lge.media.lgsmartspeaker.connection.wifi.connect.operations;

import com.lge.media.lgsmartspeaker.connection.wifi.connect.SmartSpeakerMessageType;

public class TestToneRequest extends SmartSpeakerRequest<TestToneRequest.Data> {

    public TestToneRequest() {
        super(SmartSpeakerMessageType.TEST_TONE_REQ.toString(), SmartSpeakerRequest.COMMAND.SET);
    }

    public static class Data {
    }
}
