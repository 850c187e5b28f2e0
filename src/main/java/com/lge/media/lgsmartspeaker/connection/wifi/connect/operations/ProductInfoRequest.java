/*
 * Builds PRODUCT_INFO messages that can carry the speaker's user name and the phone's current
 * clock. setTime reads the local Calendar once and stores the hour, the minute and a Monday-first
 * day index. build wraps that same Data object in a request, SET by default.
 */
package com.lge.media.lgsmartspeaker.connection.wifi.connect.operations;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.SmartSpeakerMessageType;

import java.util.Calendar;

public class ProductInfoRequest extends SmartSpeakerRequest<ProductInfoRequest.Data> {

    public ProductInfoRequest(COMMAND command) {
        super(SmartSpeakerMessageType.PRODUCT_INFO.toString(), command);
    }

    /**
     * Called only from Data.build. The Data is held by reference, not copied.
     */
    private ProductInfoRequest(COMMAND command, Data data) {
        super(SmartSpeakerMessageType.PRODUCT_INFO.toString(), command);
        this.data = data;
    }

    public static class Data {

        @SerializedName("i_day")
        @Expose
        Integer day;

        @SerializedName("i_hour")
        @Expose
        Integer hour;

        @SerializedName("i_min")
        @Expose
        Integer min;

        @Expose(serialize = true, deserialize = true)
        @SerializedName("s_user_name")
        String userName;

        public Data() {
        }

        public Data setSpeakerName(String name) {
            this.userName = name;
            return this;
        }

        public Data setTime() {
            // Calendar.getInstance uses the default time zone and locale, so the values are local
            // time. HOUR_OF_DAY runs from 0 to 23.
            Calendar calendar = Calendar.getInstance();

            hour = calendar.get(Calendar.HOUR_OF_DAY);
            min = calendar.get(Calendar.MINUTE);
            day = getDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK));
            return this;
        }

        public ProductInfoRequest build() {
            return build(COMMAND.SET);
        }

        public ProductInfoRequest build(COMMAND command) {
            return new ProductInfoRequest(command, this);
        }

        // Maps Calendar's Sunday-first day to a Monday-first index (Monday = 0, Sunday = 6)
        private static int getDayOfWeek(int day) {
            // Worked values: SUNDAY (1) gives -1 and so 6, MONDAY (2) gives 0, and SATURDAY (7)
            // gives 5.
            day = day - 2;
            if (day < 0) {
                return 6;
            }
            return day;
        }
    }

}
