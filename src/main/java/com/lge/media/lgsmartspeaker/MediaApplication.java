/*
 * Keeps a process-wide application instance, the analytics client and a count of resumed screens.
 * onCreate stores the instance, gets the analytics client and registers the lifecycle tracker,
 * which isAppInForeground reads. The three accessors rely on onCreate having run first.
 */
package com.lge.media.lgsmartspeaker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class MediaApplication extends MultiDexApplication {
    public static final String TAG = MediaApplication.class.getSimpleName();
    private static MediaApplication instance;
    private static ForegroundTracker foregroundTracker;

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized MediaApplication getInstance() {
        return instance;
    }

    public static boolean isAppInForeground() {
        return foregroundTracker.hasForegroundActivity();
    }

    private FirebaseAnalytics firebaseAnalytics;

    public FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }

    /**
     * Needs onCreate to have run, because the analytics field is set there.
     */
    public void setAnalyticsEnabled(boolean enabled) {
        firebaseAnalytics.setAnalyticsCollectionEnabled(enabled);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The tracker is kept in a static field so isAppInForeground and onTerminate can reach it.
        this.registerActivityLifecycleCallbacks(foregroundTracker = new ForegroundTracker());
    }

    @Override
    protected void attachBaseContext(Context base) {
        try {
            super.attachBaseContext(base);
        } catch (RuntimeException exception) {
            // Runtime exceptions while attaching the base context are ignored.
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e(TAG, "onLowMemory()");
    }

    @Override
    public void onTerminate() {
        this.unregisterActivityLifecycleCallbacks(foregroundTracker);
        super.onTerminate();
    }

    /**
     * Counts only SlidingPanelActivity screens, adding one on resume and removing one on pause.
     * When one such screen starts another, the first pauses before the second resumes, so the
     * count goes 1, 0, 1 and isAppInForeground can briefly be false.
     */
    public static class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
        private int foregroundCount = 0;

        boolean hasForegroundActivity() {
            return foregroundCount > 0 ? true : false;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity instanceof SlidingPanelActivity) {
                --foregroundCount;
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity instanceof SlidingPanelActivity) {
                ++foregroundCount;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }
    }
}
