/*
 * CursorLoader base for the media loaders. It holds one ForceLoadContentObserver that
 * attachObserver hooks onto a cursor, so changes to external audio media trigger a reload.
 */
package com.lge.media.lgsmartspeaker.widget.cursor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

public class MediaCursorLoader extends CursorLoader {
    public MediaCursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    final Loader<Cursor>.ForceLoadContentObserver observer = new Loader.ForceLoadContentObserver();

    public void attachObserver(Cursor c) {
        try {
            // Unregistering first keeps the observer from being added twice; on a cursor where it
            // was never registered this throws, which is caught and printed.
            c.unregisterContentObserver(observer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        c.registerContentObserver(observer);
        c.setNotificationUri(getContext().getContentResolver(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
    }
}
