// Stand-in for Login with Amazon SDK's com.amazon.identity.auth.internal.common.logging.Logger (vendor jar, not served).
package com.amazon.identity.auth.internal.common.logging;

import android.util.Log;

/**
 * The SDK's logging front: writes to the Android log.
 */
public final class Logger {

    private Logger() {
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
