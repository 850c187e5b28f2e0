/*
 * Binds the login screen: button1 becomes buttonLogin and runs login on click, and status_textview
 * becomes textViewStatus.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.amazon;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.settings.speaker.SpeakerSettingsBaseFragment_ViewBinding;

public class AmazonAlexaLoginFragment_ViewBinding extends SpeakerSettingsBaseFragment_ViewBinding {
    private AmazonAlexaLoginFragment target;

    private View viewButton1;

    public AmazonAlexaLoginFragment_ViewBinding(final AmazonAlexaLoginFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        view = Utils.findRequiredView(source, android.R.id.button1, "field 'buttonLogin' and method 'login'");
        // The view is cast to Button so the fragment can set its label; the cast fails if button1
        // is some other widget type.
        target.buttonLogin = Utils.castView(view, android.R.id.button1, "field 'buttonLogin'", Button.class);
        viewButton1 = view;
        // The debounced listener ignores rapid repeated taps, so a quick burst sends one metadata
        // request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.login();
            }
        });
        // A required view, so binding fails if the layout lacks status_textview.
        target.textViewStatus = Utils.findRequiredViewAsType(source, R.id.status_textview, "field 'textViewStatus'", TextView.class);

    }
}
