/*
 * Builds an AVS_META_DATA request that has no payload fields of its own. The public constructor
 * assigns no data. Data.build wraps an empty Data instance, so that request does carry a data
 * object, and build without arguments uses the SET command.
 */
package com.lge.media.lgsmartspeaker.connection.wifi.connect.operations;

import com.lge.media.lgsmartspeaker.connection.wifi.connect.SmartSpeakerMessageType;

public class AvsMetaDataRequest extends SmartSpeakerRequest<AvsMetaDataRequest.Data> {

    public AvsMetaDataRequest(COMMAND command) {
        super(SmartSpeakerMessageType.AVS_META_DATA.toString(), command);
    }

    private AvsMetaDataRequest(COMMAND command, Data data) {
        super(SmartSpeakerMessageType.AVS_META_DATA.toString(), command);
        this.data = data;
    }

    public static class Data {
        public Data() {
        }

        public AvsMetaDataRequest build(COMMAND command) {
            return new AvsMetaDataRequest(command, this);
        }

        public AvsMetaDataRequest build() {
            return new AvsMetaDataRequest(COMMAND.SET, this);
        }
    }
}
