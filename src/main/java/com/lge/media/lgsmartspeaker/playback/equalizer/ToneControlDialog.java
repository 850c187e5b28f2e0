/*
 * Dialog with bass and treble seek bars for one speaker, shown as levels shifted by offset.
 * onRetryConnection sets the bars from the cached speaker.stepSize and speaker.balance; it also
 * runs when the presenter asks for a retry or reports a current EQ. Dragging a bar only rewrites
 * its level text, and releasing it sends the raw position to the speaker through the presenter.
 * The presenter is attached and registered in onStart and let go in onStop. A sound-bar-mode
 * setting message for a cloud-linked speaker closes the dialog.
 */
package com.lge.media.lgsmartspeaker.playback.equalizer;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.MusicflowDialogFragment;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.EqViewInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.EqViewInfoResponse;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerListFragment;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;

public class ToneControlDialog extends MusicflowDialogFragment implements DialogInterface.OnClickListener, SeekBar.OnSeekBarChangeListener, EqualizerContract.View2 {
    SeekBar progressBass;
    SeekBar progressTreble;
    TextView bassText;
    TextView trebleText;

    private SpeakerInfo speaker = null;
    private EqualizerPresenter presenter;
    // Added to a seek bar position to get the displayed level
    private int offset = -5;

    public static ToneControlDialog newInstance(String selectedSpeakerName) {
        ToneControlDialog dialog = new ToneControlDialog();
        Bundle args = new Bundle();
        args.putString("selected_speaker", selectedSpeakerName);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    protected View createDialogView(AlertDialog.Builder builder) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        builder.setTitle(R.string.label_usereq);
        View content = inflater.inflate(R.layout.dialog_external_equalizer_test_tone, null);
        if(content != null) {
            ButterKnife.bind(this, content);
            // The view binding sets no listeners, so both bars report to this dialog's seek bar
            // callbacks from here.
            progressBass.setOnSeekBarChangeListener(this);
            progressTreble.setOnSeekBarChangeListener(this);
            progressBass.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                    super.onInitializeAccessibilityEvent(host, event);
                    // Screen readers are given SpeakerListFragment as the class name for this bar.
                    event.setClassName(SpeakerListFragment.class.getName());
                }

                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setClassName(SpeakerListFragment.class.getName());
                    // The spoken value comes from the cached speaker.stepSize plus offset, not
                    // from the bar's current position; e.g. a stepSize of 7 is read as 2.
                    info.setContentDescription(getString(R.string.label_bass, speaker.stepSize + offset));
                }
            });
            progressTreble.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                    super.onInitializeAccessibilityEvent(host, event);
                    event.setClassName(SpeakerListFragment.class.getName());
                }

                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setClassName(SpeakerListFragment.class.getName());
                    // In the same way, treble is read as speaker.balance plus offset.
                    info.setContentDescription(getString(R.string.label_treble, speaker.balance + offset));
                }
            });

            // Fills in the bars and texts once the views are bound; it returns early when no
            // speaker was found.
            onRetryConnection();
        }

        builder.setPositiveButton(android.R.string.ok, this);
        builder.setView(content);
        return content;
    }

    /**
     * Retry requests are ignored here.
     */
    @Override
    public void onRetry() {
    }

    /**
     * Full-info, enhanced bass and clear vocal callbacks do nothing; this dialog reacts only
     * through onRetryConnection, disableCoachMark and dismissCoachMarkIfShown.
     */
    @Override
    public void showInfo(EqViewInfoResponse response) {
    }

    @Override
    public void setEnhancedBassState(boolean state) {

    }

    @Override
    public void setClearVocalState(boolean state) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch(which) {
            case DialogInterface.BUTTON_POSITIVE:
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setRetainInstance(true);
        // Looks the speaker up by name; if none matches, the dialog closes, but the presenter
        // still exists for onStart and onStop.
        speaker = SpeakerManager.getInstance().findSpeakerByName(getArguments().getString("selected_speaker"));
        presenter = new EqualizerPresenter(speaker);

        if(speaker == null) {
            this.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user update the text; the setProgress calls in onRetryConnection set
        // the text themselves.
        if(!fromUser) {
            return;
        }

        switch(seekBar.getId()) {
            case R.id.bass_custom_progressbar:
                // Shows the level rather than the raw position; e.g. progress 8 with an offset of
                // -5 shows 3.
                bassText.setText(getString(R.string.zz_android_settings_db, progress + offset));
                break;
            case R.id.treble_custom_progressbar:
                trebleText.setText(getString(R.string.zz_android_settings_db, progress + offset));
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Starts empty, so a bar matching neither id sends a request with no bass or treble value
        // set.
        EqViewInfoRequest.Data data = new EqViewInfoRequest.Data();

        switch(seekBar.getId()) {
            case R.id.bass_custom_progressbar:
                // The speaker receives the raw position, while the announcement adds offset; e.g.
                // position 8 is sent as 8 and announced as 3.
                data = new EqViewInfoRequest.Data().setBass(seekBar.getProgress());
                progressBass.announceForAccessibility(getString(R.string.label_bass, seekBar.getProgress() + offset));
                break;
            case R.id.treble_custom_progressbar:
                data = new EqViewInfoRequest.Data().setTreble(seekBar.getProgress());
                progressTreble.announceForAccessibility(getString(R.string.label_treble, seekBar.getProgress() + offset));
                break;
        }

        presenter.send(speaker.getAddress(), data.build());
    }

    @Override
    public void onStart() {
        super.onStart();

        // No request is sent here; the initial values come from the speaker object, and later
        // messages arrive through the registered listener.
        presenter.attachView(this);
        presenter.register();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Unregistering before detaching keeps further messages from reaching a view that is going
        // away.
        presenter.unregister();
        presenter.detachView();
    }

    @Override
    public void onRetryConnection() {
        if(speaker == null) {
            return;
        }

        // The speaker fields hold raw bar positions, so they are set directly, and only the texts
        // add offset.
        progressBass.setProgress(speaker.stepSize);
        progressTreble.setProgress(speaker.balance);
        bassText.setText(getString(R.string.zz_android_settings_db, speaker.stepSize + offset));
        trebleText.setText(getString(R.string.zz_android_settings_db, speaker.balance + offset));
    }

    @Override
    public void disableCoachMark() {
        // A current-EQ notification reloads the bars from the cached speaker values.
        onRetryConnection();
    }

    @Override
    public void dismissCoachMarkIfShown() {
        // The presenter calls this for a sound-bar-mode setting on a cloud-linked speaker, and it
        // closes the dialog.
        dismissAllowingStateLoss();
    }
}
