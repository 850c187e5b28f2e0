/*
 * Holds the parsed AVS metadata reply: a code challenge, a pid, a dsn, a session status flag and
 * an account. Each getter reads one field of the inner Data, and updateInfo copies nothing into
 * the speaker info.
 */
package com.lge.media.lgsmartspeaker.connection.wifi.connect.operations;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;

import java.io.Serializable;

public class AvsMetadataResponse extends SmartSpeakerResponse<AvsMetadataResponse.Data> implements Serializable {

    /**
     * Read from b_avsmrm_status; null when the reply lacked that key.
     */
    public Boolean getSessionStatus() {
        return data.sessionStatus;
    }

    /**
     * Returns the dsn field.
     */
    public String getDNS() {
        return data.dsn;
    }

    public String getPID() {
        return data.pid;
    }

    public String getChallenge() {
        return data.codeChallenge;
    }

    public String getAccount() {
        return data.account;
    }

    @Override
    public void updateInfo(SpeakerInfo info) {

    }

    /**
     * Gson fills these public fields by their SerializedName keys; a missing key leaves the field
     * null.
     */
    public static class Data {
        @Expose
        @SerializedName("s_code_challenge")
        public String codeChallenge;
        @Expose
        @SerializedName("s_pid")
        public String pid;
        @Expose
        @SerializedName("b_avsmrm_status")
        public Boolean sessionStatus;
        @Expose
        @SerializedName("s_dsn")
        public String dsn;
        @Expose
        @SerializedName("s_account")
        public String account;
    }
}
