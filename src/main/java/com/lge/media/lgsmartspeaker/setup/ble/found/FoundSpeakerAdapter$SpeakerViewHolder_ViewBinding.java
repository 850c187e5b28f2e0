/*
 * Looks up the five views of a found-speaker row by id and stores them in the holder's fields.
 * unbind only drops the holder reference.
 */
package com.lge.media.lgsmartspeaker.setup.ble.found;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.R;

public class FoundSpeakerAdapter$SpeakerViewHolder_ViewBinding implements Unbinder {
    private FoundSpeakerAdapter.SpeakerViewHolder target;

    public FoundSpeakerAdapter$SpeakerViewHolder_ViewBinding(FoundSpeakerAdapter.SpeakerViewHolder target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or the view has another class; the
        // quoted string names the field in that error.
        target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", RelativeLayout.class);
        target.modelImage = Utils.findRequiredViewAsType(source, R.id.list_item_speaker_icon, "field 'modelImage'", ImageView.class);
        target.mainText = Utils.findRequiredViewAsType(source, R.id.list_item_speaker_name, "field 'mainText'", TextView.class);
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
        target.toneTest = Utils.findRequiredViewAsType(source, R.id.list_item_tone_test, "field 'toneTest'", Button.class);
    }

    @Override
    public void unbind() {
        // The holder's view fields keep their values; only this binding forgets the holder.
        this.target = null;
    }
}
