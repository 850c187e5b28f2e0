/*
 * Binds a cursor of audio rows to list rows that show title, artist, formatted duration and
 * album-art cover. The cursor adapter base calls bindView, which casts the holder to
 * ListViewHolder and passes it to bindViewHolder. newViewHolder builds every holder through
 * createViewHolder, so that cast matches the holders this adapter creates.
 */
package com.lge.media.lgsmartspeaker.music.local.genres.members;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Audio.Media;
import android.view.ViewGroup;

import com.lge.media.lgsmartspeaker.CursorRecyclerAdapter;
import com.lge.media.lgsmartspeaker.MediaRecyclerAdapter;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;

public class GenreMembersAdapter extends CursorRecyclerAdapter {

    /**
     * Passed as the tag argument of every loadCoverArt call from this adapter.
     */
    private static final String coverArtTag = "b";

    public GenreMembersAdapter(Context context,
                               Cursor c,
                               MediaRecyclerAdapter.MediaItemViewHolder.ItemEventListener itemListener) {
        super(context, c, itemListener);
    }

    @Override
    public MediaItemViewHolder newViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    public void bindViewHolder(ListViewHolder holder, Cursor cursor) {
        // The cursor's current row is read before any column access and serves as the item
        // position for applyItemState.
        int position = cursor.getPosition();
        holder.title.setText(cursor.getString(cursor.getColumnIndex(Media.TITLE)));
        holder.subtitle.setText(cursor.getString(cursor.getColumnIndex(Media.ARTIST)));
        long duration = cursor.getLong(cursor.getColumnIndex(Media.DURATION));
        holder.description.setText(AppUtils.formatDuration(duration));
        // "album_art" is not one of the MediaStore constants used above, so the cursor given to
        // this adapter must provide that column.
        Uri albumArtUri = Uri.parse(cursor.getString(cursor.getColumnIndex("album_art")));
        loadCoverArt(true, holder.coverArt, albumArtUri, coverArtTag);
        applyItemState(holder, position, true, false, duration);
    }

    @Override
    public void bindView(MediaItemViewHolder holder, Cursor cursor) {
        bindViewHolder((ListViewHolder)holder, cursor);
    }

    public MediaRecyclerAdapter.ListViewHolder createViewHolder(ViewGroup parent) {
        // hasFooter comes from the base adapter; this class never sets it.
        return ListViewHolder.create(inflater, parent, itemListener, hasFooter);
    }

}
