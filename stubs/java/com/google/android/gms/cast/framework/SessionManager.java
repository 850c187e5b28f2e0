// Stand-in for the Google Cast SDK's com.google.android.gms.cast.framework.SessionManager (not served by any
// registry).
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.CastDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Cast framework's SessionManager (not served by any registry): holds the
 * current Cast session and tells the SessionManagerListeners about its life cycle. The MediaRouter
 * route chooser (or a test) starts a session on a chosen device with {@link #startSession(CastDevice)};
 * {@link #endCurrentSession(boolean)} ends it.
 */
public class SessionManager {
    private static final int STATUS_SUCCESS = 0;

    private final CastContext castContext;
    private final List<ListenerRecord<?>> listeners = new ArrayList<>();
    private CastSession currentSession;

    SessionManager(CastContext castContext) {
        this.castContext = castContext;
    }

    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    public <T> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        if (listener == null || sessionClass == null) {
            throw new IllegalArgumentException("listener and session class must not be null");
        }
        removeSessionManagerListener(listener, sessionClass);
        listeners.add(new ListenerRecord<>(listener, sessionClass));
    }

    public <T> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i).listener == listener && listeners.get(i).sessionClass == sessionClass) {
                listeners.remove(i);
            }
        }
    }

    /**
     * Starts a Cast session on the device (what selecting its route does in the real framework).
     * A session on another device is ended first; a session already on this device is kept.
     */
    public CastSession startSession(CastDevice device) {
        if (currentSession != null) {
            if (currentSession.getCastDevice().equals(device)) {
                return currentSession;
            }
            endCurrentSession(true);
        }
        CastSession session = new CastSession(device);
        currentSession = session;
        castContext.updateCastState();
        for (ListenerRecord<?> record : snapshot(session)) {
            record.starting(session);
        }
        session.connect();
        castContext.updateCastState();
        for (ListenerRecord<?> record : snapshot(session)) {
            record.started(session, session.getSessionId());
        }
        return session;
    }

    /** Ends the current session (stopCasting: also stop the receiver application). */
    public void endCurrentSession(boolean stopCasting) {
        CastSession session = currentSession;
        if (session == null) {
            return;
        }
        for (ListenerRecord<?> record : snapshot(session)) {
            record.ending(session);
        }
        // The receiver is the RemoteMediaClient's player: ending the session stops it in both cases.
        session.end();
        currentSession = null;
        castContext.updateCastState();
        for (ListenerRecord<?> record : snapshot(session)) {
            record.ended(session, STATUS_SUCCESS);
        }
    }

    private List<ListenerRecord<?>> snapshot(CastSession session) {
        List<ListenerRecord<?>> result = new ArrayList<>();
        for (ListenerRecord<?> record : listeners) {
            if (record.sessionClass.isInstance(session)) {
                result.add(record);
            }
        }
        return result;
    }

    private static final class ListenerRecord<T> {
        final SessionManagerListener<T> listener;
        final Class<T> sessionClass;

        ListenerRecord(SessionManagerListener<T> listener, Class<T> sessionClass) {
            this.listener = listener;
            this.sessionClass = sessionClass;
        }

        void starting(CastSession session) {
            listener.onSessionStarting(sessionClass.cast(session));
        }

        void started(CastSession session, String sessionId) {
            listener.onSessionStarted(sessionClass.cast(session), sessionId);
        }

        void ending(CastSession session) {
            listener.onSessionEnding(sessionClass.cast(session));
        }

        void ended(CastSession session, int error) {
            listener.onSessionEnded(sessionClass.cast(session), error);
        }
    }
}
