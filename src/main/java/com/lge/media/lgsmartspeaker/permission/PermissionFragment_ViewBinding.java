/*
 * Connects a PermissionFragment to its inflated view. It fills locationAnimation and routes taps
 * on button1 to skip and on button2 to next through debouncing click listeners. unbind reverses
 * all of this, and after the first call further calls do nothing.
 */
package com.lge.media.lgsmartspeaker.permission;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.R;

public class PermissionFragment_ViewBinding implements Unbinder {
    private PermissionFragment target;
    private View skipView;
    private View nextView;

    public PermissionFragment_ViewBinding(PermissionFragment target, View source) {
        this.target = target;

        View view;
        // The required-view lookups throw if the id is missing; the description string names the
        // field or method in that error.
        target.locationAnimation = Utils.findRequiredViewAsType(source, R.id.location_animation, "field 'locationAnimation'", ImageView.class);
        view = Utils.findRequiredView(source, android.R.id.button1, "method 'skip'");
        this.skipView = view;
        // The debouncing listener drops rapid repeated taps, so skip is not run twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.skip();
            }
        });
        view = Utils.findRequiredView(source, android.R.id.button2, "method 'next'");
        this.nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.next();
            }
        });
    }

    @Override
    public void unbind() {
        PermissionFragment target = this.target;
        // A null target means unbind already ran.
        if (target == null) {
            return;
        }
        // The target is cleared first, so any later call returns at the check above.
        this.target = null;
        target.locationAnimation = null;
        skipView.setOnClickListener(null);
        skipView = null;
        nextView.setOnClickListener(null);
        nextView = null;
    }
}
