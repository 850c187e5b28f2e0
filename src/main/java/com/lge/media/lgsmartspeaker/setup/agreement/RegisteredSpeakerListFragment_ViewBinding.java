/*
 * Binds the speaker count text and icon into the fragment's fields, wires button2 to goToHome and
 * wires button1 to goToSetup, matching the labels set in onCreateView. Each lookup is required, so
 * a layout missing any of these ids fails at bind time. The debouncing listeners ignore a quick
 * repeat tap, so setup does not start twice from one double tap.
 */
package com.lge.media.lgsmartspeaker.setup.agreement;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.R;

public class RegisteredSpeakerListFragment_ViewBinding implements Unbinder {
    private RegisteredSpeakerListFragment target;

    private View homeButton;
    private View setupButton;

    public RegisteredSpeakerListFragment_ViewBinding(final RegisteredSpeakerListFragment target, View source) {
        this.target = target;

        View view;
        target.textViewNumberOfSpeakers = Utils.findRequiredViewAsType(source, R.id.number_of_speakers, "field 'textViewNumberOfSpeakers'", TextView.class);
        target.imageViewSpeakerIcon = Utils.findRequiredViewAsType(source, R.id.list_item_speaker_icon, "field 'imageViewSpeakerIcon'", ImageView.class);
        view = Utils.findRequiredView(source, android.R.id.button2, "method 'goToHome'");
        homeButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.goToHome();
            }
        });
        view = Utils.findRequiredView(source, android.R.id.button1, "method 'goToSetup'");
        setupButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.goToSetup();
            }
        });
    }

    @Override
    public void unbind() {
        // Only the fragment reference is dropped, and the fields it set and the listeners stay in
        // place.
        this.target = null;
    }
}
