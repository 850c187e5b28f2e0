/*
 * ButterKnife binding that fills the four view fields of
 * RegisteredSpeakerAdapter.SpeakerViewHolder from one item view, and sets them back to null on
 * unbind.
 */
package com.lge.media.lgsmartspeaker.setup.common;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.R;

public class RegisteredSpeakerAdapter$SpeakerViewHolder_ViewBinding implements Unbinder {
    private RegisteredSpeakerAdapter.SpeakerViewHolder target;

    public RegisteredSpeakerAdapter$SpeakerViewHolder_ViewBinding(RegisteredSpeakerAdapter.SpeakerViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the item view lacks the id or holds a view of another type, so the
        // row layout must supply all four.
        target.modelImage = Utils.findRequiredViewAsType(source, R.id.list_item_speaker_icon, "field 'modelImage'", ImageView.class);
        target.mainText = Utils.findRequiredViewAsType(source, R.id.list_item_speaker_name, "field 'mainText'", TextView.class);
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
        target.toneTest = Utils.findRequiredViewAsType(source, R.id.list_item_tone_test, "field 'toneTest'", Button.class);
    }

    @Override
    public void unbind() {
        RegisteredSpeakerAdapter.SpeakerViewHolder target = this.target;
        // Calling unbind a second time throws, because target was set to null by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared");
        this.target = null;

        target.modelImage = null;
        target.mainText = null;
        target.checkBox = null;
        target.toneTest = null;
    }
}
