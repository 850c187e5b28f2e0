/*
 * Wires the completed screen's two standard buttons to its click methods: button1 calls
 * gotoAlexaApp and button2 calls login.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.amazon;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.settings.speaker.SpeakerSettingsBaseFragment_ViewBinding;

public class AmazonAlexaLoginCompletedFragment_ViewBinding extends SpeakerSettingsBaseFragment_ViewBinding {
    private AmazonAlexaLoginCompletedFragment target;

    private View viewButton1;
    private View viewButton2;

    public AmazonAlexaLoginCompletedFragment_ViewBinding(final AmazonAlexaLoginCompletedFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Fails with this description if the layout has no button1, so the layout must provide
        // both buttons.
        view = Utils.findRequiredView(source, android.R.id.button1, "method 'gotoAlexaApp'");
        viewButton1 = view;
        // The debouncing listener ignores rapid repeated taps, so one quick burst of taps launches
        // the app once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoAlexaApp();
            }
        });
        // The second required button leads to the logout screen through login.
        view = Utils.findRequiredView(source, android.R.id.button2, "method 'login'");
        viewButton2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.login();
            }
        });

    }
}
