/*
 * Binds MeridianEqualizerFragment's two rows and two switches to its fields and routes their
 * clicks. The enhanced bass layout and its switch both call setEnhancedBass, and both clear vocal
 * views call setClearVocal. Each of the four views is kept in its own field so unbind can remove
 * its listener. unbind nulls the fragment's fields, then the listeners, then calls the base
 * unbind.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.equalizer;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.settings.speaker.SpeakerSettingsBaseFragment_ViewBinding;

public class MeridianEqualizerFragment_ViewBinding extends SpeakerSettingsBaseFragment_ViewBinding {
    private MeridianEqualizerFragment target;

    private View enhancedBassLayoutView;
    private View enhancedBassSwitchView;
    private View clearVocalLayoutView;
    private View clearVocalSwitchView;

    public MeridianEqualizerFragment_ViewBinding(final MeridianEqualizerFragment target, View source) {
        super(target, source);
        this.target = target;

        View view;
        // The row is clickable as well as the switch, so a tap anywhere on the row toggles the
        // setting.
        view = Utils.findRequiredView(source, R.id.enhanced_bass_layout, "field 'enhancedBassLayout' and method 'setEnhancedBass'");
        target.enhancedBassLayout = Utils.castView(view, R.id.enhanced_bass_layout, "field 'enhancedBassLayout'", LinearLayout.class);
        enhancedBassLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setEnhancedBass();
            }
        });
        // The ImageButton handles its own clicks, so the row's listener would not fire for taps on
        // it. It therefore gets its own listener calling the same method.
        view = Utils.findRequiredView(source, R.id.enhanced_bass_switch, "field 'enhancedBassButton' and method 'setEnhancedBass'");
        target.enhancedBassButton = Utils.castView(view, R.id.enhanced_bass_switch, "field 'enhancedBassButton'", ImageButton.class);
        enhancedBassSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setEnhancedBass();
            }
        });
        // The clear vocal pair repeats the enhanced bass wiring with setClearVocal as the handler.
        view = Utils.findRequiredView(source, R.id.clear_vocal_layout, "field 'clearVocalLayout' and method 'setClearVocal'");
        target.clearVocalLayout = Utils.castView(view, R.id.clear_vocal_layout, "field 'clearVocalLayout'", LinearLayout.class);
        clearVocalLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setClearVocal();
            }
        });
        view = Utils.findRequiredView(source, R.id.clear_vocal_switch, "field 'clearVocalButton' and method 'setClearVocal'");
        target.clearVocalButton = Utils.castView(view, R.id.clear_vocal_switch, "field 'clearVocalButton'", ImageButton.class);
        clearVocalSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setClearVocal();
            }
        });
    }

    @Override
    public void unbind() {
        MeridianEqualizerFragment target = this.target;
        this.target = null;

        // Clearing these leaves the fragment holding no views after its view is destroyed.
        target.enhancedBassLayout = null;
        target.enhancedBassButton = null;
        target.clearVocalLayout = null;
        target.clearVocalButton = null;

        // Each listener is removed before its reference is dropped, since the stored field is the
        // only way to reach that view here.
        enhancedBassLayoutView.setOnClickListener(null);
        enhancedBassLayoutView = null;
        enhancedBassSwitchView.setOnClickListener(null);
        enhancedBassSwitchView = null;
        clearVocalLayoutView.setOnClickListener(null);
        clearVocalLayoutView = null;
        clearVocalSwitchView.setOnClickListener(null);
        clearVocalSwitchView = null;

        // Called last, so the base class's own bindings are released after this class's own.
        super.unbind();
    }
}
