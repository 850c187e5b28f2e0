/*
 * Binds ProgressBaseDialog's three text views and its seek bar from the inflated layout by id,
 * assigning each one straight into the dialog's protected fields.
 */
package com.lge.media.lgsmartspeaker.settings.speaker;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.R;

public class ProgressBaseDialog_ViewBinding implements Unbinder {

    private ProgressBaseDialog target;

    public ProgressBaseDialog_ViewBinding(ProgressBaseDialog target, View view) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is missing or the view has
        // another type, so the layout must contain all four ids.
        target.textView = Utils.findRequiredViewAsType(view, R.id.progress_value, "field \'textView\'", TextView.class);
        target.zeroValueTextView = Utils.findRequiredViewAsType(view, R.id.zero_value, "field \'zeroValueTextView\'", TextView.class);
        target.maxValueTextView = Utils.findRequiredViewAsType(view, R.id.max_value, "field \'maxValueTextView\'", TextView.class);
        target.seekBar = Utils.findRequiredViewAsType(view, R.id.progress_bar, "field \'seekBar\'", SeekBar.class);
    }

    public void unbind() {}
}
