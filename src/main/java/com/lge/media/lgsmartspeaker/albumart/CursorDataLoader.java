package com.lge.media.lgsmartspeaker.albumart;

import android.content.Context;
import android.database.Cursor;

/**
 * Owns the cursor it holds. Any cursor it replaces or refuses is closed here.
 */
public abstract class CursorDataLoader extends android.support.v4.content.AsyncTaskLoader {
    private Cursor cursor;

    public CursorDataLoader(Context context) {
        super(context);
    }

    public void swapCursor(Cursor data) {
        // When isReset() holds, the incoming cursor is not kept and is closed at once.
        if (isReset()) {
            if (data != null) {
                data.close();
            }
            return;
        }

        Cursor oldCursor = cursor;
        cursor = data;

        if (isStarted()) {
            super.deliverResult(data);
        }

        // Close the old cursor if it has changed
        if (oldCursor != null && oldCursor != data && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    @Override
    public void onCanceled(Object cursor) {
        // A cursor handed back here is closed.
        closeCursor((Cursor) cursor);
    }

    public void closeCursor(Cursor data) {

        if (data != null && !data.isClosed()) {
            data.close();
        }

    }

    @Override
    public void deliverResult(Object data) {
        swapCursor((Cursor) data);
    }

    @Override
    public Object loadInBackground() {
        return queryCursor();
    }

    public abstract Cursor queryCursor();

    /**
     * A cursor that is already held is delivered again. A new query starts when takeContentChanged() holds or no
     * cursor is held.
     */
    @Override
    protected void onStartLoading() {
        if (cursor != null) {
            swapCursor(cursor);
        }

        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    /**
     * The held cursor is closed and cleared, so the next start queries again.
     */
    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        cursor = null;
    }
}
