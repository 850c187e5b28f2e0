/*
 * Abstract RecyclerView adapter for lists of media items, with grid, list and container row
 * holders. RecyclerView's create and bind callbacks are routed to the subclass's newViewHolder and
 * bindItemHolder, while subclasses keep the items list. Each holder forwards row, long and
 * overflow taps to one shared ItemEventListener; a list holder also reports drag starts from its
 * handle. Edit mode and selection drive applyItemState, which sets the list row controls and its
 * spoken accessibility label. An optional observer tells a DataStateListener whether the list is
 * empty after each data change.
 */
package com.lge.media.lgsmartspeaker;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.albumart.AlbumArt;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.lge.media.lgsmartspeaker.item.MediaItem;
import com.lge.media.lgsmartspeaker.playback.PlaybackController;
import com.lge.media.lgsmartspeaker.playback.services.PlaybackService2;

import java.util.ArrayList;
import java.util.List;

/**
 * MEDIA is the item type and VH the holder type made by newViewHolder. bindHolder casts to VH
 * without a check, so both must match.
 */
public abstract class MediaRecyclerAdapter<MEDIA extends MediaItem, VH extends MediaRecyclerAdapter.MediaItemViewHolder> extends RecyclerView.Adapter {

    /**
     * At most one empty-state observer is registered at a time; registerEmptyStateObserver
     * replaces it.
     */
    private RecyclerView.AdapterDataObserver dataObserver;
    protected Context context;
    /**
     * Change this only through setEditMode, which also rebinds every row.
     */
    private boolean editMode = false;
    protected int dragPosition = 0;
    protected boolean hasFooter = false;
    protected LayoutInflater inflater;
    protected MediaItemViewHolder.ItemEventListener itemListener;
    /**
     * May be null; getSize and getItem then treat the list as empty.
     */
    List<MEDIA> items;

    public static class GridViewHolder extends MediaItemViewHolder {

        public static GridViewHolder create(LayoutInflater inflater, ViewGroup parent, ItemEventListener listener, boolean useLongClick) {
            View view = inflater.inflate(R.layout.item_albums_grid, parent, false);
            // Square cells, three per row
            int itemSize = parent.getMeasuredWidth() / 3;
            // For example, a 1080 px wide parent gives 360×360 cells. The division truncates, so
            // 1000 px gives 333 px cells. An unmeasured parent reports 0 and yields zero-size
            // cells.
            view.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
            return new GridViewHolder(view, listener, useLongClick);
        }

        public ImageView coverArt;
        public TextView subtitle;
        public TextView title;

        GridViewHolder(View itemView, ItemEventListener listener, boolean useLongClick) {
            super(itemView, listener, useLongClick);
            // Fills the view fields through the generated binding class; they stay null until this
            // runs.
            ButterKnife.bind(this, itemView);
        }
    }

    public static class ListViewHolder extends MediaItemViewHolder {

        public static ListViewHolder create(LayoutInflater inflater, ViewGroup parent, ItemEventListener listener, boolean useLongClick) {
            View view = inflater.inflate(R.layout.item_media_list, parent, false);
            AppUtils.setTouchHotspot(view);
            return new ListViewHolder(view, listener, useLongClick);
        }

        public CheckBox checkBox;
        public ImageView coverArt;
        public TextView description;
        public ImageView dragSortHandle;
        public ImageView imageDim;
        public RelativeLayout itemLayout;
        public ImageView listDim;
        public ImageView musicAnimation;
        public ImageButton overflowMenu;
        public TextView subtitle;
        public TextView title;

        public ListViewHolder(View itemView, ItemEventListener listener, boolean useLongClick) {
            super(itemView, listener, useLongClick);
            ButterKnife.bind(this, itemView);
            // Without a listener the overflow button and drag handle get no handlers, matching the
            // base class, which also skips the row click.
            if (listener != null) {
                // The holder handles overflow taps itself; onClick tells them apart from row taps
                // by view id.
                this.overflowMenu.setOnClickListener(this);
                this.dragSortHandle.setOnTouchListener((v, ev) -> onDragTouch(listener, v, ev));
            }
        }

        /**
         * Calls onDragStart once per press, on the down event only. It returns false so the touch
         * is not consumed and other handling of the gesture still runs.
         */
        private boolean onDragTouch(ItemEventListener listener, View v, MotionEvent ev) {
            // 0 is ACTION_DOWN: start dragging as soon as the handle is touched
            if (ev.getActionMasked() == 0) {
                listener.onDragStart(this);
            }
            return false;
        }
    }

    public static class MediaContainerViewHolder extends MediaItemViewHolder {

