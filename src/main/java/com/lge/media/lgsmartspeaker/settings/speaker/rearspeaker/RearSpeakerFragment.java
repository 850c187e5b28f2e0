/*
 * Settings screen that lets the user pick between surround and original rear speaker modes with
 * two radio-style buttons. The view binding routes clicks to surround() and original(), which send
 * a setRear request through a RearSpeakerPresenter. The presenter calls onRetryConnection when a
 * response carries rear state, and that method redraws the buttons from speaker.surroundEnabled.
 * The presenter is created in onCreate and attached in onStart, so it exists only if speaker was
 * non-null at onCreate.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.rearspeaker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SettingViewInfoRequest;
import com.lge.media.lgsmartspeaker.settings.speaker.SpeakerSettingsBaseFragment;

public class RearSpeakerFragment extends SpeakerSettingsBaseFragment implements RearSpeakerContract.View2 {
    public static RearSpeakerFragment newInstance(String address) {
        RearSpeakerFragment fragment = new RearSpeakerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("selected_speaker", address);
        fragment.setArguments(bundle);

        return fragment;
    }

    Button surroundButton;

    Button originalButton;

    @Override
    public void onRetryConnection() {
        // With no speaker, the buttons keep their layout backgrounds.
        if (speaker != null) {
            // Exactly one button gets the on drawable: surroundEnabled true marks surround, false
            // marks original.
            if (speaker.surroundEnabled) {
                surroundButton.setBackground(getContext().getDrawable(R.drawable.btn_music_list_radio_on));
                originalButton.setBackground(getContext().getDrawable(R.drawable.btn_music_list_radio_off));
            } else {
                originalButton.setBackground(getContext().getDrawable(R.drawable.btn_music_list_radio_on));
                surroundButton.setBackground(getContext().getDrawable(R.drawable.btn_music_list_radio_off));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setActionBarTitleRes(R.string.settings_rear_box);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (speaker != null) {
            // presenter stays null when speaker is null, and onStart then skips attaching.
            presenter = new RearSpeakerPresenter(speaker);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rear_speaker_layout, container, false);

        // Binding must come before onRetryConnection, which dereferences surroundButton and
        // originalButton.
        ButterKnife.bind(this, view);

        // Draws the initial selection from the current speaker state.
        onRetryConnection();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    /**
     * Sends the request and announces the choice; this method leaves the button backgrounds alone,
     * and they change only when onRetryConnection runs.
     */
    void surround() {
        presenter.sendRequest(speaker.getAddress(),
            new SettingViewInfoRequest.Data().setRear(true).build());

        surroundButton.announceForAccessibility(getString(R.string.label_selected,
            getString(R.string.settings_rear_box_surround)));
    }

    void original() {
        // setRear(false) selects original mode, following the same flow as surround().
        presenter.sendRequest(speaker.getAddress(),
            new SettingViewInfoRequest.Data().setRear(false).build());

        originalButton.announceForAccessibility(getString(R.string.label_selected,
            getString(R.string.settings_rear_box_origin)));
    }
}
