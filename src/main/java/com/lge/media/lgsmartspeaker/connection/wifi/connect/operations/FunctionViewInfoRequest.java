/*
 * Builds a FUNC_VIEW_INFO request that can carry a single value, the current function number.
 * setFunction fills it and returns the Data, and build wraps the Data with the given command or
 * with SET. The public constructor assigns no data.
 */
package com.lge.media.lgsmartspeaker.connection.wifi.connect.operations;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.SmartSpeakerMessageType;

public class FunctionViewInfoRequest extends SmartSpeakerRequest<FunctionViewInfoRequest.Data> {

    public FunctionViewInfoRequest(COMMAND command) {
        super(SmartSpeakerMessageType.FUNC_VIEW_INFO.toString(), command);
    }

    private FunctionViewInfoRequest(COMMAND command, Data data) {
        super(SmartSpeakerMessageType.FUNC_VIEW_INFO.toString(), command);
        this.data = data;
    }


    public static class Data {
        @Expose
        @SerializedName("i_curr_func")
        Integer currentFunction;

        /**
         * Accepts any int as given; for example, setFunction(2) sends i_curr_func 2.
         */
        public Data setFunction(int function) {
            this.currentFunction = function;
            return this;
        }

        public FunctionViewInfoRequest build(COMMAND command) {
            return new FunctionViewInfoRequest(command, this);
        }

        public FunctionViewInfoRequest build() {
            return this.build(COMMAND.SET);
        }
    }
}