        public static MediaContainerViewHolder create(LayoutInflater inflater, ViewGroup parent, ItemEventListener listener, boolean useLongClick) {
            return new MediaContainerViewHolder(inflater.inflate(R.layout.item_media_contents_list, parent, false), listener, useLongClick);
        }

        public ImageView coverArt;
        public TextView title;

        MediaContainerViewHolder(View itemView, ItemEventListener listener, boolean useLongClick) {
            super(itemView, listener, useLongClick);
            ButterKnife.bind(this, itemView);
        }
    }

    public static abstract class MediaItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        /**
         * Stays null when no listener is given, and onClick and onLongClick check for that.
         */
        private ItemEventListener listener;

        public interface ItemEventListener {
            void onDragStart(MediaItemViewHolder mediaItemViewHolder);

            void onItemClick(View view, int position, long id);

            boolean onItemLongClick(View view, int position, long id);

            void onOverflowClick(View view, int position, long id);
        }

        public MediaItemViewHolder(View itemView, ItemEventListener listener, boolean isLongClickable) {
            super(itemView);
            if (listener != null) {
                this.listener = listener;
                itemView.setOnClickListener(this);
                if (isLongClickable) {
                    itemView.setOnLongClickListener(this);
                }
            }
        }

        public void onClick(View v) {
            if (this.listener != null) {
                // getAdapterPosition is negative while the item is being removed or the adapter is
                // updating, so such taps are dropped.
                int pos = getAdapterPosition();
                if (pos >= 0) {
                    if (v.getId() == R.id.list_item_overflow_menu) {
                        this.listener.onOverflowClick(v, pos, getItemId());
                    } else {
                        this.listener.onItemClick(v, pos, getItemId());
                    }
                }
            }
        }

