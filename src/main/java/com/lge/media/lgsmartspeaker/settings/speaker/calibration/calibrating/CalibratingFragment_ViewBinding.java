/*
 * ButterKnife binding that extends the base fragment binding, fills buttonCancel and wires its
 * clicks to cancel().
 */
package com.lge.media.lgsmartspeaker.settings.speaker.calibration.calibrating;

import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.settings.speaker.SpeakerSettingsBaseFragment_ViewBinding;

public class CalibratingFragment_ViewBinding extends SpeakerSettingsBaseFragment_ViewBinding {

    private CalibratingFragment target;

    private View buttonCancelView;


    public CalibratingFragment_ViewBinding(CalibratingFragment target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredView throws if the layout lacks android.R.id.button1, so the calibrating
        // layout must supply that id.
        View view = Utils.findRequiredView(source, android.R.id.button1, "field 'buttonCancel' and method 'cancel'");
        target.buttonCancel = Utils.castView(view, android.R.id.button1 , "field 'buttonCancel'", Button.class);

        buttonCancelView = view;

        // The debouncing listener drops clicks that arrive in quick succession, so rapid repeat
        // taps do not each call cancel().
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancel();
            }
        });
    }

}
