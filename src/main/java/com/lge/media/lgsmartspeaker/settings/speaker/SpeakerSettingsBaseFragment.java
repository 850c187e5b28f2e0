/*
 * Base for speaker settings fragments that work on one speaker named in the arguments. onCreate
 * resolves the speaker and onActivityCreated shows its name in the description view. onStart looks
 * the speaker up again and closes the activity if it is gone; otherwise it starts any presenter a
 * subclass has set. onStop stops that presenter.
 */
package com.lge.media.lgsmartspeaker.settings.speaker;

import android.os.Bundle;
import android.widget.TextView;

import com.lge.media.lgsmartspeaker.BasePresenter;
import com.lge.media.lgsmartspeaker.MediaFragment;
import com.lge.media.lgsmartspeaker.RetryCallback;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;

public abstract class SpeakerSettingsBaseFragment extends MediaFragment implements RetryCallback {

    protected BasePresenter presenter;
    protected SpeakerInfo speaker;
    protected String speakerId;
    protected TextView description;

    @Override
    public void onRetry() {
        // A retry request finishes the screen with result 0 rather than retrying in place.
        finishWithResult(0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // description is written only when a speaker was found, and it must already be bound by
        // this point.
        if (speaker != null) {
            description.setText(speaker.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            speakerId = getArguments().getString("selected_speaker");
            speaker = SpeakerManager.getInstance().findSpeakerByName(speakerId);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The lookup is repeated on every start, so a speaker dropped from SpeakerManager while
        // the fragment was stopped is noticed here.
        if (speakerId != null) {
            speaker = SpeakerManager.getInstance().findSpeakerByName(speakerId);
        }
        // A missing speaker finishes the whole host activity, and the presenter is then not
        // started.
        if (speaker == null && getActivity() != null) {
            getActivity().finish();
        } else if (presenter != null) {
            presenter.startListening();
            presenter.register();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // presenter is optional; when it is null, start and stop leave it alone.
        if (presenter != null) {
            presenter.stopListening();
            presenter.unregister();
            presenter.clearCallback();
        }
    }
}
