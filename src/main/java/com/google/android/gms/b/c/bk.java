/*
 * Base class for game manager requests. The constructor installs a bl as b, so replies become this
 * request's result. Failed results are a bq holding only the status, with no player, request id -1
 * and no data.
 */
package com.google.android.gms.b.c;

import com.google.android.gms.cast.games.GameManagerClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public abstract class bk extends bm {
    final be a;

    public bk(be gameManager) {
        super(gameManager);
        this.a = gameManager;
        this.b = new bl(this, gameManager);
    }

    public static GameManagerClient.GameManagerResult a(Status status) {
        return new bq(status, null, -1L, null);
    }

    @Override
    public Result createFailedResult(Status status) {
        return bk.a(status);
    }
}
