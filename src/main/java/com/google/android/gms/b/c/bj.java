package com.google.android.gms.b.c;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

/**
 * When status.isSuccess() is false, the request id and status.getStatusCode() are passed back to the game manager;
 * otherwise the result is ignored.
 */
final class bj implements ResultCallback {
    private final be b;
    private final long a;

    bj(be gameManager, long requestId) {
        super();
        this.b = gameManager;
        this.a = requestId;
    }

    @Override
    public final void onResult(Result result) {
        Status status = (Status) result;
        if(!(status.isSuccess())) {
            this.b.a(this.a, status.getStatusCode());
        }
    }
}