        public boolean onLongClick(View v) {
            if (this.listener == null) {
                return false;
            }
            this.listener.onItemLongClick(v, getAdapterPosition(), getItemId());
            return true;
        }
    }

    /**
     * Told after each observed data change whether the adapter holds any items.
     */
    interface DataStateListener {
        void onEmpty();

        void onNotEmpty();
    }

    /**
     * Called on every bind through bindHolder. It must fully reset recycled holders, since views
     * keep their state from the previous item.
     */
    protected abstract void bindItemHolder(int position, VH holder);

    /**
     * Receives no view type, so a subclass gets one holder kind for all rows.
     */
    protected abstract VH newViewHolder(ViewGroup parent);

    public MediaRecyclerAdapter(Context context, MediaItemViewHolder.ItemEventListener itemListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.itemListener = itemListener;
    }

    /**
     * viewType is dropped here; each row comes from newViewHolder.
     */
    public MediaItemViewHolder createMediaViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent);
    }

    /**
     * Sets a list row's controls for the current mode and installs an accessibility delegate that
     * joins the row's text views into its spoken label, with no separator. The delegate captures
     * pos and duration, so it must be reinstalled on every bind.
     */
    protected void applyItemState(ListViewHolder holder, int pos, boolean isOverflowMenuVisible, boolean needDimBitmap, long duration) {
        // 8 is View.GONE and 0 is View.VISIBLE; the check box is hidden in both modes.
        holder.checkBox.setVisibility(8);
        if (this.editMode) {
            holder.overflowMenu.setVisibility(8);
            // When needDimBitmap is false, the handle and description are not touched, so they
            // keep whatever visibility a previous bind gave this recycled row.
            if (needDimBitmap) {
                holder.dragSortHandle.setVisibility(0);
                holder.description.setVisibility(8);
            }
            if (isItemSelected(pos)) {
                holder.listDim.setVisibility(0);
            } else {
                holder.listDim.setVisibility(8);
            }
            holder.itemLayout.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    ArrayList<View> views = new ArrayList<>();
                    host.addChildrenForAccessibility(views);
                    StringBuilder builder = new StringBuilder();
                    for (View view : views) {
                        if (view instanceof TextView) {
                            builder.append(((TextView) view).getText());
                        }
                    }
                    // Selection is re-read when the label is built, not when the row was bound.
                    // Selected rows wrap the joined text in R.string.label_selected.
                    info.setContentDescription(isItemSelected(pos) ? MediaRecyclerAdapter.this.getContext().getString(R.string.label_selected, new Object[]{builder.toString()}) : builder.toString());
                }
            });
            // The early return skips all normal-mode setup, including the overflow button's
            // content description.
            return;
        }
        if (isOverflowMenuVisible) {
            holder.overflowMenu.setVisibility(0);
            holder.overflowMenu.setFocusable(false);
            // getItem returns null past the end of the list, and then no description is set.
            if (getItem(pos) != null) {
                holder.overflowMenu.setContentDescription(this.context.getString(R.string.label_option, new Object[]{getItem(pos).getTitle()}));
            }
        } else {
            holder.overflowMenu.setVisibility(8);
        }
        if (needDimBitmap) {
            holder.dragSortHandle.setVisibility(8);
            holder.description.setVisibility(0);
        }
        holder.listDim.setVisibility(8);
        holder.checkBox.setVisibility(8);
        holder.itemLayout.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                ArrayList<View> views = new ArrayList<>();
                host.addChildrenForAccessibility(views);
                StringBuilder builder = new StringBuilder();
                for (View view : views) {
                    if (view instanceof TextView) {
                        // The description view's own text is not read aloud. The formatted
                        // duration is used instead, and nothing is added when duration is 0 or
                        // less.
                        if (view.getId() == R.id.list_item_desc) {
                            if (duration > 0) {
                                builder.append(AppUtils.getDurationText(MediaRecyclerAdapter.this.getContext(), duration));
                            }
                        } else {
                            builder.append(((TextView) view).getText());
                        }
                    }
                }
                // The now-playing label applies only when this row is the service's current index
                // and the controller reports playing.
                info.setContentDescription(pos == PlaybackService2.getCurrentIndex() && PlaybackController.getInstance().isPlaying() ? MediaRecyclerAdapter.this.getContext().getString(R.string.label_now_playing, new Object[]{builder.toString()}) : builder.toString());
            }
        });
    }

    /**
     * Hook for subclasses to swap how cover art is loaded. By default it passes every argument to
     * AlbumArt.showAlbumArt.
     */
    protected void loadCoverArt(boolean isFirstLoad, ImageView coverArt, Uri uri, String albumArtUri) {
        AlbumArt.showAlbumArt(isFirstLoad, coverArt, uri, albumArtUri);
    }

    public int getSize() {
        // A null list counts as 0 items.
        return getItems() != null ? getItems().size() : 0;
    }

    public List<MEDIA> getItems() {
        return this.items;
    }

    public MEDIA getItem(int position) {
        List<MEDIA> items = getItems();
        // For example, with 3 items, position 3 returns null instead of throwing.
        return (items == null || position >= items.size()) ? null : items.get(position);
    }

    protected Context getContext() {
        return this.context;
    }

    public final void bindHolder(MediaItemViewHolder holder, int pos) {
        // Unchecked cast; holder must come from this adapter's newViewHolder.
        bindItemHolder(pos, (VH) holder);
    }

    public void setDragPosition(int position) {
        this.dragPosition = position;
    }

    public boolean isEditMode() {
        return this.editMode;
    }

    public void setEditMode(boolean edit) {
        // Each mode change resets dragPosition to 0, then rebinds every row so applyItemState runs
        // again with the new mode.
        this.dragPosition = 0;
        this.editMode = edit;
        notifyDataSetChanged();
    }

    private boolean isItemSelected(int position) {
        MEDIA item = getItem(position);
        // Out-of-range positions and missing lists count as not selected.
        return item != null && item.isSelected();
    }

    private void notifyEmptyState(DataStateListener listener) {
        int count = getItemCount();
        if (listener != null) {
            if (count == 0) {
                listener.onEmpty();
            } else {
                listener.onNotEmpty();
            }
        }
    }

    void registerEmptyStateObserver(DataStateListener listener) {
        // Removing the previous observer first means at most one listener is notified.
        if (this.dataObserver != null) {
            unregisterAdapterDataObserver(this.dataObserver);
            this.dataObserver = null;
        }
        // Passing null only unregisters the current observer.
        if (listener != null) {
            // Only these three events re-check emptiness; range changes and moves leave the count
            // unchanged.
            this.dataObserver = new RecyclerView.AdapterDataObserver() {
                public void onChanged() {
                    notifyEmptyState(listener);
                }

                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyEmptyState(listener);
                }

                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyEmptyState(listener);
                }
            };
            registerAdapterDataObserver(this.dataObserver);
            // Reports the current state at once, without waiting for the next data change.
            notifyEmptyState(listener);
        }
    }

    /**
     * Final, so the row count always follows getSize and the items list.
     */
    public final int getItemCount() {
        return getSize();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Casts to the base holder; every holder made by createMediaViewHolder extends it.
        bindHolder((MediaItemViewHolder) holder, position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes through to createMediaViewHolder, which ignores viewType.
        return createMediaViewHolder(parent, viewType);
    }
}
