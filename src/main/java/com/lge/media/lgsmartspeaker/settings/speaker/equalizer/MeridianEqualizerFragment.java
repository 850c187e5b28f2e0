/*
 * Shows a speaker's sound-effect settings as two switches, enhanced bass and clear vocal. onStart
 * attaches the fragment to an EqualizerPresenter and sends an EQ view-info GET. The reply reaches
 * showInfo, which shows each row only when the response carries that field and draws its switch. A
 * tap sends a set request with the inverse of speaker.radioPlaying or speaker.streaming.
 * disableCoachMark redraws both switches from those same two speaker fields, so the switch state
 * shown and the value sent both come from the speaker object.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.equalizer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.EqViewInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.EqViewInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerRequest;
import com.lge.media.lgsmartspeaker.playback.equalizer.EqualizerContract;
import com.lge.media.lgsmartspeaker.playback.equalizer.EqualizerPresenter;
import com.lge.media.lgsmartspeaker.settings.speaker.SpeakerSettingsBaseFragment;

public class MeridianEqualizerFragment extends SpeakerSettingsBaseFragment implements EqualizerContract.View2 {
    LinearLayout enhancedBassLayout;
    ImageButton enhancedBassButton;
    LinearLayout clearVocalLayout;
    ImageButton clearVocalButton;

    /**
     * The parameter is stored under the "selected_speaker" key, the key the other settings screens
     * use for their speaker.
     */
    public static MeridianEqualizerFragment newInstance(String address) {
        MeridianEqualizerFragment fragment = new MeridianEqualizerFragment();

        Bundle argument = new Bundle();
        argument.putString("selected_speaker", address);
        fragment.setArguments(argument);

        return fragment;
    }

    @Override
    public void showInfo(EqViewInfoResponse response) {
        // A null field hides the whole row, and a view that is GONE gets no clicks, so its setter
        // can't be triggered.
        if (response.getEnhancedBass() != null) {
            enhancedBassLayout.setVisibility(View.VISIBLE);
            setEnhancedBassState(response.getEnhancedBass());
        } else {
            enhancedBassLayout.setVisibility(View.GONE);
        }

        if (response.getClearVocal() != null) {
            clearVocalLayout.setVisibility(View.VISIBLE);
            setClearVocalState(response.getClearVocal());
        } else {
            clearVocalLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setEnhancedBassState(boolean isBass) {
        // getContext is null once the fragment is detached, so a late reply leaves the views
        // untouched.
        if (getContext() != null) {
            if (isBass) {
                enhancedBassButton.setBackground(getContext().getDrawable(R.drawable.btn_music_list_switch_on));
                // The description wraps the feature name in label_selected or label_unselected, so
                // screen readers announce the switch state.
                enhancedBassLayout.setContentDescription(getContext().getString(R.string.label_selected, getContext().getString(R.string.eq_enhanced_bass)));
            } else {
                enhancedBassButton.setBackground(getContext().getDrawable(R.drawable.btn_music_list_switch_off));
                enhancedBassLayout.setContentDescription(getContext().getString(R.string.label_unselected, getContext().getString(R.string.eq_enhanced_bass)));
            }
        }
    }

    /**
     * No action on this screen.
     */
    @Override
    public void onRetryConnection() {
    }

    @Override
    public void setClearVocalState(boolean isClear) {
        if (getContext() != null) {
            if (isClear) {
                clearVocalButton.setBackground(getContext().getDrawable(R.drawable.btn_music_list_switch_on));
                clearVocalLayout.setContentDescription(getContext().getString(R.string.label_selected, getContext().getString(R.string.eq_clear_vocal)));
            } else {
                clearVocalButton.setBackground(getContext().getDrawable(R.drawable.btn_music_list_switch_off));
                clearVocalLayout.setContentDescription(getContext().getString(R.string.label_unselected, getContext().getString(R.string.eq_clear_vocal)));
            }
        }
    }

    @Override
    public void disableCoachMark() {
        if (speaker != null) {
            setEnhancedBassState(speaker.radioPlaying);
            setClearVocalState(speaker.streaming);
        }
    }

    @Override
    public void dismissCoachMarkIfShown() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitleRes(R.string.settings_sound_effect);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (speaker != null) {
            this.presenter = new EqualizerPresenter(speaker);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against container without attaching, so the root's layout params resolve and
        // the fragment manager adds the view itself.
        View v = inflater.inflate(R.layout.fragment_meridian_equalizer_layout, container, false);
        ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (presenter != null) {
            // The GET goes out only after attachView, so the reply has a view to reach.
            presenter.attachView(this);

            EqViewInfoRequest request = new EqViewInfoRequest(SmartSpeakerRequest.COMMAND.GET);
            // speaker is non-null here, because onCreate makes the presenter only when speaker is
            // set.
            presenter.sendRequest(speaker.getAddress(), request);
        }
    }

    /**
     * Sends the inverse of the current field. For example, radioPlaying true sends enhanced bass
     * false. The switch image does not change here, only when setEnhancedBassState is called
     * later.
     */
    void setEnhancedBass() {
        EqViewInfoRequest request = new EqViewInfoRequest.Data()
                .setEnhancedBass(!speaker.radioPlaying)
                .build();

        presenter.sendRequest(speaker.getAddress(), request);
    }

    /**
     * Same pattern for clear vocal: streaming false sends clear vocal true.
     */
    void setClearVocal() {
        EqViewInfoRequest request = new EqViewInfoRequest.Data()
                .setClearVocal(!speaker.streaming)
                .build();

        presenter.sendRequest(speaker.getAddress(), request);
    }
}
