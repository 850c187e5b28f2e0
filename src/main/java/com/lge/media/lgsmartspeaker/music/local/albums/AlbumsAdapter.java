/*
 * Adapter that shows rows from a MediaStore albums cursor as grid cells, each with album name,
 * artist and cover art. newViewHolder creates a GridViewHolder and bindView casts to that type, so
 * the two must change together.
 */
package com.lge.media.lgsmartspeaker.music.local.albums;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Audio.Albums;
import android.view.ViewGroup;

import com.lge.media.lgsmartspeaker.CursorRecyclerAdapter;
import com.lge.media.lgsmartspeaker.MediaRecyclerAdapter;
import com.lge.media.lgsmartspeaker.albumart.AlbumArt;

public class AlbumsAdapter extends CursorRecyclerAdapter {

    private static final String IMAGE_TAG = "b";

    public AlbumsAdapter(Context context, Cursor cursor,
            MediaRecyclerAdapter.MediaItemViewHolder.ItemEventListener itemListener) {
        super(context, cursor, itemListener);
    }

    @Override
    public MediaItemViewHolder newViewHolder(ViewGroup parent) {
        return createGridViewHolder(parent);
    }

    @Override
    public void bindView(MediaItemViewHolder holder, Cursor cursor) {
        bindGridItem((GridViewHolder) holder, cursor);
    }

    public GridViewHolder createGridViewHolder(final ViewGroup parent) {
        return GridViewHolder.create(inflater, parent, itemListener, hasFooter);
    }

    public void bindGridItem(final GridViewHolder holder, final Cursor cursor) {
        // Column indices are looked up by name on every bind. The cursor must therefore contain
        // these columns, but their order does not matter.
        final long id = cursor.getLong(cursor.getColumnIndex(Albums._ID));
        String title = cursor.getString(cursor.getColumnIndex(Albums.ALBUM));
        holder.title.setText(title);
        String artist = cursor.getString(cursor.getColumnIndex(Albums.ARTIST));
        holder.subtitle.setText(artist);

        // The art URI is built from the album id together with the ALBUM_ART path column. The
        // constant tag is passed along with the image load.
        final Uri uri = AlbumArt.resolveArtUri(id,
                cursor.getString((cursor.getColumnIndex(Albums.ALBUM_ART))));
        loadCoverArt(false, holder.coverArt, uri, IMAGE_TAG);
    }
}
