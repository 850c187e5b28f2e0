/*
 * Runs the first update screen: on start it asks the speaker for its update info with a GET
 * UpdateViewInfoRequest and shows a progress layout until the presenter answers. If the version
 * result flags an update, the screen finishes with result 0; otherwise VersionInfoFragment with
 * type 0 replaces it. A failed result swaps in FailFragment with state -1, and a result with an
 * update in progress finishes the screen.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.update.loading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.UpdateViewInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.UpdateViewInfoResponse;
import com.lge.media.lgsmartspeaker.settings.speaker.SpeakerSettingsBaseFragment;
import com.lge.media.lgsmartspeaker.settings.speaker.update.UpdateContract;
import com.lge.media.lgsmartspeaker.settings.speaker.update.UpdatePresenter;
import com.lge.media.lgsmartspeaker.settings.speaker.update.fail.FailFragment;
import com.lge.media.lgsmartspeaker.settings.speaker.update.info.VersionInfoFragment;

public class LoadingFragment extends SpeakerSettingsBaseFragment implements UpdateContract.UpdateView {

    public static LoadingFragment newInstance(String speakerId) {
        LoadingFragment fragment = new LoadingFragment();
        Bundle args = new Bundle();
        args.putString("selected_speaker", speakerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showVersionInfo(UpdateViewInfoResponse response) {
        // Responses can arrive after the fragment is removed, so they are ignored then.
        if (!isAdded())
            return;

        // An update flag ends this flow with result 0. Otherwise the version list replaces this
        // screen, using commitAllowingStateLoss because the response may come after the state is
        // saved.
        if (response.getUpdate()) {
            finishWithResult(0);
        } else {
            if (speaker == null || getActivity() == null) return;
            getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, VersionInfoFragment.newInstance(speaker.getDeviceId(), response, 0))
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onRetryConnection() {
        finishWithResult(0);
    }

    @Override
    public void disableCoachMark() {
        if (!isAdded()) return;

        if (speaker == null || getActivity() == null)
            return;
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, FailFragment.newInstance(speaker.getDeviceId(), -1))
                .commitAllowingStateLoss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitleRes(R.string.settings_software_version_info);
    }

    /**
     * Without a speaker no presenter is made, which leaves onStart idle and the progress layout
     * showing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(speaker != null) {
            presenter = new UpdatePresenter(speaker);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loading, null);
        ButterKnife.bind(this, view);
        final TextView textView = view.findViewById(android.R.id.text1);
        // The checking-update text is hidden when the assistant is enabled.
        if (speaker != null && speaker.assistantEnabled) textView.setVisibility(View.GONE);
        else textView.setText(R.string.settings_checking_update);
        view.findViewById(R.id.layout_progress).setVisibility(View.VISIBLE);  //progress bar 보이게
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each onStart sends a fresh request, so returning to this screen queries the speaker
        // again; nothing is sent without a speaker.
        if (presenter != null && speaker != null) {
            presenter.attachView(this);
            presenter.sendRequest(speaker.getAddress(), new UpdateViewInfoRequest(SmartSpeakerRequest.COMMAND.GET));
        }
    }
}
