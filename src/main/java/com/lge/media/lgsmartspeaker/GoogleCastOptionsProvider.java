/*
 * Supplies the Google Cast framework's configuration. The receiver application id comes from a
 * string resource, and a receiver app that is already running is relaunched. Reconnection and
 * resuming a saved session are on, and no media notification is set.
 */
package com.lge.media.lgsmartspeaker;

import android.content.Context;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;

import java.util.List;

public class GoogleCastOptionsProvider implements OptionsProvider {
    @Override
    public CastOptions getCastOptions(Context context) {
        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
            .setNotificationOptions(null)
            .build();

        LaunchOptions launchOptions = new LaunchOptions.Builder()
            .setRelaunchIfRunning(true)
            .build();

        return new CastOptions.Builder()
            .setReceiverApplicationId(context.getString(R.string.zz_android_app_id))
            .setLaunchOptions(launchOptions)
            .setEnableReconnectionService(true)
            .setResumeSavedSession(true)
            .setCastMediaOptions(mediaOptions)
            .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Null here means no session providers beyond the default cast one.
        return null;
    }
}
