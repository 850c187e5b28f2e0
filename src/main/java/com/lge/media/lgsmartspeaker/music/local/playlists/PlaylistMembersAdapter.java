/*
 * Binds playlist-member cursor rows into list rows with title, artist, duration and cover art. The
 * constructor always turns the footer on. When the row being bound is at dragPosition, it
 * schedules a focus accessibility event 100 ms later for that row. requeryCursor supplies the
 * fourth applyItemState argument; it returns false here, and subclasses can override it.
 */
package com.lge.media.lgsmartspeaker.music.local.playlists;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import com.lge.media.lgsmartspeaker.CursorRecyclerAdapter;
import com.lge.media.lgsmartspeaker.MediaRecyclerAdapter;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;

public class PlaylistMembersAdapter extends CursorRecyclerAdapter<com.lge.media.lgsmartspeaker.item.MediaItem2, MediaRecyclerAdapter.MediaItemViewHolder> {

    private static final String coverArtTag = "d";

    public PlaylistMembersAdapter(Context context,
                                  Cursor c,
                                  MediaRecyclerAdapter.MediaItemViewHolder.ItemEventListener itemListener) {
        super(context, c, itemListener);
        // Set in the constructor, before any holder is created, because createViewHolder passes
        // hasFooter to each holder.
        hasFooter = true;
    }

    @Override
    public MediaItemViewHolder newViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    public void bindViewHolder(ListViewHolder holder, Cursor cursor) {
        int position = cursor.getPosition();
        holder.title.setText(cursor.getString(cursor.getColumnIndex("title")));
        holder.subtitle.setText(cursor.getString(cursor.getColumnIndex("artist")));
        long duration = cursor.getLong(cursor.getColumnIndex("duration"));
        holder.description.setText(AppUtils.formatDuration(duration));
        String albumArt = cursor.getString(cursor.getColumnIndex("album_art"));
        // A null art string becomes an empty Uri instead of being parsed as null.
        Uri albumArtUri = Uri.parse(albumArt == null ? "" : albumArt);
        loadCoverArt(true, holder.coverArt, albumArtUri, coverArtTag);

        applyItemState(holder, position, true, requeryCursor(), duration);

        if(dragPosition == position) {
            /**
             * Sending an accessibility focus event for this item after a short delay
             */
            Long delay = 100L;
            // In RxJava 1, Observable.timer emits on the computation scheduler by default, so the
            // post moves the event onto the view's UI thread.
            Observable.timer(delay, TimeUnit.MILLISECONDS)
                    .subscribe(id -> holder.itemLayout.post(() -> {
                            // The holder may be recycled during the delay. For example, if it is
                            // rebound to position 7 while dragPosition was 3, no event is sent.
                            if (holder.getAdapterPosition() == position) {
                                announceSelected(holder, id);
                            }
                        }),
                        e -> e.printStackTrace());
        }
    }

    private static void announceSelected(ListViewHolder holder, Long id) {
        holder.itemLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    @Override
    public void bindView(MediaItemViewHolder holder, Cursor cursor) {
        bindViewHolder((ListViewHolder)holder, cursor);
    }

    public MediaRecyclerAdapter.ListViewHolder createViewHolder(ViewGroup parent) {
        return ListViewHolder.create(inflater, parent, itemListener, hasFooter);
    }

    /**
     * Returns false in this class; subclasses can override it to change the flag passed to
     * applyItemState.
     */
    protected boolean requeryCursor() {
        return false;
    }

}
