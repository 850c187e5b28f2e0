/*
 * Binds MediaStore audio cursor rows into list rows. Each row shows the title, the artist with a
 * fallback, the formatted duration, and cover art loaded from a URI built from the row's album id.
 * Per-row state is then applied through applyItemState. Row creation and binding are routed
 * through createViewHolder and bindSong.
 */
package com.lge.media.lgsmartspeaker.music.local.tracks;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.view.ViewGroup;

import com.lge.media.lgsmartspeaker.CursorRecyclerAdapter;
import com.lge.media.lgsmartspeaker.MediaRecyclerAdapter;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.lge.media.lgsmartspeaker.item.MediaItem2;

public class AlbumTracksAdapter extends CursorRecyclerAdapter {

    /**
     * Tag passed to loadCoverArt for every row's art request.
     */
    private static final String coverArtTag = "b";

    public AlbumTracksAdapter(Context context, Cursor cursor,
            MediaRecyclerAdapter.MediaItemViewHolder.ItemEventListener itemListener) {
        super(context, cursor, itemListener);
    }

    @Override
    public MediaItemViewHolder newViewHolder(ViewGroup parent) {
        // Both view creation paths go through createViewHolder, so there is one place that builds
        // rows.
        return createViewHolder(parent);
    }

    @Override
    public void bindView(MediaItemViewHolder holder, Cursor cursor) {
        bindSong((ListViewHolder) holder, cursor);
    }

    public ListViewHolder createViewHolder(ViewGroup parent) {
        return ListViewHolder.create(inflater, parent, itemListener, hasFooter);
    }

    public void bindSong(ListViewHolder holder, Cursor cursor) {
        // The cursor position is captured before the column reads and passed to applyItemState.
        int pos = cursor.getPosition();

        int titleIndex = cursor.getColumnIndex(Media.TITLE);
        holder.title.setText(cursor.getString(titleIndex));

        int artistIndex = cursor.getColumnIndex(Media.ARTIST);
        String value = cursor.getString(artistIndex);
        // A null artist or MediaStore's unknown marker is replaced with the localized "artist
        // unknown" string.
        if (value == null || value.equals(MediaStore.UNKNOWN_STRING)) {
            value = getContext().getResources().getString(R.string.artist_unknown);
        }
        holder.subtitle.setText(value);

        int durationIndex = cursor.getColumnIndex(Media.DURATION);
        // MediaStore durations are in milliseconds.
        long duration = cursor.getLong(durationIndex);
        holder.description.setText(AppUtils.formatDuration(duration));

        int albumIdIndex = cursor.getColumnIndex(Media.ALBUM_ID);
        // Art is looked up by album id, so every track of an album shares one art URI.
        Uri artUri = MediaItem2.buildAlbumArtUri(cursor.getLong(albumIdIndex));
        loadCoverArt(false, holder.coverArt, artUri, coverArtTag);

        // Passes the row position and duration for the per-row state.
        applyItemState(holder, pos, true, false, duration);
    }
}
