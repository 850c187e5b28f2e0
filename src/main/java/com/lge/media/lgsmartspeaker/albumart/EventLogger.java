/*
 * Sends Firebase Analytics events: each call first logs a fixed category event, then a second
 * event named after the item.
 */
package com.lge.media.lgsmartspeaker.albumart;

import android.os.Bundle;

import com.lge.media.lgsmartspeaker.MediaApplication;

public class EventLogger {
    public static void logControlEvent(Bundle params, String item){
        Bundle controlParams = new Bundle();
        controlParams.putString("item_category", "CONTROL");
        MediaApplication.getInstance().getFirebaseAnalytics().logEvent("lg_mf2_control", controlParams);

        // Event names are cut to 32 characters, so a 40-character item keeps its first 32. A null
        // item throws.
        String item_string = (item.length()>32) ? item.substring(0, 32) : item;
        MediaApplication.getInstance().getFirebaseAnalytics().logEvent(item_string, params);
    }

    public static void logMonitorEvent(String item){
        Bundle params = new Bundle();
        params.putString("item_category", "MONITOR");
        MediaApplication.getInstance().getFirebaseAnalytics().logEvent("lg_mf2_monitoring", params);

        String item_string = (item.length()>32) ? item.substring(0, 32) : item;
        // The category bundle is reused here, so the item event carries "MONITOR".
        MediaApplication.getInstance().getFirebaseAnalytics().logEvent(item_string, params);
    }

}
