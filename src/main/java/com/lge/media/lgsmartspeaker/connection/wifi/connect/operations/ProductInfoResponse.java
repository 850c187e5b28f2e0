/*
 * Decodes a PRODUCT_INFO reply into model type, model number, network type and model name, then
 * merges them into a SpeakerInfo. Gson fills Data from the wire keys, and the getters pass its
 * fields through unchanged.
 */
package com.lge.media.lgsmartspeaker.connection.wifi.connect.operations;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;

import java.io.Serializable;

public class ProductInfoResponse extends SmartSpeakerResponse<ProductInfoResponse.Data> implements Serializable {

    static class Data {

        @Expose
        @SerializedName("i_model_type")
        Integer modelType;

        @Expose
        @SerializedName("i_model_no")
        Integer modelNo;

        @Expose
        @SerializedName("i_network_type")
        Integer networkType;

        @Expose
        @SerializedName("s_model_name")
        String modelName;
    }

    /**
     * Reads data directly, so every getter throws NullPointerException when the reply had no body.
     */
    public Integer getModelType() {
        return data.modelType;
    }

    public Integer getModelNumber() {
        return data.modelNo;
    }

    public Integer getNetworkType() {
        return data.networkType;
    }

    public String getModelName() {
        return data.modelName;
    }

    @Override
    public void updateInfo(SpeakerInfo speakerInfo) {
        // Each value is copied into the field shown only when present. A key missing from the
        // reply keeps whatever SpeakerInfo already held.
        if (getModelType() != null)
            speakerInfo.modelType = getModelType();

        if (getModelNumber() != null)
            speakerInfo.volume = getModelNumber();

        if (getNetworkType() != null)
            speakerInfo.sampleRate = getNetworkType();

        if (getModelName() != null)
            speakerInfo.serviceName = getModelName();
    }
}
