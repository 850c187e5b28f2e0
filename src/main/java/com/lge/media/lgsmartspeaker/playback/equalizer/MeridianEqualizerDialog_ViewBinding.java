/*
 * Connects MeridianEqualizerDialog to its inflated layout. The constructor looks up the two rows
 * and two switches by id, stores them in the dialog's fields and gives each one a click listener,
 * so tapping a row or its switch calls the same dialog method. It keeps its own references to the
 * clicked views so that unbind can remove the listeners after clearing the dialog's fields. unbind
 * works once and throws on a second call.
 */
package com.lge.media.lgsmartspeaker.playback.equalizer;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.R;

public class MeridianEqualizerDialog_ViewBinding implements Unbinder {
    private MeridianEqualizerDialog target;

    private View viewEnhancedBassLayout;
    private View viewEnhancedBassSwitch;
    private View viewClearVocalLayout;
    private View viewClearVocalSwitch;

    public MeridianEqualizerDialog_ViewBinding(final MeridianEqualizerDialog target, View source) {
        this.target = target;

        View view;

        // findRequiredView throws when the id is missing from the layout, and castView throws when
        // the view is not the expected type; the text names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.enhanced_bass_layout, "field 'enhancedBassLayout' and method 'setEnhancedBass'");
        target.enhancedBassLayout = Utils.castView(view, R.id.enhanced_bass_layout, "field 'enhancedBassLayout'", LinearLayout.class);
        viewEnhancedBassLayout = view;
        // DebouncingOnClickListener drops further clicks that arrive before the earlier one is
        // handled, which limits rapid duplicate toggle requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setEnhancedBass();
            }
        });
        view = Utils.findRequiredView(source, R.id.enhanced_bass_switch, "field 'enhancedBassButton' and method 'setEnhancedBass'");
        target.enhancedBassButton = Utils.castView(view, R.id.enhanced_bass_switch, "field 'enhancedBassButton'", ImageButton.class);
        viewEnhancedBassSwitch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setEnhancedBass();
            }
        });

        view = Utils.findRequiredView(source, R.id.clear_vocal_layout, "field 'clearVocalLayout' and method 'setClearVocal'");
        target.clearVocalLayout = Utils.castView(view, R.id.clear_vocal_layout, "field 'clearVocalLayout'", LinearLayout.class);
        viewClearVocalLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setClearVocal();
            }
        });
        view = Utils.findRequiredView(source, R.id.clear_vocal_switch, "field 'clearVocalButton' and method 'setClearVocal'");
        target.clearVocalButton = Utils.castView(view, R.id.clear_vocal_switch, "field 'clearVocalButton'", ImageButton.class);
        viewClearVocalSwitch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setClearVocal();
            }
        });
    }

    @Override
    public void unbind() {
        MeridianEqualizerDialog target = this.target;
        // The target reference is cleared first, so a repeated unbind fails here instead of
        // touching views that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.enhancedBassLayout = null;
        target.enhancedBassButton = null;
        target.clearVocalLayout = null;
        target.clearVocalButton = null;

        // Removing the listeners stops the views from calling back into the dialog after
        // unbinding.
        viewEnhancedBassLayout.setOnClickListener(null);
        viewEnhancedBassLayout = null;
        viewEnhancedBassSwitch.setOnClickListener(null);
        viewEnhancedBassSwitch = null;
        viewClearVocalLayout.setOnClickListener(null);
        viewClearVocalLayout = null;
        viewClearVocalSwitch.setOnClickListener(null);
        viewClearVocalSwitch = null;
    }
}
