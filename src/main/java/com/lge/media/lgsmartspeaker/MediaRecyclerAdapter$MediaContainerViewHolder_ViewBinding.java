/*
 * Binds a container row's cover image and title to its holder, and clears both on unbind. The ids
 * are also used by the list row binding, so each holder finds them in its own inflated layout. A
 * second unbind throws because the target is already null.
 */
package com.lge.media.lgsmartspeaker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MediaRecyclerAdapter$MediaContainerViewHolder_ViewBinding implements Unbinder {
    private MediaRecyclerAdapter.MediaContainerViewHolder target;

    public MediaRecyclerAdapter$MediaContainerViewHolder_ViewBinding(MediaRecyclerAdapter.MediaContainerViewHolder target, View source) {
        this.target = target;
        target.coverArt = Utils.findRequiredViewAsType(source, R.id.list_item_cover_art, "field 'coverArt'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.list_item_title, "field 'title'", TextView.class);
    }

    public void unbind() {
        MediaRecyclerAdapter.MediaContainerViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.coverArt = null;
        target.title = null;
    }
}
