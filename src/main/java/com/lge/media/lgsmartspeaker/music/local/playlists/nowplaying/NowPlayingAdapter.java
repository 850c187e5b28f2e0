/*
 * Shows the now-playing queue as list rows, reading every row directly from the shared playlist in
 * PlaybackService2 rather than from a copy held by the adapter. bindItem fills in the title, the
 * artist (with a fallback), album art and duration. It then marks the row at the service's current
 * index with a dim overlay, highlight text colors, a selected overflow icon and an animation that
 * runs only while playback is active. refresh redraws every row, so callers use it after the
 * playlist or the playback state changes.
 */
package com.lge.media.lgsmartspeaker.music.local.playlists.nowplaying;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lge.media.lgsmartspeaker.MediaRecyclerAdapter;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.AlbumArt;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.lge.media.lgsmartspeaker.item.MediaItem2;
import com.lge.media.lgsmartspeaker.playback.PlaybackController;
import com.lge.media.lgsmartspeaker.playback.services.PlaybackService2;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

public class NowPlayingAdapter extends MediaRecyclerAdapter
{
    private static final String TAG = "a";
    int highlightColor;
    int normalColor;

    public NowPlayingAdapter(Context context, MediaItemViewHolder.ItemEventListener listener)
    {
        super(context, listener);
        // Both colors are resolved once here, and setTextColorForState picks one of them per row
        // by comparing the row with the current index.
        highlightColor = ContextCompat.getColor(context, R.color.playlist_title_highlight);
        normalColor = ContextCompat.getColor(context, R.color.playlist_title_normal);
        // hasFooter is passed on to ListViewHolder.create in createViewHolder, so every holder
        // this adapter builds is created with a footer.
        hasFooter = true;
    }

    @Override
    public MediaItemViewHolder newViewHolder(ViewGroup parent)
    {
        return createViewHolder(parent);
    }

    public void refresh()
    {
        notifyDataSetChanged();
    }

    public void bindItem(int pos, final ListViewHolder holder) {
        // Reads the service playlist itself, so pos must be below its size or get throws; the list
        // and getItems always see the same data.
        MediaItem2 item = PlaybackService2.getPlaylist().get(pos);
        holder.title.setText(item.getTrackTitle());

        String artist = item.getArtist();
        // A null artist or the literal "<unknown>" is replaced by the localized unknown-artist
        // string; the fragment's edit-mode tap uses the same rule.
        String artistName = artist == null || artist.equals("<unknown>") ? getContext().getResources().getString(R.string.artist_unknown) : artist;
        holder.subtitle.setText(artistName);
        Uri uri = item.getAlbumArtUri();
        AlbumArt.showAlbumArt(true, holder.coverArt, uri, TAG);

        long dur = item.getDuration();
        holder.description.setText(AppUtils.formatDuration(dur));
        // The cast requires the animation view's background to be an AnimationDrawable; any other
        // drawable throws ClassCastException here.
        AnimationDrawable background = (AnimationDrawable) holder.musicAnimation.getBackground();
        if (pos == PlaybackService2.getCurrentIndex()) {
            holder.imageDim.setVisibility(View.VISIBLE);
            holder.musicAnimation.setVisibility(View.VISIBLE);
            // On the current row the animation runs only while playing. Otherwise it stays
            // visible but stopped.
            if (PlaybackController.getInstance().isPlaying()) {
                background.start();
            } else {
                background.stop();
            }
        } else {
            // Recycled holders can still carry a running animation from an earlier current row;
            // stopping it and rewinding to frame 0 keeps it from resuming mid-sequence when the
            // holder next becomes current.
            if (background.isRunning()) {
                background.stop();
                background.selectDrawable(0);
            }
            holder.imageDim.setVisibility(View.GONE);
            holder.musicAnimation.setVisibility(View.GONE);
        }

        setTextColorForState(holder.title, pos);
        setTextColorForState(holder.subtitle, pos);
        setTextColorForState(holder.description, pos);
        setOverflowIcon(holder.overflowMenu, pos);
        applyItemState(holder, pos, true, true, dur);
        // dragPosition is set by the fragment on tap, long press and drag. Only that row announces
        // itself: the timer fires after 100 ms and posts the announcement to the item layout's
        // queue, so it runs after this bind has finished.
        if (dragPosition == pos) {
            Observable.timer(100L, TimeUnit.MILLISECONDS).subscribe(selectedId -> {
                holder.itemLayout.post(() -> announceSelection(holder, selectedId));
            }, Throwable::printStackTrace);
        }
    }

    private void setOverflowIcon(ImageButton view, int pos) {
        view.setImageResource(pos == PlaybackService2.getCurrentIndex() ? R.drawable.icon_music_list_more_sel : R.drawable.icon_music_list_more);
    }

    private void setTextColorForState(TextView textView, int pos) {
        textView.setTextColor(pos == PlaybackService2.getCurrentIndex() ? highlightColor : normalColor);
    }

    /**
     * Sends a focus event from the row so accessibility services read it out; the timer value
     * passed in is not used.
     */
    private static void announceSelection(ListViewHolder holder, Long selectedId) {
        holder.itemLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    @Override
    public void bindItemHolder(int pos, MediaItemViewHolder viewHolder) {
        bindItem(pos, (ListViewHolder) viewHolder);
    }

    public ListViewHolder createViewHolder(ViewGroup parent) {
        return MediaRecyclerAdapter.ListViewHolder.create(inflater,
                parent, itemListener, hasFooter);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so an id belongs to a slot in the list, not to a track, and it
        // changes when rows move.
        return i;
    }

    @Override
    public List<MediaItem2> getItems() {
        // Returns the service list itself, so changes the fragment makes through getItems act on
        // the live queue.
        return PlaybackService2.getPlaylist();
    }
}
