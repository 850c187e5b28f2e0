/*
 * Links CalibrationReadyFragment's layout to its fields and handlers. android.R.id.button1 becomes
 * buttonCancel and calls cancel; android.R.id.button2 becomes buttonStart and calls start. unbind
 * clears the fields and listeners, and a second unbind throws.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.calibration.ready;

import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.settings.speaker.SpeakerSettingsBaseFragment_ViewBinding;

public class CalibrationReadyFragment_ViewBinding extends SpeakerSettingsBaseFragment_ViewBinding {
    private CalibrationReadyFragment target;

    private View cancelView;
    private View startView;

    public CalibrationReadyFragment_ViewBinding(final CalibrationReadyFragment target, View source) {
        super(target, source);
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing, and the quoted text names the field and
        // method in that error message.
        view = Utils.findRequiredView(source, android.R.id.button1, "field 'buttonCancel' and method 'cancel'");
        target.buttonCancel = Utils.castView(view, android.R.id.button1, "field 'buttonCancel'", Button.class);
        cancelView = view;
        // A debouncing listener drops taps that come in quick succession, so one burst of taps on
        // Start does not send several requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancel();
            }
        });
        view = Utils.findRequiredView(source, android.R.id.button2, "field 'buttonStart' and method 'start'");
        target.buttonStart = Utils.castView(view, android.R.id.button2, "field 'buttonStart'", Button.class);
        startView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.start();
            }
        });
    }

    @Override
    public void unbind() {
        CalibrationReadyFragment target = this.target;
        // A null target means unbind has already run once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.buttonCancel = null;
        target.buttonStart = null;

        // Removing the listeners drops the anonymous classes' hold on the fragment before the view
        // references are cleared.
        cancelView.setOnClickListener(null);
        cancelView = null;
        startView.setOnClickListener(null);
        startView = null;

        super.unbind();
    }
}
