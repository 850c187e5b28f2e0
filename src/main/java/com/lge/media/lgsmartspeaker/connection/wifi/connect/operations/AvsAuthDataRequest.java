/*
 * Builds an AVS_AUTH_DATA request whose payload carries an auth code, client id, URI and account,
 * or a logout flag. A caller either uses the public constructor with only a command, which assigns
 * no data, or fills a Data through its chaining setters and calls build. build wraps that Data
 * through the private constructor. Fields are written to JSON under the names in their
 * SerializedName annotations.
 */
package com.lge.media.lgsmartspeaker.connection.wifi.connect.operations;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.SmartSpeakerMessageType;

public class AvsAuthDataRequest extends SmartSpeakerRequest<AvsAuthDataRequest.Data> {

    public AvsAuthDataRequest(COMMAND command) {
        super(SmartSpeakerMessageType.AVS_AUTH_DATA.toString(), command);
    }

    private AvsAuthDataRequest(COMMAND command, Data data) {
        super(SmartSpeakerMessageType.AVS_AUTH_DATA.toString(), command);
        this.data = data;
    }

    public static class Data {
        @SerializedName("s_auth_code")
        @Expose
        String authCode;
        @SerializedName("s_client_id")
        @Expose
        String clientId;
        @SerializedName("s_rd_uri")
        @Expose
        String uri;
        @SerializedName("s_account")
        @Expose
        public String account;
        @SerializedName("b_logout")
        @Expose
        Boolean logout;

        /**
         * Fills all four account fields in one call and returns the same Data so build can follow
         * directly.
         */
        public Data setUserData(String authCode, String clientId, String uri, String account) {
            this.authCode = authCode;
            this.clientId = clientId;
            this.uri = uri;
            this.account = account;
            return this;
        }

        public Data setLogout(boolean isLoggedOut) {
            this.logout = isLoggedOut;
            return this;
        }

        public AvsAuthDataRequest build(COMMAND command) {
            return new AvsAuthDataRequest(command, this);
        }
        /**
         * Same as build(COMMAND.SET).
         */
        public AvsAuthDataRequest build() {
           return new AvsAuthDataRequest(COMMAND.SET, this);
        }
    }
}
