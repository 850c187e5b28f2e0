package com.lge.media.lgsmartspeaker.testing;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The device's part: whether Google Play services are installed on the phone. */
@Implements(GoogleApiAvailability.class)
public class PlayServices {
    public static int result = ConnectionResult.SUCCESS;

    @Implementation
    public int isGooglePlayServicesAvailable(Context context) {
        return result;
    }
}
