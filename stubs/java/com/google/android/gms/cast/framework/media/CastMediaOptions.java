// Stand-in for the Google Cast SDK's com.google.android.gms.cast.framework.media.CastMediaOptions (not served
// by any registry).
package com.google.android.gms.cast.framework.media;

/**
 * Stand-in for the Google Cast framework's CastMediaOptions (not served by any registry): media
 * options of CastOptions. The stand-in builds no media notification; it only keeps the
 * notification options it was given (null means none).
 */
public class CastMediaOptions {
    private final Object notificationOptions;

    private CastMediaOptions(Object notificationOptions) {
        this.notificationOptions = notificationOptions;
    }

    public Object getNotificationOptions() {
        return notificationOptions;
    }

    public static final class Builder {
        private Object notificationOptions;

        public Builder setNotificationOptions(Object notificationOptions) {
            this.notificationOptions = notificationOptions;
            return this;
        }

        public CastMediaOptions build() {
            return new CastMediaOptions(notificationOptions);
        }
    }
}
