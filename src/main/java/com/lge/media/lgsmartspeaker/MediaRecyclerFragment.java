/*
 * Base fragment for media lists. setUpView inflates a fast-scroll RecyclerView, takes the adapter
 * from the subclass's dismissCoachMarkIfShown and wires a link to the permission settings.
 * showProgress then swaps between the loading, permission and list views through the adapter's
 * empty-state callbacks. An overflow click records selectedPosition and opens a popup whose choice
 * onMenuItemClick routes to the queue helpers; these clone songs, hand them to the
 * PlaybackController singleton, then read PlaybackService2's static playlist and index. Edit mode,
 * select-all and drag reordering act on the adapter and on the views that
 * MediaRecyclerFragment_ViewBinding assigns to the protected fields.
 */
package com.lge.media.lgsmartspeaker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lge.media.lgsmartspeaker.item.MediaItem;
import com.lge.media.lgsmartspeaker.item.MediaItem2;
import com.lge.media.lgsmartspeaker.music.local.playlists.userplaylists.AddToPlaylistDialog;
import com.lge.media.lgsmartspeaker.playback.PlaybackController;
import com.lge.media.lgsmartspeaker.playback.services.PlaybackService2;
import com.lge.media.lgsmartspeaker.widget.recyclerview.DragListener;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * This class represents a {@link MediaFragment} that utilizes
 * a {@link FastScrollRecyclerView} to contain and display items
 */
