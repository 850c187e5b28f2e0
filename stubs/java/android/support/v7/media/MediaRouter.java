// Stand-in for MediaRouter v7's android.support.v7.media.MediaRouter (com.android.support:mediarouter-v7, not
// served by any registry).
package android.support.v7.media;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MediaRouter v7's MediaRouter (com.android.support:mediarouter-v7, not served by
 * any registry). Its routes are the Cast stand-in's devices (the {@code cast.devices} setting, see
 * CastDevice), each in the Cast category of the app's receiver application; discovery (a callback
 * added with a discovery flag) reads them again and reports added and removed routes. Selecting a
 * route starts a Cast session on its device; unselecting ends the session.
 */
public final class MediaRouter {
    public static final int CALLBACK_FLAG_PERFORM_ACTIVE_SCAN = 1;
    public static final int CALLBACK_FLAG_UNFILTERED_EVENTS = 2;
    public static final int CALLBACK_FLAG_REQUEST_DISCOVERY = 4;

    public static final int UNSELECT_REASON_UNKNOWN = 0;
    public static final int UNSELECT_REASON_DISCONNECTED = 1;
    public static final int UNSELECT_REASON_STOPPED = 2;
    public static final int UNSELECT_REASON_ROUTE_CHANGED = 3;

    private static MediaRouter instance;

    private final Context context;
    private final List<CallbackRecord> callbacks = new ArrayList<>();
    private final List<RouteInfo> routes = new ArrayList<>();
    private MediaSessionCompat mediaSession;

    private MediaRouter(Context context) {
        this.context = context;
    }

    public static synchronized MediaRouter getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // One per application (a host such as Robolectric may make a new one for each test).
        if (instance == null || instance.context != appContext) {
            instance = new MediaRouter(appContext);
        }
        return instance;
    }

    /** The known routes; finds them first if no discovery ran yet. */
    public List<RouteInfo> getRoutes() {
        if (routes.isEmpty()) {
            discover();
        }
        return new ArrayList<>(routes);
    }

    /** The route of the current Cast session, null when no route is selected. */
    public RouteInfo getSelectedRoute() {
        CastSession session = castContext().getSessionManager().getCurrentCastSession();
        if (session == null) {
            return null;
        }
        for (RouteInfo route : getRoutes()) {
            if (route.device.equals(session.getCastDevice())) {
                return route;
            }
        }
        return null;
    }

    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        if (selector == null || callback == null) {
            throw new IllegalArgumentException("selector and callback must not be null");
        }
        removeCallback(callback);
        callbacks.add(new CallbackRecord(selector, callback));
        if ((flags & (CALLBACK_FLAG_REQUEST_DISCOVERY | CALLBACK_FLAG_PERFORM_ACTIVE_SCAN)) != 0) {
            discover();
        }
    }

    public void removeCallback(Callback callback) {
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            if (callbacks.get(i).callback == callback) {
                callbacks.remove(i);
            }
        }
    }

    /** Unselects the selected route: the Cast session ends (stopping the receiver when STOPPED). */
    public void unselect(int reason) {
        if (reason < UNSELECT_REASON_UNKNOWN || reason > UNSELECT_REASON_ROUTE_CHANGED) {
            throw new IllegalArgumentException("Unsupported reason to unselect route");
        }
        castContext().getSessionManager().endCurrentSession(reason == UNSELECT_REASON_STOPPED);
    }

    /** The media session whose volume keys go to the selected route. */
    public void setMediaSessionCompat(MediaSessionCompat mediaSession) {
        this.mediaSession = mediaSession;
    }

    public MediaSessionCompat.Token getMediaSessionToken() {
        return mediaSession != null ? mediaSession.getSessionToken() : null;
    }

    private CastContext castContext() {
        return CastContext.getSharedInstance(context);
    }

    /** Reads the devices again and reports the routes that came and went. */
    private void discover() {
        CastContext castContext = castContext();
        String category = CastMediaControlIntent.categoryForCast(castContext.getCastOptions().getReceiverApplicationId());
        List<CastDevice> devices = castContext.getDevices();
        for (RouteInfo route : new ArrayList<>(routes)) {
            if (!devices.contains(route.device)) {
                routes.remove(route);
                for (CallbackRecord record : new ArrayList<>(callbacks)) {
                    if (route.matchesSelector(record.selector)) record.callback.onRouteRemoved(this, route);
                }
            }
        }
        for (CastDevice device : devices) {
            boolean known = false;
            for (RouteInfo route : routes) {
                known |= route.device.equals(device);
            }
            if (!known) {
                RouteInfo route = new RouteInfo(this, device, category);
                routes.add(route);
                for (CallbackRecord record : new ArrayList<>(callbacks)) {
                    if (route.matchesSelector(record.selector)) record.callback.onRouteAdded(this, route);
                }
            }
        }
    }

    /** Route events; each is called on the main thread. */
    public abstract static class Callback {
        public void onRouteAdded(MediaRouter router, RouteInfo route) {
        }

        public void onRouteRemoved(MediaRouter router, RouteInfo route) {
        }
    }

    /** A Cast device seen as a media route. */
    public static class RouteInfo {
        private final MediaRouter router;
        private final CastDevice device;
        private final String controlCategory;

        RouteInfo(MediaRouter router, CastDevice device, String controlCategory) {
            this.router = router;
            this.device = device;
            this.controlCategory = controlCategory;
        }

        public String getId() {
            return device.getDeviceId();
        }

        public String getName() {
            return device.getFriendlyName();
        }

        public String getDescription() {
            return device.getIpAddress().getHostAddress();
        }

        public boolean matchesSelector(MediaRouteSelector selector) {
            return selector.hasControlCategory(controlCategory);
        }

        public boolean isSelected() {
            return this == router.getSelectedRoute();
        }

        /** Selects the route: starts a Cast session on its device. */
        public void select() {
            router.castContext().getSessionManager().startSession(device);
        }

        @Override
        public String toString() {
            return "RouteInfo{ id=" + getId() + ", name=" + getName() + " }";
        }
    }

    private static final class CallbackRecord {
        final MediaRouteSelector selector;
        final Callback callback;

        CallbackRecord(MediaRouteSelector selector, Callback callback) {
            this.selector = selector;
            this.callback = callback;
        }
    }
}
