/*
 * Binds the eleven views of a media list row to the list holder's public fields, and clears them
 * when the row is released. The constructor must find every id in the row layout with the expected
 * widget type. unbind nulls each field, and a second call throws because the target reference is
 * dropped first.
 */
package com.lge.media.lgsmartspeaker;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MediaRecyclerAdapter$ListViewHolder_ViewBinding implements Unbinder {
    private MediaRecyclerAdapter.ListViewHolder target;

    public MediaRecyclerAdapter$ListViewHolder_ViewBinding(MediaRecyclerAdapter.ListViewHolder target, View source) {
        this.target = target;
        // Each lookup is required. If the layout lacks the id or holds another widget type, the
        // library throws and the holder is never built, so any layout change must keep these ids
        // and types.
        target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", RelativeLayout.class);
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.list_item_check_box, "field 'checkBox'", CheckBox.class);
        target.coverArt = Utils.findRequiredViewAsType(source, R.id.list_item_cover_art, "field 'coverArt'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.list_item_title, "field 'title'", TextView.class);
        target.subtitle = Utils.findRequiredViewAsType(source, R.id.list_item_subtitle, "field 'subtitle'", TextView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.list_item_desc, "field 'description'", TextView.class);
        target.dragSortHandle = Utils.findRequiredViewAsType(source, R.id.list_item_drag_sort_handle, "field 'dragSortHandle'", ImageView.class);
        // This id is the one MediaItemViewHolder.onClick checks to tell an options tap from a tap
        // on the row itself.
        target.overflowMenu = Utils.findRequiredViewAsType(source, R.id.list_item_overflow_menu, "field 'overflowMenu'", ImageButton.class);
        target.listDim = Utils.findRequiredViewAsType(source, R.id.list_item_dim, "field 'listDim'", ImageView.class);
        target.musicAnimation = Utils.findRequiredViewAsType(source, R.id.music_animation, "field 'musicAnimation'", ImageView.class);
        target.imageDim = Utils.findRequiredViewAsType(source, R.id.image_dim, "field 'imageDim'", ImageView.class);
    }

    public void unbind() {
        MediaRecyclerAdapter.ListViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target before the fields means a repeated unbind hits the null check above
        // and fails loudly instead of passing silently.
        this.target = null;
        target.itemLayout = null;
        target.checkBox = null;
        target.coverArt = null;
        target.title = null;
        target.subtitle = null;
        target.description = null;
        target.dragSortHandle = null;
        target.overflowMenu = null;
        target.listDim = null;
        target.musicAnimation = null;
        target.imageDim = null;
    }
}
