/*
 * Reads the function reply: current function, supported function list, a connection flag and two
 * Bluetooth names. updateInfo copies each present value into SpeakerInfo in a fixed order. Because
 * the connection check runs before the name check, a reply with b_connect false that also carries
 * s_bt_name ends with groupId set to that name.
 */
package com.lge.media.lgsmartspeaker.connection.wifi.connect.operations;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;

import java.io.Serializable;

import org.apache.commons.lang3.ArrayUtils;

public class FunctionViewInfoResponse extends SmartSpeakerResponse<FunctionViewInfoResponse.Data> implements Serializable {

    public Integer getCurrentFunction() {
        return data.currentFunction;
    }

    /**
     * Returns null when ai_func_list is absent. Otherwise it converts through ArrayUtils.toPrimitive again on every
     * call.
     */
    public int[] getFunctionList() {
        return data.functionList != null ? ArrayUtils.toPrimitive(data.functionList) : null;
    }

    public Boolean isConnected() {
        return data.isConnected;
    }

    public String getBtName() {
        return data.btName;
    }

    public String getSpeakerBTName() {
        return data.speakerBTName;
    }

    @Override
    public void updateInfo(SpeakerInfo info) {
        // channelMap receives the array from the second call, not the one that was tested for
        // null.
        if (getFunctionList() != null)
            info.channelMap = getFunctionList();

        if (getCurrentFunction() != null)
            info.channelCount = getCurrentFunction();

        if (isConnected() != null) {
            info.groupMaster = isConnected();
            // A disconnected state clears groupId to an empty string, while a connected state
            // keeps whatever groupId already held.
            if (!info.groupMaster) {
                info.groupId = "";
            }
        }

        // Runs after the clear above, so a name present in the reply replaces the cleared value.
        if (getBtName() != null) {
            info.groupId = getBtName();
        }

        if (getSpeakerBTName() != null) {
            info.groupLabel = getSpeakerBTName();
        }
    }

    static class Data {
        @Expose
        @SerializedName("i_curr_func")
        Integer currentFunction;
        @Expose
        @SerializedName("ai_func_list")
        Integer[] functionList;
        @Expose
        @SerializedName("b_connect")
        Boolean isConnected;
        @Expose
        @SerializedName("s_bt_name")
        String btName;
        @Expose
        @SerializedName("s_spk_bt_name")
        String speakerBTName;
    }
}
