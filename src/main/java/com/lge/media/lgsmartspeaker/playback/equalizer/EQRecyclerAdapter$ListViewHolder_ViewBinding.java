/*
 * Connects a ListViewHolder to its row views: the constructor finds itemLayout, title and
 * radioButton by id in the row and assigns them to the holder, and unbind clears them again.
 */
package com.lge.media.lgsmartspeaker.playback.equalizer;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lge.media.lgsmartspeaker.R;

public class EQRecyclerAdapter$ListViewHolder_ViewBinding implements Unbinder {
    private EQRecyclerAdapter.ListViewHolder target;

    public EQRecyclerAdapter$ListViewHolder_ViewBinding(EQRecyclerAdapter.ListViewHolder target,
                                                        View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is not of the requested class; the
        // quoted field text names the field in that error message.
        target.itemLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'",
                LinearLayout.class);
        target.title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.setting_list_item_title, "field 'title'",
                TextView.class);
        target.radioButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.radio_button, "field 'radioButton'",
                ImageButton.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local and then nulled before the fields are cleared, so a
        // second unbind fails with IllegalStateException instead of clearing twice.
        EQRecyclerAdapter.ListViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.itemLayout = null;
        target.title = null;
        target.radioButton = null;
    }
}
