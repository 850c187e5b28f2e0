/*
 * Connects a grid cell's cover image and two text views to its holder fields, and clears them
 * again on unbind. The constructor looks each view up by id in the inflated cell, and unbind may
 * run only once.
 */
package com.lge.media.lgsmartspeaker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MediaRecyclerAdapter$GridViewHolder_ViewBinding implements Unbinder {
    private MediaRecyclerAdapter.GridViewHolder target;

    public MediaRecyclerAdapter$GridViewHolder_ViewBinding(MediaRecyclerAdapter.GridViewHolder target, View source) {
        this.target = target;
        // Each lookup is required: if the id is missing or names a different widget type, Butter
        // Knife throws and the quoted text names the field.
        target.coverArt = Utils.findRequiredViewAsType(source, R.id.album_cover_art, "field 'coverArt'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.album_item_title, "field 'title'", TextView.class);
        target.subtitle = Utils.findRequiredViewAsType(source, R.id.album_item_desc, "field 'subtitle'", TextView.class);
    }

    public void unbind() {
        MediaRecyclerAdapter.GridViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.coverArt = null;
        target.title = null;
        target.subtitle = null;
    }
}
