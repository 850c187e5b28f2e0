/*
 * Finds each view of a settings list row by id and stores it in the matching ListViewHolder field,
 * then clears those fields on unbind. ButterKnife.bind in the ListViewHolder constructor locates
 * this class by the holder's binary class name plus _ViewBinding, so renaming either class breaks
 * the lookup.
 */
package com.lge.media.lgsmartspeaker.settings;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.R;

public class SettingsRecyclerAdapter$ListViewHolder_ViewBinding implements Unbinder {
    private SettingsRecyclerAdapter.ListViewHolder target;

    public SettingsRecyclerAdapter$ListViewHolder_ViewBinding(SettingsRecyclerAdapter.ListViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when an id is absent or its view has a different type, so
        // the row layout must contain all eight ids with these types. The quoted text names the
        // field in that error.
        target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", RelativeLayout.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.setting_list_item_title, "field 'title'", TextView.class);
        target.subtitle = Utils.findRequiredViewAsType(source, R.id.setting_list_item_subtitle, "field 'subtitle'", TextView.class);
        target.onOffButton = Utils.findRequiredViewAsType(source, R.id.setting_switch, "field 'onOffButton'", ImageButton.class);
        target.radioButton = Utils.findRequiredViewAsType(source, R.id.radio_button, "field 'radioButton'", ImageButton.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
        target.optionText = Utils.findRequiredViewAsType(source, R.id.setting_list_option_text, "field 'optionText'", TextView.class);
        target.arrowImage = Utils.findRequiredViewAsType(source, R.id.setting_list_arrow, "field 'arrowImage'", ImageView.class);
    }

    @Override
    public void unbind() {
        SettingsRecyclerAdapter.ListViewHolder target = this.target;
        // A second unbind throws, because target is set to null the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.itemLayout = null;
        target.title = null;
        target.subtitle = null;
        target.onOffButton = null;
        target.radioButton = null;
        target.imageView = null;
        target.optionText = null;
        target.arrowImage = null;
    }
}
