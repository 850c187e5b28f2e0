// Stand-in for the Google Cast SDK's com.google.android.gms.cast.LaunchOptions (not served by any registry).
package com.google.android.gms.cast;

/**
 * Stand-in for the Google Cast SDK's LaunchOptions (not served by any registry): how the receiver
 * application is launched when a session starts.
 */
public class LaunchOptions {
    private final boolean relaunchIfRunning;

    private LaunchOptions(boolean relaunchIfRunning) {
        this.relaunchIfRunning = relaunchIfRunning;
    }

    public boolean getRelaunchIfRunning() {
        return relaunchIfRunning;
    }

    public static final class Builder {
        private boolean relaunchIfRunning;

        public Builder setRelaunchIfRunning(boolean relaunchIfRunning) {
            this.relaunchIfRunning = relaunchIfRunning;
            return this;
        }

        public LaunchOptions build() {
            return new LaunchOptions(relaunchIfRunning);
        }
    }
}