public abstract class MediaRecyclerFragment<MEDIA extends MediaItem, ADAPTER extends MediaRecyclerAdapter<MEDIA, ?>>
        extends MediaFragment
        implements PopupMenu.OnMenuItemClickListener, MediaRecyclerAdapter.MediaItemViewHolder.ItemEventListener {

    /**
     * Marker read by reflection in onCreate. RUNTIME retention is what lets isAnnotationPresent
     * see it; it turns multiSelect on when the subclass or its direct superclass carries it.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface MultiSelect {
    }

    /**
     * Queue capacity, used only to word the message. Example: with 480 songs queued,
     * songsLeftInQueue is 20; if an add fills the queue to exactly 500, the message reports 20
     * instead of the requested count.
     */
    private static final int MAX_QUEUE = 500;

    /**
     * Request code given to AddToPlaylistDialog through setTargetFragment, so the dialog's result
     * can be routed back to this fragment.
     */
    private static final int TARGET_FRAGMENT_DIALOG = 121;

    /**
     * Supplied by dismissCoachMarkIfShown in setUpView. Most methods below use it without a null
     * check, so they assume the view has been created.
     */
    protected ADAPTER adapter;

    protected FastScrollRecyclerView recyclerView;

    protected View bottomEditLayout;

    protected TextView textViewEdit;

    protected TextView textViewEditConfirm;

    protected TextView textViewSelectAll;

    protected TextView textViewDeSelectAll;

    protected LinearLayout buttonRemove;

    protected LinearLayout buttonAddToPlaylist;

    protected LinearLayout buttonPlay;

    protected View divider1;

    protected View divider2;

    /**
     * Adapter position the open popup refers to, or -1 when the menu applies to the whole list.
     * onMenuItemClick picks its branch from this value.
     */
    protected int selectedPosition = -1;

    /**
     * Default handler opens the list-wide menu, which resets selectedPosition to -1.
     */
    protected ClickListener clickListener = this::showPopupMenu;

    /**
     * Last menu opened from onOverflowClick or showPopupMenu, kept so the next overflow click can
     * dismiss it first.
     */
    protected PopupMenu popupMenu = null;

    /**
     * Null until attachDragListener runs; until then onDragStart does nothing.
     */
    protected ItemTouchHelper itemTouchHelper = null;

    /**
     * Set in onCreate from the MultiSelect annotation. It decides whether the toolbar may scroll
     * when the list has content.
     */
    protected boolean multiSelect = false;

    public interface ClickListener {
        void onClick(View v);
    }

    /**
     * Default layout: a vertical LinearLayoutManager with a vertical divider between rows.
     */
    private View inflateView(LayoutInflater inflater, ViewGroup container) {
        final Context context = inflater.getContext();

        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        final RecyclerView.ItemDecoration itemDecoration =
                new DividerItemDecoration(inflater.getContext(), DividerItemDecoration.VERTICAL);

        final int fragmentId = R.layout.fragment_media_recycler;

        return setUpView(inflater, container, layoutManager, itemDecoration, fragmentId);
    }

    /**
     * Lets subclasses choose the layout manager and decoration while keeping the same layout
     * resource. A null decoration is skipped.
     */
    protected View setUpViewWithDecoration(LayoutInflater inflater, ViewGroup container,
                                           RecyclerView.LayoutManager layoutManager,
                                           RecyclerView.ItemDecoration itemDecoration) {
        final int fragmentId = R.layout.fragment_media_recycler;
        return setUpView(inflater, container, layoutManager, itemDecoration, fragmentId);
    }

    /**
     * The adapter must come from dismissCoachMarkIfShown before setAdapter, and the fields used by
     * showPermissionView and showProgress are bound here.
     */
    private View setUpView(LayoutInflater inflater, ViewGroup container,
                           RecyclerView.LayoutManager layoutManager,
                           RecyclerView.ItemDecoration itemDecoration,
                           int fragmentId) {
        final View view = inflater.inflate(fragmentId, container, false);

        adapter = dismissCoachMarkIfShown();
        recyclerView = (FastScrollRecyclerView) view.findViewById(android.R.id.list);

        // Fixed size means adapter changes don't resize the RecyclerView itself. The null animator
        // makes notifyDataSetChanged redraw rows without change animations.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(layoutManager);

        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Pausing and resuming touch only Picasso requests tagged with the concrete
                // subclass's simple name.
                final String tag = getTagName();
                final Picasso imageLoader = Picasso.with(getActivity());

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // Resume image loading for this fragment's tag once it is visible again
                        if (isResumed()) {
                            imageLoader.resumeTag(tag);
                        }
                        break;
                    // Loading pauses while a finger drags the list. It resumes on settle or idle,
                    // but only while the fragment is resumed.
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        imageLoader.pauseTag((Object) tag);
                        break;
                }
            }
        });
        // empty_view is shown by the adapter's onEmpty callback, and permission_view by
        // showPermissionView.
        loadingView = view.findViewById(R.id.empty_view);
        countText = (TextView) view.findViewById(R.id.empty_text);
        actionBarCustomView = view.findViewById(R.id.permission_view);

        TextView permissionTextView = (TextView) view.findViewById(R.id.go_to_permission_settings_text);

        SpannableString ss = new SpannableString(getString(R.string.permission_setting));
        // A tap anywhere in the text opens this app's system details screen, where permissions can
        // be granted.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", MediaApplication.getInstance().getPackageName(), null)
                );
                startActivity(intent);
            }
        };
        ss.setSpan(clickableSpan, 0, ss.length(), 0);
        // Set color to primary text color
        if (getContext() != null) {
            ss.setSpan(new ForegroundColorSpan(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.musicflow_primary_text)),
                    0, ss.length(), 0);
        }
        // LinkMovementMethod is needed for the ClickableSpan to receive taps at all.
        permissionTextView.setMovementMethod(LinkMovementMethod.getInstance());
        permissionTextView.setText(ss, TextView.BufferType.SPANNABLE);
        return view;
    }

    private String getTagName() {
        return getClass().getSimpleName();
    }

    /**
     * Calls setVisibility only when the state differs, and ignores a null view. Hidden means GONE,
     * so the view takes no layout space.
     */
    private void setViewVisible(View view, boolean shouldBeVisible) {
        if (view != null) {
            final int viewVisibility = view.getVisibility();
            final int viewStatus = shouldBeVisible ? View.VISIBLE : View.GONE;

            if (shouldBeVisible && viewVisibility != viewStatus) {
                view.setVisibility(viewStatus);
            } else if (!shouldBeVisible && viewVisibility != viewStatus) {
                view.setVisibility(viewStatus);
            }
        }
    }

    /**
     * List-wide menu. Resetting selectedPosition to -1 makes onMenuItemClick take the all-items
     * branch. Without an attached activity nothing is shown.
     */
    private void showPopupMenu(View view) {
        selectedPosition = -1;

        if (getActivity() != null) {
            popupMenu = new PopupMenu(getActivity(), view, Gravity.END);
            popupMenu.setOnMenuItemClickListener(this);
            popupMenu.getMenuInflater().inflate(R.menu.item_media_albums, popupMenu.getMenu());
            popupMenu.show();
        }
    }

    /**
     * Wraps getSelectedSongs in an Observable; toggleSelection defers it so the flagging runs on
     * the io scheduler.
     */
    private Observable getSelectionObservable(boolean select) {
        return Observable.just((Object) getSelectedSongs(select));
    }

    /**
     * Picks plural or singular text. A count of zero or less shows nothing; 3 gives the multi-song
     * message with 3 filled in.
     */
    private void showQueueMessage(int count) {
        final String message;
        if (count > 1) {
            message = getString(R.string.add_more_than_one_song_to_queue, count);
        } else if (count == 1) {
            message = getString(R.string.add_one_song_to_queue);
        } else {
            return;
        }
        showText(message);
    }

    /**
     * Passes on clones made with MediaItem2.clone, not the list's own items. A null list yields an
     * empty list.
     */
    private List<MediaItem2> copySongs(List<MediaItem2> songs) {
        List<MediaItem2> copies = new ArrayList<>();
        if (songs != null) {
            for (MediaItem2 song : songs) {
                copies.add((MediaItem2) song.clone());
            }
        }
        return copies;
    }

    /**
     * Refreshes the whole adapter so the changed selection flags redraw. It does so only while the
     * fragment is attached, because the call arrives asynchronously.
     */
    private void refreshAdapter(List songs) {
        if (isAdded()) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checks the runtime class, then only its direct superclass; an annotation further up the
        // hierarchy is not seen.
        multiSelect = getClass().isAnnotationPresent(MultiSelect.class);
        if (!multiSelect) {
            multiSelect = getClass().getSuperclass().isAnnotationPresent(MultiSelect.class);
        }
    }

    /**
     * Per-item menu. The position is recorded first so onMenuItemClick acts on that item; the
     * returned menu is not yet shown.
     */
    protected PopupMenu createPopupMenuAt(View view, int position) {
        selectedPosition = position;
        return onCoachMarkExitClick(view);
    }

    /**
     * Builds, without showing, a popup anchored to the end of the view, inflating whichever menu
     * showCoachMarkIfEnabled returns. Returns null when there is no activity.
     */
    protected PopupMenu onCoachMarkExitClick(View view) {
        if (getActivity() != null) {
            final PopupMenu popupMenu = new PopupMenu(getActivity(), view, Gravity.END);
            popupMenu.setOnMenuItemClickListener(this);
            popupMenu.getMenuInflater().inflate(showCoachMarkIfEnabled(), popupMenu.getMenu());
            return popupMenu;
        }

        return null;
    }

    protected abstract ADAPTER dismissCoachMarkIfShown();

    /**
     * Menu resource for per-item popups; subclasses can override it to supply another menu.
     */
    protected int showCoachMarkIfEnabled() {
        return R.menu.item_media;
    }

    @Override
    public void onDragStart(MediaRecyclerAdapter.MediaItemViewHolder viewHolder) {
        if (itemTouchHelper != null) {
            itemTouchHelper.startDrag(viewHolder);
        }
    }

    @Override
    public boolean onItemLongClick(View v, int position, long id) {
        return false;
    }

    /**
     * Dismisses any open menu before replacing the reference, so only one tracked popup is open at
     * a time.
     */
    @Override
    public void onOverflowClick(View v, int position, long id) {
        if (popupMenu != null) {
            popupMenu.dismiss();
        }

        popupMenu = createPopupMenuAt(v, position);
        if (popupMenu != null) {
            popupMenu.show();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // add_to_playlist and add_to_now_playing_list appear in both branches but act on one item
        // or on the whole list. Any id the chosen branch does not match returns false.
        if (selectedPosition >= 0) {
            // A null item leaves the click unhandled.
            final MediaItem selectedItem = adapter.getItem(selectedPosition);

            if (selectedItem != null) {
                switch (item.getItemId()) {
                    case R.id.play_next:
                        playNext(selectedItem);
                        return true;
                    case R.id.add_to_playlist:
                        showAddToPlaylist(selectedItem);
                        return true;
                    case R.id.add_to_now_playing_list:
                        addToNowPlaying(selectedItem);
                        return true;
                }
            }
        } else { // no item position: the menu applies to all items
            switch (item.getItemId()) {
                case R.id.play_all_songs:
                    // These casts assume every adapter item is a MediaItem2 in the list-wide case.
                    addAllToNowPlaying((List<MediaItem2>) adapter.getItems());
                    return true;
                case R.id.add_to_playlist:
                    showAddSongsToPlaylist((List<MediaItem2>) adapter.getItems());
                    return true;
                case R.id.add_to_now_playing_list:
                    addListToQueue((List<MediaItem2>) adapter.getItems());
                    return true;
            }
        }
        return false;
    }

    /**
     * Song: a clone is passed to controller.insertNext. Group: clones of its tracks go to
     * addAll. A group with no tracks returns before touching the queue index or the panel.
     * The activity must be a SlidingPanelActivity.
     */
    protected void playNext(MediaItem selectedItem) {

        boolean shouldShowQueueMessage = false;

        if (selectedItem != null) {
            final PlaybackController controller = PlaybackController.getInstance();
            // A MediaItem that is neither a song nor a group falls through with the flag false,
            // but still adjusts the index and the panel.
            if (selectedItem instanceof MediaItem2) {
                shouldShowQueueMessage
                        = controller.insertNext((MediaItem2) selectedItem.clone());
            } else if (selectedItem instanceof MediaItem.MediaItemGroup) {
                final List<MediaItem2> tracks = ((MediaItem.MediaItemGroup) selectedItem).getItems();

                if (tracks != null && !tracks.isEmpty()) {
                    shouldShowQueueMessage = controller.addAll(copySongs(tracks));
                } else {
                    return;
                }
            }
        } else {
            return;
        }

        // A current index of -1 means the queue has no current entry, so it is moved to 0.
        int i = PlaybackService2.getCurrentIndex();
        if (i == -1) {
            PlaybackService2.setCurrentIndex(0);
        }

        if (getActivity() != null) {
            ((SlidingPanelActivity) getActivity()).collapsePanelIfPlaying();
        }

        // Always reports one song, even when a group added several.
        if (shouldShowQueueMessage) {
            showQueueMessage(1);
        }

    }

    /**
     * Same flow as playNext, but a Song goes to append2 and a group's copies go to
     * insertAllNext.
     */
    protected void addToNowPlaying(MediaItem selectedItem) {
        boolean shouldShowQueueMessage = false;

        if (selectedItem != null) {
            final PlaybackController controller = PlaybackController.getInstance();
            if (selectedItem instanceof MediaItem2) {
                shouldShowQueueMessage = controller.append2((MediaItem2) selectedItem.clone());
            } else if (selectedItem instanceof MediaItem.MediaItemGroup) {
                final List<MediaItem2> tracks = ((MediaItem.MediaItemGroup) selectedItem).getItems();

                if (tracks != null && !tracks.isEmpty()) {
                    shouldShowQueueMessage = controller.insertAllNext(copySongs(tracks));
                } else {
                    return;
                }
            }
        } else {
            return;
        }

        int i = PlaybackService2.getCurrentIndex();
        if (i == -1) {
            PlaybackService2.setCurrentIndex(0);
        }

        if (getActivity() != null) {
            ((SlidingPanelActivity) getActivity()).collapsePanelIfPlaying();
        }

        if (shouldShowQueueMessage) {
            showQueueMessage(1);
        }
    }

    public void addListToQueue(List<MediaItem2> songs) {
        if (songs != null && !songs.isEmpty()) {
            // Free space is measured before the add so the message can say how many fit. Example:
            // 490 queued and 30 requested gives 10 if the queue ends at 500, otherwise 30.
            final int songsLeftInQueue = MAX_QUEUE - PlaybackService2.getPlaylist().size();

            boolean wasAdded = PlaybackController.getInstance()
                    .addAll(copySongs(songs));

            int currentIndex = PlaybackService2.getCurrentIndex();
            // With no current entry, index 0 is selected and the activity refreshes playback; an
            // existing index is left alone.
            if (currentIndex == -1) {
                PlaybackService2.setCurrentIndex(0);
                if (getActivity() != null) {
                    ((SlidingPanelActivity) getActivity()).refreshPlayback();
                }
            }
            // A false result from the controller shows no message.
            if (wasAdded) {
                if (PlaybackService2.getPlaylist().size() == MAX_QUEUE) {
                    showQueueMessage(songsLeftInQueue);
                } else {
                    int songsLeft = songs.size();
                    showQueueMessage(songsLeft);
                }
            }
        }
    }

    /**
     * Same as addListToQueue, but the copies go to appendAll.
     */
    protected void addAllToNowPlaying(List<MediaItem2> songs) {
        if (songs != null && !songs.isEmpty()) {
            final int songsLeftInQueue = MAX_QUEUE - PlaybackService2.getPlaylist().size();

            boolean wasAdded = PlaybackController.getInstance().appendAll(copySongs(songs));

            int currentIndex = PlaybackService2.getCurrentIndex();
            if (currentIndex == -1) {
                PlaybackService2.setCurrentIndex(0);
                if (getActivity() != null) {
                    ((SlidingPanelActivity) getActivity()).refreshPlayback();
                }
            }
            if (wasAdded) {
                if (PlaybackService2.getPlaylist().size() == MAX_QUEUE) {
                    showQueueMessage(songsLeftInQueue);
                } else {
                    int songsLeft = songs.size();
                    showQueueMessage(songsLeft);
                }
            }
        }
    }

    /**
     * Same reporting as addListToQueue, but uses insertAllNext and collapses the panel instead of
     * refreshing playback.
     */
    protected void playNextList(List<MediaItem2> songs) {
        if (songs != null && !songs.isEmpty()) {
            final int songsLeftInQueue = MAX_QUEUE - PlaybackService2.getPlaylist().size();

            boolean wasAdded = PlaybackController.getInstance().insertAllNext(copySongs(songs));

            int currentIndex = PlaybackService2.getCurrentIndex();
            if (currentIndex == -1) {
                PlaybackService2.setCurrentIndex(0);
            }

            // Unlike addListToQueue, the panel collapse runs whether or not the index was -1.
            if (getActivity() != null) {
                ((SlidingPanelActivity) getActivity()).collapsePanelIfPlaying();
            }

            if (wasAdded) {
                if (PlaybackService2.getPlaylist().size() == MAX_QUEUE) {
                    showQueueMessage(songsLeftInQueue);
                } else {
                    int songsLeft = songs.size();
                    showQueueMessage(songsLeft);
                }
            }
        }
    }

    /**
     * Shows only the permission link view. Toolbar scrolling is turned off unless multiSelect,
     * where it is left unchanged.
     */
    protected void showPermissionView() {
        SlidingPanelActivity activity = (SlidingPanelActivity) getActivity();

        setViewVisible(actionBarCustomView, true);
        setViewVisible(loadingView, false);
        setViewVisible(recyclerView, false);

        if (activity != null && !multiSelect) {
            activity.setToolbarScrollable(false);
        }
    }

    @Override
    protected void showProgress() {
        // Nothing is shown directly. The listener registered below picks the loading or the list
        // view as the adapter's data turns empty or not, using the activity captured here.
        final SlidingPanelActivity activity = (SlidingPanelActivity) getActivity();
        final MediaRecyclerAdapter.DataStateListener dataStateListener
                = new MediaRecyclerAdapter.DataStateListener() {
            @Override
            public void onEmpty() {
                setViewVisible(loadingView, true);
                setViewVisible(actionBarCustomView, false);
                setViewVisible(recyclerView, false);

                if (activity != null) {
                    activity.setToolbarScrollable(false);
                }
            }

            @Override
            public void onNotEmpty() {
                setViewVisible(loadingView, false);
                setViewVisible(actionBarCustomView, false);
                setViewVisible(recyclerView, true);

                if (activity != null) {
                    // Only multi-select screens let the toolbar scroll while the list has content.
                    if (multiSelect) {
                        activity.setToolbarScrollable(true);
                    } else {
                        activity.setToolbarScrollable(false);
                    }
                }
            }
        };

        // Without an adapter no listener is registered, and the views keep their current
        // visibility.
        if (adapter != null) {
            adapter.registerEmptyStateObserver(dataStateListener);
        }
    }

    /**
     * Builds a drag-only helper (up and down, no swipe directions) and attaches it to
     * recyclerView, so it must be called after setUpView. Moves are reported to dragListener,
     * which is responsible for reordering the data.
     */
    protected void attachDragListener(DragListener dragListener) {
        itemTouchHelper = new ItemTouchHelper(
                new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
                    @Override
                    public boolean onMove(RecyclerView recyclerView,
                                          RecyclerView.ViewHolder source,
                                          RecyclerView.ViewHolder target) {

                        // A drop onto a row of another view type is refused.
                        if (source.getItemViewType() != target.getItemViewType()) {
                            return false;
                        }

                        int sourcePosition = source.getAdapterPosition();
                        int targetPosition = target.getAdapterPosition();
                        // Each step of a drag reports one move from the current to the target
                        // position. Returning true tells the helper the move took place.
                        if (sourcePosition != targetPosition) {
                            dragListener.onItemMoved(sourcePosition, targetPosition);
                            return true;
                        }

                        return false;
                    }

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                    }

                    @Override
                    public boolean isItemViewSwipeEnabled() {
                        return false;
                    }

                    @Override
                    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                        super.onSelectedChanged(viewHolder, actionState);

                        // IDLE arrives when the dragged row is released, which is when onDragEnd
                        // fires.
                        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                            dragListener.onDragEnd();
                        }
                    }

                    @Override
                    public int interpolateOutOfBoundsScroll(RecyclerView recyclerView,
                                                            int viewSize,
                                                            int viewSizeOutOfBounds,
                                                            int totalSize,
                                                            long msSinceStartScroll) {
                        // Scroll at a fixed speed in the direction of the overflow
                        final int direction = (int) Math.signum(viewSizeOutOfBounds);
                        // Example: a row 35 px past the bottom edge gives signum 1 and 20 px per
                        // call; past the top edge gives -20; exactly at the edge gives 0.
                        return direction * 20;
                    }
                });

        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateView(inflater, container);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Leaving the screen drops edit mode, which also clears every item's selected flag.
        if (adapter != null && adapter.isEditMode()) {
            exitEditMode();
        }
    }

    @Override
    public void onDestroyView() {
        // Passes null in place of the listener that showProgress registered, before the views are
        // torn down.
        adapter.registerEmptyStateObserver((MediaRecyclerAdapter.DataStateListener) null);
        super.onDestroyView();
    }

    protected void edit() {
        enterEditMode();
    }

    protected void editConfirm() {
        exitEditMode();
    }

    /**
     * Expands the app bar, puts the adapter into edit mode and swaps the edit label for the
     * confirm and select-all labels.
     */
    protected void enterEditMode() {

        if (getActivity() != null) {
            ((SlidingPanelActivity) getActivity()).expandAppBar();

        }
        adapter.setEditMode(true);

        textViewEdit.setVisibility(View.GONE);
        textViewEditConfirm.setVisibility(View.VISIBLE);
        textViewSelectAll.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the normal header, hides the bottom action bar and clears every item's selected
     * flag asynchronously.
     */
    protected void exitEditMode() {
        adapter.setEditMode(false);

        textViewEdit.setVisibility(View.VISIBLE);
        textViewEditConfirm.setVisibility(View.GONE);
        textViewSelectAll.setVisibility(View.GONE);
        textViewDeSelectAll.setVisibility(View.GONE);
        bottomEditLayout.setVisibility(View.GONE);
        toggleSelection(false);
    }

    /**
     * Only one of select-all and deselect-all is visible at a time; each swaps to the other and
     * sets every item's flag.
     */
    protected void selectAll() {
        textViewSelectAll.setVisibility(View.GONE);
        textViewDeSelectAll.setVisibility(View.VISIBLE);
        toggleSelection(true);
    }

    protected void deSelectAll() {
        textViewSelectAll.setVisibility(View.VISIBLE);
        textViewDeSelectAll.setVisibility(View.GONE);
        toggleSelection(false);
    }

    /**
     * Remove button handler; it does nothing unless a subclass overrides removeSelected.
     */
    protected void remove() {
        removeSelected();
    }

    protected void removeSelected() {

    }

    /**
     * Empty by default; it is bound to the add-to-playlist button.
     */
    protected void addToPlaylist() {

    }

    /**
     * Empty by default; it is bound to the play button.
     */
    protected void addToQueueAndPlay() {

    }

    /**
     * Only gives the view an accessibility delegate that reports it as a Button, so screen readers
     * announce it as one. A null view is ignored.
     */
    protected void onCastButtonClick(View v) {
        if (v != null) {
            v.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                    super.onInitializeAccessibilityEvent(host, event);
                    event.setClassName(Button.class.getName());
                }

                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setClassName(Button.class.getName());
                }
            });
        }
    }

    protected void toggleSelection(boolean shouldSelect) {
        // Flags are set on an io thread and the adapter is refreshed on the main thread; errors
        // are only printed. refreshAdapter checks isAdded because the result may arrive after the
        // fragment is detached.
        Observable.defer((rx.functions.Func0<Observable<Object>>) () -> getSelectionObservable(shouldSelect))
                .doOnError((rx.functions.Action1<Throwable>) Throwable::printStackTrace)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(songs -> refreshAdapter((List) songs), (rx.functions.Action1<Throwable>) Throwable::printStackTrace);
    }

    /**
     * Changes the adapter's own items in place and returns that same list, not a copy; a null item
     * list is returned as null.
     */
    protected List<MediaItem2> getSelectedSongs(boolean shouldSelect) {
        final List<MediaItem2> items = (List<MediaItem2>) adapter.getItems();

        if (items != null) {
            for (MediaItem2 item : items) {
                item.setSelected(shouldSelect);
            }
        }

        return items;
    }

    public void showAddToPlaylist(MediaItem media) {
        AddToPlaylistDialog dialog = null;
        // A song is cloned, and a group's tracks are copied (a null track list gives an empty
        // one). Any other MediaItem opens no dialog.
        if (media instanceof MediaItem2) {
            dialog = AddToPlaylistDialog.newInstanceWithTrack((MediaItem2) media.clone());
        } else if (media instanceof MediaItem.MediaItemGroup) {
            List<MediaItem2> tracks = ((MediaItem.MediaItemGroup) media).getItems();
            dialog = AddToPlaylistDialog.newInstanceWithTracks(copySongs(tracks));
        }

        if (dialog != null) {
            dialog.setTargetFragment(this, TARGET_FRAGMENT_DIALOG);
            dialog.show(getFragmentManager(), "");
        }
    }

    public void showAddSongsToPlaylist(List<MediaItem2> tracks) {
        // Unlike showAddToPlaylist, this always shows a dialog; copySongs turns a null list into
        // an empty one.
        AddToPlaylistDialog dialog = AddToPlaylistDialog.newInstanceWithTracks(copySongs(tracks));
        dialog.setTargetFragment(this, TARGET_FRAGMENT_DIALOG);
        dialog.show(getFragmentManager(), "");
    }
}
