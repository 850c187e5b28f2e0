// Stand-in for the Google Cast SDK's com.google.android.gms.cast.framework.CastOptions (not served by any
// registry).
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.framework.media.CastMediaOptions;

/**
 * Stand-in for the Google Cast framework's CastOptions (not served by any registry): the options
 * the app's OptionsProvider gives CastContext. The receiver application id makes the MediaRouter
 * category of the app's Cast routes.
 */
public class CastOptions {
    private final String receiverApplicationId;
    private final LaunchOptions launchOptions;
    private final boolean enableReconnectionService;
    private final boolean resumeSavedSession;
    private final CastMediaOptions castMediaOptions;

    private CastOptions(Builder builder) {
        receiverApplicationId = builder.receiverApplicationId;
        launchOptions = builder.launchOptions;
        enableReconnectionService = builder.enableReconnectionService;
        resumeSavedSession = builder.resumeSavedSession;
        castMediaOptions = builder.castMediaOptions;
    }

    public String getReceiverApplicationId() {
        return receiverApplicationId;
    }

    public LaunchOptions getLaunchOptions() {
        return launchOptions;
    }

    public boolean getEnableReconnectionService() {
        return enableReconnectionService;
    }

    public boolean getResumeSavedSession() {
        return resumeSavedSession;
    }

    public CastMediaOptions getCastMediaOptions() {
        return castMediaOptions;
    }

    /**
     * Unlike the Cast framework's Builder, this stub offers no supported namespaces, volume delta
     * or stop-receiver-on-session-end settings, so CastOptions built here never carries them.
     */
    public static final class Builder {
        private String receiverApplicationId = "";
        private LaunchOptions launchOptions = new LaunchOptions.Builder().build();
        private boolean enableReconnectionService;
        private boolean resumeSavedSession = true;
        private CastMediaOptions castMediaOptions = new CastMediaOptions.Builder().build();

        public Builder setReceiverApplicationId(String receiverApplicationId) {
            this.receiverApplicationId = receiverApplicationId;
            return this;
        }

        public Builder setLaunchOptions(LaunchOptions launchOptions) {
            this.launchOptions = launchOptions;
            return this;
        }

        public Builder setEnableReconnectionService(boolean enableReconnectionService) {
            this.enableReconnectionService = enableReconnectionService;
            return this;
        }

        public Builder setResumeSavedSession(boolean resumeSavedSession) {
            this.resumeSavedSession = resumeSavedSession;
            return this;
        }

        public Builder setCastMediaOptions(CastMediaOptions castMediaOptions) {
            this.castMediaOptions = castMediaOptions;
            return this;
        }

        public CastOptions build() {
            return new CastOptions(this);
        }
    }
}
