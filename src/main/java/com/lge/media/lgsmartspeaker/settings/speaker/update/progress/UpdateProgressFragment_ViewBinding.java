/*
 * Copies four required views out of the inflated layout into the fragment's package-visible
 * fields, looking each one up by id and checking its type. unbind only drops the reference to the
 * fragment and leaves the fields set.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.update.progress;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.R;

public class UpdateProgressFragment_ViewBinding implements Unbinder {
    private UpdateProgressFragment target;

    public UpdateProgressFragment_ViewBinding(UpdateProgressFragment target, View source) {
        this.target = target;

        // A missing id or a mismatched view type makes findRequiredViewAsType throw, naming the
        // field.
        target.textViewStatus = Utils.findRequiredViewAsType(source, R.id.status, "field 'textViewStatus'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.setting_progressbar, "field 'progressBar'", ProgressBar.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
        target.textViewProgress = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'textViewProgress'", TextView.class);
    }

    @Override
    public void unbind() {
        target = null;
    }

}
