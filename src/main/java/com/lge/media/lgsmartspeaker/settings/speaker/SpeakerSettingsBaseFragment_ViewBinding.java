/*
 * Binds SpeakerSettingsBaseFragment's description text view from the layout and clears it again on
 * unbind.
 */
package com.lge.media.lgsmartspeaker.settings.speaker;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.R;

public class SpeakerSettingsBaseFragment_ViewBinding implements Unbinder {

    private SpeakerSettingsBaseFragment target;

    public SpeakerSettingsBaseFragment_ViewBinding(SpeakerSettingsBaseFragment target, View view) {
        this.target = target;

        target.description = Utils.findRequiredViewAsType(view, R.id.description, "field \'description\'", TextView.class);
    }

    /**
     * Clearing target first makes a second unbind return early. Nulling the field drops the
     * fragment's reference to the old view.
     */
    public void unbind() {
        SpeakerSettingsBaseFragment target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;
        target.description = null;
    }
}
