/*
 * Binds the logout screen: button1 becomes buttonLogout and runs login on click, and
 * status_textview becomes textViewStatus, the same IDs that the login screen's binding uses.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.amazon;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.settings.speaker.SpeakerSettingsBaseFragment_ViewBinding;

public class AmazonAlexaLogoutFragment_ViewBinding extends SpeakerSettingsBaseFragment_ViewBinding {
    private AmazonAlexaLogoutFragment target;

    private View viewButton1;

    public AmazonAlexaLogoutFragment_ViewBinding(final AmazonAlexaLogoutFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        view = Utils.findRequiredView(source, android.R.id.button1, "field 'buttonLogout' and method 'login'");
        // Cast to Button so that onCreateView can set the logout label; the cast fails if button1
        // is another widget type.
        target.buttonLogout = Utils.castView(view, android.R.id.button1, "field 'buttonLogout'", Button.class);
        viewButton1 = view;
        // Debounced, so rapid repeated taps within the debounce window do not send extra logout
        // requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.login();
            }
        });
        // Required view, so binding fails if the layout lacks status_textview.
        target.textViewStatus = Utils.findRequiredViewAsType(source, R.id.status_textview, "field 'textViewStatus'", TextView.class);

    }

}
