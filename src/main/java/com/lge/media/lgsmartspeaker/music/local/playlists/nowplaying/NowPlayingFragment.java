/*
 * Screen for the now-playing queue, built on MediaRecyclerFragment with a NowPlayingAdapter from
 * onRetryConnection. playbackListener is registered in onStart and removed in onStop, so playback
 * events redraw the list only while the screen is started. A plain tap passes the row position and
 * 0 to the controller's updateQueueItem. A long press enters edit mode with that row selected, and
 * in edit mode taps toggle selection until removeSelected hands the selected positions to the
 * controller. Dragging reorders the service playlist in place and shifts the current index so the
 * same track stays current.
 */
package com.lge.media.lgsmartspeaker.music.local.playlists.nowplaying;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.MediaRecyclerAdapter;
import com.lge.media.lgsmartspeaker.MediaRecyclerFragment;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.EventLogger;
import com.lge.media.lgsmartspeaker.item.MediaItem2;
import com.lge.media.lgsmartspeaker.playback.PlaybackController;
import com.lge.media.lgsmartspeaker.playback.callback.NullPlaybackListener;
import com.lge.media.lgsmartspeaker.playback.callback.PlaybackListener;
import com.lge.media.lgsmartspeaker.playback.services.PlaybackService2;
import com.lge.media.lgsmartspeaker.widget.recyclerview.DragListener;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class NowPlayingFragment extends MediaRecyclerFragment
{

    public static NowPlayingFragment newInstance() {
        return new NowPlayingFragment();
    }

    /**
     * The emitted value is ignored; the method only redraws all rows and serves as the subscriber
     * in disableCoachMark.
     */
    private void refreshList(Integer value) {
        ((NowPlayingAdapter)adapter).notifyDataSetChanged();
    }

    private void updateTitle() {
        // The count comes from the live service playlist, so calling this after each removal keeps
        // the title in step with the queue.
        setTitleWithCount(getString(R.string.now_playing), PlaybackService2.getPlaylist().size());
    }

    @Override
    public void onItemClick(View view, int i, long id) {
        ((NowPlayingAdapter)adapter).setDragPosition(i);
        // The tapped position is recorded first, so the next bind announces that row; edit mode
        // then decides between toggling the row's selection and the controller call below.
        if (((NowPlayingAdapter)adapter).isEditMode()) {
            MediaItem2 item = (MediaItem2) ((NowPlayingAdapter)adapter).getItem(i);
            if (item != null) {
                String artist = item.getArtist();
                String artistName = artist == null || artist.equals("<unknown>") ? getContext().getResources().getString(R.string.artist_unknown) : artist;
                item.toggleSelected();

                ((NowPlayingAdapter)adapter).notifyDataSetChanged();
                // The announcement joins the track title and artist name and passes them to the
                // label_selected string.
                view.announceForAccessibility(getString(R.string.label_selected, item.getTrackTitle() + artistName));
            }
        } else {
            // Outside edit mode the tap passes queue position i and 0L to the controller.
            PlaybackController.getInstance().updateQueueItem(i, 0L);
        }
    }

    @Override
    protected MediaRecyclerAdapter dismissCoachMarkIfShown() {
        // A fresh adapter is built on each call, through onRetryConnection.
        return onRetryConnection();
    }

    protected NowPlayingAdapter onRetryConnection() {
        return new NowPlayingAdapter(getActivity(), this);
    }

    @Override
    public boolean onItemLongClick(View view, int position, long l) {
        ((NowPlayingAdapter)adapter).setDragPosition(position);
        // A long press acts only outside edit mode; returning false in edit mode leaves the event
        // unconsumed.
        if (!((NowPlayingAdapter)adapter).isEditMode()) {
            enterEditMode();
            MediaItem2 item = ((NowPlayingAdapter)adapter).getItems().get(position);
            item.setSelected(true);
            ((NowPlayingAdapter)adapter).notifyDataSetChanged();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is registered under this fragment, which is the key that removeListener
        // uses in onStop.
        PlaybackService2.addListener(this, playbackListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        PlaybackService2.removeListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateTitle();
    }

    private PlaybackListener playbackListener = new NullPlaybackListener() {
        @Override
        public void onPlaybackStopped() {
            // Each callback checks isAdded and the adapter, because events may arrive while the
            // fragment is detached or before its adapter exists.
            if (isAdded() && adapter != null) {
                ((NowPlayingAdapter)adapter).refresh();
            }
        }

        @Override
        public void onVolumeChanged(int targetVolume) {
            if (isAdded() && adapter != null) {
                ((NowPlayingAdapter)adapter).refresh();
            }
        }

        @Override
        public void onProgressChanged(long position, boolean fromUser) {
            if (isAdded() && adapter != null) {
                // Only seeks made by the user redraw the list; other progress updates leave the
                // rows alone, so they are not rebound on every tick.
                if (fromUser) {
                    ((NowPlayingAdapter)adapter).refresh();
                }
            }
        }

        @Override
        public void onPlaybackStateChanged(MediaItem2 mediaItem, int state, long position) {
            if (isAdded() && adapter != null) {
                ((NowPlayingAdapter)adapter).refresh();
            }
        }
    };

    public void disableCoachMark(){
        // Runs refreshList on the main thread, so the redraw at drag end is safe even if it is
        // triggered off that thread.
        Observable.just(Integer.valueOf(1)).observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> refreshList(integer), Throwable::printStackTrace);
    }

    private DragListener moveListener = new DragListener() {

        @Override
        public void onItemMoved(int from, int to) {
            // Example: with the current index at 2, moving 0 to 3 shifts the current track left to
            // 1; moving 4 to 1 shifts it right to 3; moving 2 itself makes 3 current.
            if (from != to) {
                // Keep the current index pointing at the same track after the move.
                int currentIndex = PlaybackService2.getCurrentIndex();
                if (from == currentIndex) {
                    PlaybackService2.setCurrentIndex(to);
                } else if (from < currentIndex && currentIndex <= to) {
                    PlaybackService2.setCurrentIndex(currentIndex - 1);
                } else if (to <= currentIndex && currentIndex < from) {
                    PlaybackService2.setCurrentIndex(currentIndex + 1);
                }
                List<MediaItem2> playlist = PlaybackService2.getPlaylist();
                // The item is removed first, so to indexes the shortened list, which matches how
                // notifyItemMoved reads from and to.
                playlist.add(to, playlist.remove(from));
                ((NowPlayingAdapter)adapter).setDragPosition(to);
                ((NowPlayingAdapter)adapter).notifyItemMoved(from, to);
            }
        }

        @Override
        public void onDragEnd() {
            disableCoachMark();
        }
    };

    @Override
    protected int showCoachMarkIfEnabled() {
        // Returns the menu resource for the item list.
        return R.menu.item_now_playing_list;
    }

    @Override
    protected void removeSelected() {
        List<MediaItem2> playlist = PlaybackService2.getPlaylist();
        List<Integer> selectedPositions = new ArrayList<>();
        // Positions are collected in ascending order from the live playlist before anything is
        // removed, so they all refer to one consistent state.
        for (int i = 0; i < playlist.size(); i++) {
            MediaItem2 item = playlist.get(i);
            if (item.isSelected()) {
                selectedPositions.add(i);
            }
        }
        // With nothing selected, only a toast is shown and edit mode stays on.
        if (selectedPositions.isEmpty()) {
            showToastRes(R.string.select_song);
        } else {
            String label;
            // More than one selected position gets the counted message; exactly one gets the
            // single-song message.
            if (selectedPositions.size() > 1) {
                label = getString(R.string.remove_more_than_one_song_from_playlist, selectedPositions.size());
                showText(label);
            } else if (selectedPositions.size() == 1) {
                label = getString(R.string.remove_one_song_from_playlist);
                showText(label);
            }
            // The controller does the removal. Edit mode is then left, rows are redrawn and the
            // title count is updated from the shortened playlist.
            PlaybackController.getInstance().removeTracks(selectedPositions);
            exitEditMode();
            ((NowPlayingAdapter)adapter).notifyDataSetChanged();
            ((NowPlayingAdapter)adapter).refresh();
            updateTitle();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs a monitoring event each time the fragment is created.
        EventLogger.logMonitorEvent("lg_mf2_monitoring_now_playing");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        view.findViewById(R.id.layout_edit).setVisibility(View.VISIBLE);
        // The drag listener is attached here, so reordering works only once the view exists.
        attachDragListener(moveListener);
        showProgress();
        // countText is given the empty-queue message.
        countText.setText(R.string.no_song_in_now_playinglist);
        onCastButtonClick(textViewEdit);
        onCastButtonClick(textViewEditConfirm);
        onCastButtonClick(textViewSelectAll);
        onCastButtonClick(textViewDeSelectAll);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        deSelectAll();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // selectedPosition may be negative or past the end after the queue changes; out of range,
        // the click falls through to the base class.
        if (selectedPosition >= 0 && selectedPosition < PlaybackService2.getPlaylist().size()) {
            MediaItem2 mediaItem = PlaybackService2.getPlaylist().get(selectedPosition);
            if (mediaItem != null) {
                int itemId = item.getItemId();
                if (itemId == R.id.add_to_playlist) {
                    showAddToPlaylist(mediaItem);
                    return true;
                } else if (itemId == R.id.remove_from_playlist) {
                    // After the removal, notifyItemRemoved animates the row away, and the full
                    // refresh redraws the current-row highlight, because positions after the
                    // removed one have shifted.
                    PlaybackController.getInstance().removeAt(selectedPosition);
                    ((NowPlayingAdapter)adapter).notifyItemRemoved(selectedPosition);
                    ((NowPlayingAdapter)adapter).refresh();
                    updateTitle();
                    showText(getString(R.string.remove_one_song_from_playlist));
                    return true;
                }
            }
        }
        return super.onMenuItemClick(item);
    }

    @Override
    protected void enterEditMode() {
        super.enterEditMode();
        // Edit mode hides the dividers, play and add-to-playlist buttons, and shows the remove
        // button and the bottom edit bar.
        divider1.setVisibility(View.GONE);
        divider2.setVisibility(View.GONE);
        buttonPlay.setVisibility(View.GONE);
        buttonAddToPlaylist.setVisibility(View.GONE);
        buttonRemove.setVisibility(View.VISIBLE);
        bottomEditLayout.setVisibility(View.VISIBLE);
        getSelectedSongs(false);
    }
}
