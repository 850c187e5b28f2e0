// Stand-in for the Google Cast SDK's com.google.android.gms.cast.framework.OptionsProvider (not served by any
// registry).
package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.List;

/**
 * Stand-in for the Google Cast framework's OptionsProvider (not served by any registry): the app
 * class, named in the manifest meta-data {@code com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME},
 * that gives CastContext its options.
 */
public interface OptionsProvider {
    CastOptions getCastOptions(Context context);

    List<SessionProvider> getAdditionalSessionProviders(Context context);
}
