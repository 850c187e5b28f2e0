/*
 * Dialog with two on/off rows, enhanced bass and clear vocal, for one speaker chosen by name.
 * onCreate resolves the speaker and builds an EqualizerPresenter. onStart attaches this view,
 * registers, calls refresh and sends a GET EqViewInfoRequest, and the presenter routes the reply
 * to showInfo. Tapping a row, wired up by the view binding, sends a set request through the
 * presenter, and notifications carrying the new values come back as setEnhancedBassState or
 * setClearVocalState. onStop unregisters, calls release and detaches.
 */
package com.lge.media.lgsmartspeaker.playback.equalizer;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.MusicflowDialogFragment;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.EqViewInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.EqViewInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerRequest;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;

public class MeridianEqualizerDialog extends MusicflowDialogFragment implements DialogInterface.OnClickListener, EqualizerContract.View2 {
    public static final String TAG = "MeridianEqualizerDialog";
    LinearLayout enhancedBassLayout;
    ImageButton enhancedBassButton;
    LinearLayout clearVocalLayout;
    ImageButton clearVocalButton;

    private SpeakerInfo speaker = null;
    private EqualizerPresenter presenter;

    /**
     * The name is stored under the selected_speaker key, which onCreate reads back to look up the
     * speaker.
     */
    public static MeridianEqualizerDialog newInstance(String selectedSpeakerName) {
        MeridianEqualizerDialog dialog = new MeridianEqualizerDialog();
        Bundle args = new Bundle();
        args.putString("selected_speaker", selectedSpeakerName);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    protected View createDialogView(AlertDialog.Builder builder) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View customTitle = inflater.inflate(R.layout.dialog_external_equalizer_title, null);
        if(customTitle != null) {
            builder.setCustomTitle(customTitle);
        }

        View content = inflater.inflate(R.layout.dialog_meridian_equalizer, null);
        if(content != null) {
            // Fills the four row and switch fields and hooks up their click handlers; showInfo and
            // the state setters rely on these fields.
            ButterKnife.bind(this, content);
        }

        builder.setPositiveButton(android.R.string.ok, this);
        builder.setView(content);

        return content;
    }

    @Override
    public void onRetry() {
        // A retry request simply closes the dialog.
        dismissAllowingStateLoss();
    }

    @Override
    public void showInfo(EqViewInfoResponse response) {
        // Each row is shown only when the response carries its value; e.g. enhancedBass true with
        // clearVocal null shows the bass row switched on and hides the vocal row.
        if(response.getEnhancedBass() != null) {
            enhancedBassLayout.setVisibility(View.VISIBLE);
            setEnhancedBassState(response.getEnhancedBass());

        } else {
            enhancedBassLayout.setVisibility(View.GONE);
        }

        if(response.getClearVocal() != null) {
            clearVocalLayout.setVisibility(View.VISIBLE);
            setClearVocalState(response.getClearVocal());

        } else {
            clearVocalLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setEnhancedBassState(boolean state) {
        // Callbacks can arrive while the fragment is detached; with no context, no drawable or
        // string can be loaded, so the update is skipped.
        if(getContext() == null) {
            return;
        }

        String desc;

        if(state) {
            enhancedBassButton.setBackground(getContext().getDrawable(R.drawable.btn_music_list_switch_on));
            // For screen readers, the content description combines the selected or unselected
            // label with the feature name.
            desc = getContext().getString(R.string.label_selected, getContext().getString(R.string.eq_enhanced_bass));
        } else {
            enhancedBassButton.setBackground(getContext().getDrawable(R.drawable.btn_music_list_switch_off));
            desc = getContext().getString(R.string.label_unselected, getContext().getString(R.string.eq_enhanced_bass));
        }

        enhancedBassLayout.setContentDescription(desc);
    }

    @Override
    public void setClearVocalState(boolean state) {
        if(getContext() == null) {
            return;
        }

        String desc;

        if(state) {
            clearVocalButton.setBackground(getContext().getDrawable(R.drawable.btn_music_list_switch_on));
            desc = getContext().getString(R.string.label_selected, getContext().getString(R.string.eq_clear_vocal));
        } else {
            clearVocalButton.setBackground(getContext().getDrawable(R.drawable.btn_music_list_switch_off));
            desc = getContext().getString(R.string.label_unselected, getContext().getString(R.string.eq_clear_vocal));
        }

        clearVocalLayout.setContentDescription(desc);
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

        // Keeps this instance, and with it the speaker and presenter, across configuration
        // changes.
        this.setRetainInstance(true);
        speaker = SpeakerManager.getInstance().getSpeaker(getArguments().getString("selected_speaker"));
        presenter = new EqualizerPresenter(speaker);

        // The presenter is created even when no speaker is found, so onStop can still call it
        // after the dialog closes.
        if(speaker == null) {
            this.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Without a speaker there is no address to query, so nothing is attached or sent.
        if(speaker == null) {
            return;
        }

        presenter.attachView(this);
        presenter.register();
        presenter.refresh();
        presenter.send(speaker.getAddress(), new EqViewInfoRequest(SmartSpeakerRequest.COMMAND.GET));
    }

    @Override
    public void onStop() {
        super.onStop();

        presenter.unregister();
        presenter.release();
        presenter.detachView();
    }

    /**
     * Called by the click listeners in the view binding. It asks the speaker to set enhanced bass
     * to the negation of speaker.radioPlaying; a notification carrying enhancedBass then reaches
     * setEnhancedBassState through the presenter.
     */
    void setEnhancedBass() {
        presenter.send(speaker.getAddress(), new EqViewInfoRequest.Data().setEnhancedBass(!speaker.radioPlaying).build());
    }

    /**
     * Works like setEnhancedBass but for clear vocal, sending the negation of speaker.streaming.
     */
    void setClearVocal() {
        presenter.send(speaker.getAddress(), new EqViewInfoRequest.Data().setClearVocal(!speaker.streaming).build());
    }

    @Override
    public void onRetryConnection() { }

    @Override
    public void disableCoachMark() {
        // Reached when a notification carries currentEQ; both switches are redrawn from the cached
        // speaker.radioPlaying and speaker.streaming values.
        if(speaker != null) {
            setEnhancedBassState(speaker.radioPlaying);
            setClearVocalState(speaker.streaming);
        }
    }

    @Override
    public void dismissCoachMarkIfShown() {
        // NOP
    }
}
