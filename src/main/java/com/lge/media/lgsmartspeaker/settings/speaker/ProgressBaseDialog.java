/*
 * A base dialog for choosing a speaker setting level on a seek bar. onCreate restores the speaker
 * and three ints from the arguments or the saved state, then builds a presenter. createDialogView
 * inflates the shared layout, binds the views and sizes the seek bar from those ints, then lets
 * subclasses finish the view through setupView and initAccessibilityInfo. Between onStart and
 * onStop, the presenter passes setting-view responses for this speaker to the dialog, which acts
 * as its ViewInfoListener.
 */
package com.lge.media.lgsmartspeaker.settings.speaker;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.MusicflowDialogFragment;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;

public abstract class ProgressBaseDialog extends MusicflowDialogFragment implements SpeakerSettingsListener.ViewInfoListener {

    /**
     * Current level, seek bar maximum and an offset, all read in onCreate. Here offset is only
     * stored and saved, so its meaning comes from subclasses.
     */
    protected int progressValue = 0;
    protected int maxValue = 0;
    protected int offset = 0;

    protected SpeakerInfo speaker;

    protected TextView textView;
    protected TextView zeroValueTextView;
    protected TextView maxValueTextView;
    protected SeekBar seekBar;

    protected SpeakerSettingsPresenter presenter;

    @Override
    protected View createDialogView(AlertDialog.Builder builder) {
        // Inflated with no parent because the view goes to the dialog builder rather than into a
        // container.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_progress_level_setting, null);
        if (view != null) {
            // Binding must come first, because it fills seekBar and the text views through the
            // generated binding class, and every later line reads them.
            ButterKnife.bind(this, view);
            // Max is set before progress because SeekBar clamps progress to its current max. With
            // progressValue 150 and maxValue 200, setting progress first against the default max
            // of 100 would leave it at 100.
            seekBar.setMax(maxValue);
            seekBar.setProgress(progressValue);
            // The delegate lets a subclass add to the accessibility node each time the framework
            // builds it, after the super call has filled in the default info.
            seekBar.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    initAccessibilityInfo(info);
                }
            });
            // Hook for subclasses to fill the text views or add buttons to the builder. It runs
            // last, once the seek bar is already sized.
            setupView(builder, view);
        }
        return view;
    }

    protected void setupView(AlertDialog.Builder builder, View view) {

    }

    /**
     * Empty by default, and called with the node already holding the seek bar's standard info.
     */
    protected void initAccessibilityInfo(AccessibilityNodeInfo info) {

    }

    @Override
    public void onRetry() {
        // The dialog dismisses itself only while attached. State loss is allowed so the call still
        // works after state has been saved.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three ints come from the arguments on first creation. After recreation they come from
        // the saved state instead.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                // On both paths the speaker is looked up from the arguments, by the name stored
                // under "selected_speaker".
                speaker = SpeakerManager.getInstance().findSpeakerByName(getArguments().getString("selected_speaker"));
                progressValue = getArguments().getInt("value");
                maxValue = getArguments().getInt("max");
                offset = getArguments().getInt("offset");
            }
        } else {
            if (getArguments() != null) {
                speaker = SpeakerManager.getInstance().findSpeakerByName(getArguments().getString("selected_speaker"));
            }
            progressValue = savedInstanceState.getInt("value");
            maxValue = savedInstanceState.getInt("max");
            offset = savedInstanceState.getInt("offset");
        }
        // The presenter is built even when no speaker is found; in that case the dialog dismisses
        // itself at once.
        presenter = new SpeakerSettingsPresenter(speaker);
        if (speaker == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("selected_speaker", speaker.getDeviceId());
        outState.putInt("value", progressValue);
        outState.putInt("max", maxValue);
        outState.putInt("offset", offset);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The callback is set before listening starts, so the first forwarded response has a
        // receiver. onStop undoes these three steps in reverse order.
        presenter.setCallback(this);
        presenter.startListening();
        presenter.register();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.unregister();
        presenter.stopListening();
        presenter.clearCallback();
    }
}
