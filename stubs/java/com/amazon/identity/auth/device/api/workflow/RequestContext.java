// Stand-in for Login with Amazon SDK's com.amazon.identity.auth.device.api.workflow.RequestContext
// (vendor jar, not served).
package com.amazon.identity.auth.device.api.workflow;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.authorization.AuthCancellation;
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;
import com.amazon.identity.auth.device.workflow.WorkflowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Binds authorization requests to a screen: answers are kept until the screen calls onResume (as after the
 * browser step of the real SDK) and then go to the listeners registered here.
 */
public final class RequestContext {
    private static final String TAG = "RequestContext";

    /**
     * Answers not yet delivered. Kept across RequestContext instances, like the SDK keeps them for the app:
     * a screen that was stopped during the browser step creates a new context when it comes back.
     */
    private static final List<Object> pendingResponses = new ArrayList<>();

    private final Context context;
    private final List<AuthorizeListener> listeners = new CopyOnWriteArrayList<>();

    private RequestContext(Context context) {
        this.context = context;
    }

    public static RequestContext create(Context context) {
        return new RequestContext(context);
    }

    public Context getContext() {
        return context;
    }

    public void registerListener(AuthorizeListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(AuthorizeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Delivers the answers of the requests made so far to the registered listeners. Without a listener they
     * stay pending for a later onResume.
     */
    public void onResume() {
        if (listeners.isEmpty()) {
            return;
        }
        List<Object> responses;
        synchronized (pendingResponses) {
            responses = new ArrayList<>(pendingResponses);
            pendingResponses.clear();
        }
        for (Object response : responses) {
            for (AuthorizeListener listener : listeners) {
                if (response instanceof AuthorizeResult) {
                    listener.onSuccess((AuthorizeResult) response);
                } else if (response instanceof AuthError) {
                    listener.onError((AuthError) response);
                } else {
                    listener.onCancel((AuthCancellation) response);
                }
            }
        }
    }

    /**
     * Called by AuthorizationManager: keeps the answer (an AuthorizeResult, AuthError or AuthCancellation) and
     * makes the round trip through the SDK's redirect activity that the browser step would end with.
     */
    public void startRequest(Object response) {
        synchronized (pendingResponses) {
            pendingResponses.add(response);
        }
        Intent intent = new Intent(context, WorkflowActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "WorkflowActivity is not declared; the answer waits for the next onResume", e);
        }
    }
}
