/*
 * Shows each media server row of a cursor as a container item with the server's title and an icon
 * loaded through Picasso. The cursor must provide "title" and "album_art" columns; bindView casts
 * every holder to a container holder made by createViewHolder and hands it to bindServerItem.
 */
package com.lge.media.lgsmartspeaker.music.remote;

import android.content.Context;
import android.database.Cursor;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.lge.media.lgsmartspeaker.CursorRecyclerAdapter;
import com.lge.media.lgsmartspeaker.MediaRecyclerAdapter;
import com.lge.media.lgsmartspeaker.R;

/**
 * 미디어 서버 목록을 보여주는 어댑터이다.
 */

public class MediaServerAdapter extends CursorRecyclerAdapter {

    private static final String TAG = "b";

    public MediaServerAdapter(Context context, Cursor c, MediaRecyclerAdapter.MediaItemViewHolder.ItemEventListener itemListener) {
        super(context, c, itemListener);
    }

    @Override
    public MediaRecyclerAdapter.MediaItemViewHolder newViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    public void bindServerItem(MediaRecyclerAdapter.MediaContainerViewHolder vh, Cursor c) {
        vh.title.setText(c.getString(c.getColumnIndex("title")));

        String uri = c.getString(c.getColumnIndex("album_art"));

        // 아이콘 주소가 http이면 그 이미지를, 아니면 기본 서버 이미지를 보여준다.
        (uri != null && uri.startsWith("http://")
                ? Picasso.with(getContext())
                        .load(uri)
                        .placeholder(R.drawable.img_music_list_server)
                        .error(R.drawable.img_music_list_server)
                : Picasso.with(getContext())
                        .load(R.drawable.img_music_list_server)).fit().into(vh.coverArt);
    }

    @Override
    public void bindView(MediaRecyclerAdapter.MediaItemViewHolder holder, Cursor cursor) {
        MediaRecyclerAdapter.MediaContainerViewHolder vh2 = (MediaRecyclerAdapter.MediaContainerViewHolder) holder;
        bindServerItem(vh2, cursor);
    }

    public MediaRecyclerAdapter.MediaContainerViewHolder createViewHolder(ViewGroup parent) {
        return MediaRecyclerAdapter.MediaContainerViewHolder.create(inflater, parent, itemListener, hasFooter);
    }
}
