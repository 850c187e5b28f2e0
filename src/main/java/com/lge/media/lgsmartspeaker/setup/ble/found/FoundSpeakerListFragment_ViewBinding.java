/*
 * Wires the fragment's layout to its fields and buttons. The progress wheel and max-count text are
 * assigned, the refresh button is both assigned and tied to refresh(), and the platform button1
 * and button2 ids call skip() and next(). All three click handlers are debouncing listeners.
 * unbind clears the target and detaches the three listeners; any further call returns early
 * because the target is already null.
 */
package com.lge.media.lgsmartspeaker.setup.ble.found;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class FoundSpeakerListFragment_ViewBinding implements Unbinder {
    private FoundSpeakerListFragment target;
    /**
     * The clicked views are kept only so that unbind can remove their listeners.
     */
    private View refreshButtonView;
    private View skipButtonView;
    private View nextButtonView;

    public FoundSpeakerListFragment_ViewBinding(final FoundSpeakerListFragment target, View source) {
        this.target = target;
        target.progressWheel = Utils.findRequiredViewAsType(source, R.id.dialog_progress_wheel, "field 'progressWheel'", ProgressWheel.class);
        View view = Utils.findRequiredView(source, R.id.refresh_button, "field 'refreshButton' and method 'refresh'");
        target.refreshButton = Utils.castView(view, R.id.refresh_button, "field 'refreshButton'", Button.class);
        this.refreshButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.refresh();
            }
        });
        target.maxCountTextView = Utils.findRequiredViewAsType(source, R.id.max_count_speaker, "field 'maxCountTextView'", TextView.class);
        // button1 is labelled Back in onCreateView but runs skip(), which finishes the setup step.
        this.skipButtonView = Utils.findRequiredView(source, android.R.id.button1, "method 'skip'");
        this.skipButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.skip();
            }
        });
        // button2, labelled Next, runs next().
        this.nextButtonView = Utils.findRequiredView(source, android.R.id.button2, "method 'next'");
        this.nextButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.next();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind would otherwise dereference views that are already null.
        if (this.target == null) {
            return;
        }
        this.target = null;
        this.refreshButtonView.setOnClickListener(null);
        this.refreshButtonView = null;
        this.skipButtonView.setOnClickListener(null);
        this.skipButtonView = null;
        this.nextButtonView.setOnClickListener(null);
        this.nextButtonView = null;
    }
}
