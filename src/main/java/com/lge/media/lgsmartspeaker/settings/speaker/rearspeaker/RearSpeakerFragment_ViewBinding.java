/*
 * Binds the rear speaker screen's views to its fragment. It fills the surroundButton and
 * originalButton fields and wires four clickable views, the two buttons and their enclosing row
 * layouts, so that tapping either a button or its row calls surround() or original(). Each view is
 * kept in a field so unbind can detach its listener, and unbind may run only once.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.rearspeaker;

import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.settings.speaker.SpeakerSettingsBaseFragment_ViewBinding;

public class RearSpeakerFragment_ViewBinding extends SpeakerSettingsBaseFragment_ViewBinding {
    private RearSpeakerFragment target;

    private View surroundButtonView;
    private View originalButtonView;
    private View surroundLayoutView;
    private View originalLayoutView;

    /**
     * super binds the base fragment's views first; findRequiredView fails with the given
     * description string when an id is missing from the layout.
     */
    public RearSpeakerFragment_ViewBinding(final RearSpeakerFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // surround_button both fills the fragment field and triggers surround().
        view = Utils.findRequiredView(source, R.id.surround_button, "field 'surroundButton' and method 'surround'");
        target.surroundButton = Utils.castView(view, R.id.surround_button, "field 'surroundButton'", Button.class);
        surroundButtonView = view;
        // DebouncingOnClickListener drops taps that follow another too quickly, so rapid repeats
        // do not each send a request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.surround();
            }
        });
        view = Utils.findRequiredView(source, R.id.original_button, "field 'originalButton' and method 'original'");
        target.originalButton = Utils.castView(view, R.id.original_button, "field 'originalButton'", Button.class);
        originalButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.original();
            }
        });
        // The row layout has no field; it is looked up only to route row taps to the same method
        // as its button.
        view = Utils.findRequiredView(source, R.id.rear_speaker_surround_layout, "method 'surround'");
        surroundLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.surround();
            }
        });
        view = Utils.findRequiredView(source, R.id.rear_speaker_origin_layout, "method 'original'");
        originalLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.original();
            }
        });
    }

    @Override
    public void unbind() {
        RearSpeakerFragment target = this.target;
        // Nulling target first makes a second unbind throw instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fragment's fields and every listener leaves the binding holding no
        // references to the fragment or its views.
        target.surroundButton = null;
        target.originalButton = null;

        surroundButtonView.setOnClickListener(null);
        surroundButtonView = null;
        originalButtonView.setOnClickListener(null);
        originalButtonView = null;
        surroundLayoutView.setOnClickListener(null);
        surroundLayoutView = null;
        originalLayoutView.setOnClickListener(null);
        originalLayoutView = null;

        // Base bindings are cleared last, mirroring the constructor, which bound them first.
        super.unbind();
    }
}
