/*
 * Binds genre rows (name, song count, overflow menu and cover art) from a cursor with _id, name,
 * _count and album_art columns. A missing or empty name falls back to the genre_unknown text, and
 * the row with id -2 gets no art Uri. Holders come from createViewHolder with the description line
 * hidden, and bindView casts them back to ListViewHolder.
 */
package com.lge.media.lgsmartspeaker.music.local.genres;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lge.media.lgsmartspeaker.CursorRecyclerAdapter;
import com.lge.media.lgsmartspeaker.MediaRecyclerAdapter;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;

public class GenresAdapter extends CursorRecyclerAdapter {
    private static final String coverKey = "b";

    public GenresAdapter(Context context, Cursor cursor, MediaRecyclerAdapter.MediaItemViewHolder.ItemEventListener clickListener) {
        super(context, cursor, clickListener);
    }

    @Override
    public MediaRecyclerAdapter.MediaItemViewHolder newViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    public void bindItem(MediaRecyclerAdapter.ListViewHolder holder, Cursor cursor) {
        String title = cursor.getString(cursor.getColumnIndex("name"));
        // Null and empty names both show the genre_unknown text, which is then also the title used
        // in the overflow button's content description.
        if (title == null || title.isEmpty()) {
            title = getContext().getResources().getString(R.string.genre_unknown);
        }
        holder.title.setText(title);
        long genreId = cursor.getLong(cursor.getColumnIndex("_id"));
        int songCount = cursor.getInt(cursor.getColumnIndex("_count"));
        holder.subtitle.setText(AppUtils.getSongCountText(getContext(), songCount));
        // enabled comes from the base adapter; when it is clear the overflow button is removed
        // from layout (GONE), not just hidden.
        if (enabled) {
            holder.overflowMenu.setVisibility(View.VISIBLE);
            holder.overflowMenu.setFocusable(false);
            // label_option is formatted with the title, so each row's button is described with its
            // genre name.
            holder.overflowMenu.setContentDescription(context.getString(R.string.label_option, new Object[]{title}));
        } else {
            holder.overflowMenu.setVisibility(View.GONE);
        }
        Uri albumArtUri;
        ImageView imageView;
        // The row for songs without a genre (id -2) has no cover art
        if (genreId != -2) {
            albumArtUri = Uri.parse(cursor.getString(cursor.getColumnIndex("album_art")));
            imageView = holder.coverArt;
        } else {
            imageView = holder.coverArt;
            albumArtUri = null;
        }
        loadCoverArt(false, imageView, albumArtUri, coverKey);
    }

    @Override
    public void bindView(MediaRecyclerAdapter.MediaItemViewHolder viewHolder, Cursor cursor) {
        bindItem((MediaRecyclerAdapter.ListViewHolder) viewHolder, cursor);
    }

    public MediaRecyclerAdapter.ListViewHolder createViewHolder(ViewGroup parent) {
        MediaRecyclerAdapter.ListViewHolder holder = MediaRecyclerAdapter.ListViewHolder.create(inflater, parent, itemListener, hasFooter);
        // Genre rows carry no duration, so the description line is hidden once per holder rather
        // than on each bind.
        holder.description.setVisibility(View.GONE);
        return holder;
    }
}
