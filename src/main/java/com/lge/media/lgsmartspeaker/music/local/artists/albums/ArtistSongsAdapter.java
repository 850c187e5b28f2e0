/*
 * Turns a cursor of an artist's songs into list rows showing title, artist, formatted duration and
 * cover art. newViewHolder and bindView override the base adapter's hooks and pass the work to
 * helpers that deal only in ListViewHolder rows.
 */
package com.lge.media.lgsmartspeaker.music.local.artists.albums;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.ViewGroup;

import com.lge.media.lgsmartspeaker.CursorRecyclerAdapter;
import com.lge.media.lgsmartspeaker.MediaRecyclerAdapter;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;

public class ArtistSongsAdapter extends CursorRecyclerAdapter {

    private static final String TAG = "b";

    public ArtistSongsAdapter(final Context context, final Cursor cursor,
                              final MediaRecyclerAdapter.MediaItemViewHolder.ItemEventListener itemListener) {
        super(context, cursor, itemListener);
    }

    @Override
    public MediaRecyclerAdapter.MediaItemViewHolder newViewHolder(final ViewGroup parent) {
        return createListViewHolder(parent);
    }

    /**
     * Reads every value from the cursor's current row by column name, so the cursor must contain
     * title, artist, duration and album_art columns.
     */
    public void bindViewHolder(final MediaRecyclerAdapter.ListViewHolder holder, final Cursor cursor) {
        final int position = cursor.getPosition();

        holder.title.setText(cursor.getString(cursor.getColumnIndex("title")));
        holder.subtitle.setText(cursor.getString(cursor.getColumnIndex("artist")));

        final long duration = cursor.getLong(cursor.getColumnIndex("duration"));
        holder.description.setText(AppUtils.formatDuration(duration));
        // The cover art location comes from the album_art column as a string and is parsed into a
        // Uri before loading.
        final Uri coverArtUri = Uri.parse(cursor.getString(cursor.getColumnIndex("album_art")));
        loadCoverArt(true, holder.coverArt, coverArtUri, TAG);
        // The row index passed to applyItemState is the cursor's current position, not a
        // separately supplied value.
        applyItemState(holder, position, true, false, duration);
    }

    @Override
    public void bindView(MediaRecyclerAdapter.MediaItemViewHolder holder , final Cursor cursor) {
        // The cast holds because newViewHolder only ever creates ListViewHolder rows.
        bindViewHolder((MediaRecyclerAdapter.ListViewHolder) holder, cursor);
    }

    public MediaRecyclerAdapter.ListViewHolder createListViewHolder(final ViewGroup parent) {
        return MediaRecyclerAdapter.ListViewHolder.create(inflater, parent, itemListener, hasFooter);
    }
}
