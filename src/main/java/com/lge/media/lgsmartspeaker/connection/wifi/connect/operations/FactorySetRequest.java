/*
 * Builds a FACTORY_SET_REQ request, always with the SET command. Its Data has no fields, and the
 * constructor assigns no data.
 */
package com.lge.media.lgsmartspeaker.connection.wifi.connect.operations;

import com.lge.media.lgsmartspeaker.connection.wifi.connect.SmartSpeakerMessageType;

public class FactorySetRequest extends SmartSpeakerRequest<FactorySetRequest.Data> {

    public FactorySetRequest() {
        super(SmartSpeakerMessageType.FACTORY_SET_REQ.toString(), COMMAND.SET);
    }

    public static class Data {
    }
}
