/*
 * Base for speaker settings screens that binds a presenter's lifetime to the fragment's start and
 * stop. onCreate reads the "selected_speaker" argument and looks the speaker up in SpeakerManager.
 * onStart repeats that lookup and finishes the host activity when no speaker matches. Otherwise it
 * starts the presenter listening, registers it and refreshes it. onStop undoes those steps and
 * releases the presenter, and onRetry closes the screen with result 0.
 */
package com.lge.media.lgsmartspeaker.settings.speaker;

import android.os.Bundle;

import com.lge.media.lgsmartspeaker.BasePresenter;
import com.lge.media.lgsmartspeaker.RetryCallback;
import com.lge.media.lgsmartspeaker.settings.SettingsRecyclerFragment;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;

/**
 * A base class for all speaker settings screens.
 */
public abstract class SpeakerSettingsFragment extends SettingsRecyclerFragment implements RetryCallback {

    /**
     * Left null here; while it is null, onStart and onStop skip every presenter call.
     */
    protected BasePresenter presenter;
    // SpeakerInfo of the speaker to manage settings for.
    protected SpeakerInfo speakerInfo;
    /**
     * Kept so that onStart can redo the lookup by the same name on every start.
     */
    protected String speakerId;

    @Override
    public void onRetry() {
        finishWithResult(0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Shows the speaker's name as the screen description, and only when the argument matched a
        // speaker.
        if (speakerInfo != null) this.description.setText(speakerInfo.getName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            speakerId = getArguments().getString("selected_speaker");
            this.speakerInfo = SpeakerManager.getInstance().findSpeakerByName(speakerId);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Looking the speaker up again on each start picks up any change to the SpeakerManager
        // entry since onCreate, including its removal.
        if (speakerId != null){
            this.speakerInfo = SpeakerManager.getInstance().findSpeakerByName(speakerId);
        }

        if (this.speakerInfo == null && getActivity() != null) {
            getActivity().finish();
        } else if (this.presenter != null) {
            this.presenter.startListening();
            this.presenter.register();
            this.presenter.refresh();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (this.presenter != null) {
            this.presenter.stopListening();
            this.presenter.unregister();
            this.presenter.detach();
            this.presenter.release();
        }

    }
}
