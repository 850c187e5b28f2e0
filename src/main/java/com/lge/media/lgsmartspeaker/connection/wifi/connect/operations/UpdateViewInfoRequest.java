package com.lge.media.lgsmartspeaker.connection.wifi.connect.operations;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.SmartSpeakerMessageType;

/**
 * Request for the UPDATE_VIEW_INFO message. A payload is attached only when built through Data.
 */
public class UpdateViewInfoRequest extends SmartSpeakerRequest<UpdateViewInfoRequest.Data> {

    /**
     * @param command request command.
     * @param data request data
     */
    private UpdateViewInfoRequest(COMMAND command, Data data) {
        super(SmartSpeakerMessageType.UPDATE_VIEW_INFO.toString(), command);
        // Only this constructor attaches a payload. Data.build() reaches it, passing the builder
        // itself, not a copy.
        this.data = data;
    }

    /**
     * @param command request command.
     */
    public UpdateViewInfoRequest(COMMAND command) {
        // Leaves data unset, so the request carries only the message type and the command.
        super(SmartSpeakerMessageType.UPDATE_VIEW_INFO.toString(), command);
    }

    public static class Data {
        /**
         * Boolean wrappers stay null until a setter runs, so an unset flag is not sent as false.
         */
        @SerializedName("b_mandatory")
        @Expose
        Boolean mandatory;

        @SerializedName("b_update")
        @Expose
        Boolean update;

        /**
         * Build a request instance with a set command. Shorthand for {@link
         * #build(COMMAND) build(COMMAND.SET)}.
         */
        public UpdateViewInfoRequest build() {
            return build(COMMAND.SET);
        }

        public UpdateViewInfoRequest build(COMMAND command) {
            // Later setter calls on this Data still change the request built here, since both
            // share the instance.
            return new UpdateViewInfoRequest(command, this);
        }


        /**
         * Set mandatory or not
         *
         * @param mandatory mandatory
         */
        public Data setMandatory(boolean mandatory) {
            this.mandatory = mandatory;
            return this;
        }

        /**
         * Set update or not
         *
         * @param update update
         */
        public Data setStartUpdate(boolean update) {
            this.update = update;
            return this;
        }
    }

}
