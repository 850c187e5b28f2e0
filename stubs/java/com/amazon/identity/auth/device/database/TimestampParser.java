// Stand-in for Login with Amazon SDK's com.amazon.identity.auth.device.database.TimestampParser
// (vendor jar, not served).
package com.amazon.identity.auth.device.database;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads the times stored in the SDK's tables: SQLite's "yyyy-MM-dd HH:mm:ss" text, in UTC.
 */
public final class TimestampParser {

    private TimestampParser() {
    }

    public static Date parse(String timestamp) throws ParseException {
        if (timestamp == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(timestamp);
    }
}
