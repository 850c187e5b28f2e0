// Stand-in for the Google Cast SDK's com.google.android.gms.cast.framework.CastContext (not served by any
// registry).
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.media.MediaRouteSelector;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Cast framework's CastContext (not served by any registry): the
 * process-wide Cast entry point. Like the real framework it instantiates the OptionsProvider named
 * in the manifest meta-data {@code com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME}.
 * The Cast devices it finds are those of the {@code cast.devices} setting (see CastDevice); it
 * reports the Cast state (no devices / not connected / connecting / connected) to its listeners.
 */
public class CastContext {
    public static final String OPTIONS_PROVIDER_CLASS_NAME_KEY =
            "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";

    private static CastContext sharedInstance;

    private final Context context;
    private final CastOptions castOptions;
    private final SessionManager sessionManager;
    private final List<CastStateListener> castStateListeners = new ArrayList<>();
    private List<CastDevice> devices = new ArrayList<>();
    private int castState = CastState.NO_DEVICES_AVAILABLE;

    private CastContext(Context context, CastOptions castOptions) {
        this.context = context;
        this.castOptions = castOptions;
        this.sessionManager = new SessionManager(this);
    }

    public static synchronized CastContext getSharedInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // One per application (a host such as Robolectric may make a new one for each test).
        if (sharedInstance == null || sharedInstance.context != appContext) {
            OptionsProvider provider = loadOptionsProvider(appContext);
            sharedInstance = new CastContext(appContext, provider.getCastOptions(appContext));
            sharedInstance.getDevices();
        }
        return sharedInstance;
    }

    private static OptionsProvider loadOptionsProvider(Context context) {
        String className = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            className = metaData != null ? metaData.getString(OPTIONS_PROVIDER_CLASS_NAME_KEY) : null;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Failed to read the manifest meta-data", e);
        }
        if (className == null) {
            throw new IllegalStateException("The fully qualified name of the implementation of OptionsProvider must be"
                    + " provided as a metadata in the AndroidManifest.xml with key " + OPTIONS_PROVIDER_CLASS_NAME_KEY + ".");
        }
        try {
            return (OptionsProvider) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("Failed to initialize CastContext.", e);
        }
    }

    public Context getContext() {
        return context;
    }

    public CastOptions getCastOptions() {
        return castOptions;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    /** The MediaRouter selector of the app's Cast routes: the category of its receiver application. */
    public MediaRouteSelector getMergedSelector() {
        return new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast(castOptions.getReceiverApplicationId()))
                .build();
    }

    /**
     * Discovers the Cast devices: reads the {@code cast.devices} setting again, so that a test can
     * add or remove speakers, and updates the Cast state.
     */
    public List<CastDevice> getDevices() {
        devices = CastDevice.fromSetting();
        updateCastState();
        return new ArrayList<>(devices);
    }

    public int getCastState() {
        return castState;
    }

    public void addCastStateListener(CastStateListener listener) {
        if (listener != null && !castStateListeners.contains(listener)) {
            castStateListeners.add(listener);
        }
    }

    public void removeCastStateListener(CastStateListener listener) {
        castStateListeners.remove(listener);
    }

    /** Works out the Cast state from the devices and the session; tells the listeners when it changed. */
    void updateCastState() {
        CastSession session = sessionManager.getCurrentCastSession();
        int state;
        if (session != null && session.isConnected()) {
            state = CastState.CONNECTED;
        } else if (session != null) {
            state = CastState.CONNECTING;
        } else if (!devices.isEmpty()) {
            state = CastState.NOT_CONNECTED;
        } else {
            state = CastState.NO_DEVICES_AVAILABLE;
        }
        if (state == castState) {
            return;
        }
        castState = state;
        for (CastStateListener listener : new ArrayList<>(castStateListeners)) {
            listener.onCastStateChanged(state);
        }
    }
}
