/*
 * Looks up the settings screen's list, description text and progress layout by id, stores them in
 * SettingsRecyclerFragment fields, and clears them on unbind. A missing id throws, and so does
 * unbinding twice.
 */
package com.lge.media.lgsmartspeaker.settings;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.R;

public class SettingsRecyclerFragment_ViewBinding implements Unbinder {
    private SettingsRecyclerFragment target;

    public SettingsRecyclerFragment_ViewBinding(SettingsRecyclerFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'recyclerView'", RecyclerView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
        // progressLayout is typed View, so only its presence is checked, not its type.
        target.progressLayout = Utils.findRequiredView(source, R.id.layout_progress, "field 'progressLayout'");
    }

    @Override
    public void unbind() {
        SettingsRecyclerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.description = null;
        target.progressLayout = null;
    }
}
