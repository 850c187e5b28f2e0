/*
 * Looks up the five views of a speaker row by id in the row view, casts each to its expected
 * widget type and stores it in the row holder's fields, and unbind sets those fields back to null.
 * Only the constructor fills the fields. unbind may run once, because a second call finds the
 * target already cleared and throws IllegalStateException.
 */
package com.lge.media.lgsmartspeaker.setup.ble.connect;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.R;

public class ConnectSpeakerAdapter$SpeakerViewHolder_ViewBinding implements Unbinder {
    private ConnectSpeakerAdapter.SpeakerViewHolder target;

    public ConnectSpeakerAdapter$SpeakerViewHolder_ViewBinding(ConnectSpeakerAdapter.SpeakerViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when an id is missing, so the row layout must define all
        // five ids.
        target.modelImage = Utils.findRequiredViewAsType(source, R.id.list_item_speaker_icon, "field 'modelImage'", ImageView.class);
        target.mainText = Utils.findRequiredViewAsType(source, R.id.list_item_speaker_name, "field 'mainText'", TextView.class);
        target.subText = Utils.findRequiredViewAsType(source, R.id.list_item_speaker_status, "field 'subText'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.setup_progress, "field 'progressBar'", ProgressBar.class);
        target.lytProgress = Utils.findRequiredViewAsType(source, R.id.lyt_progress, "field 'lytProgress'", RelativeLayout.class);
    }

    public void unbind() {
        ConnectSpeakerAdapter.SpeakerViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.modelImage = null;
        target.mainText = null;
        target.subText = null;
        target.progressBar = null;
        target.lytProgress = null;
    }
}
