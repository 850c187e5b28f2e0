/*
 * Screen shown once authorization data has been sent to the speaker. Its first button opens the
 * Alexa app by package name, and its second button moves to the logout screen; the binding class
 * wires both buttons. It creates no presenter itself, so it attaches as a view only when the base
 * fragment supplies one.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.amazon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.settings.speaker.SpeakerSettingsBaseFragment;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;

public class AmazonAlexaLoginCompletedFragment extends SpeakerSettingsBaseFragment {

    public static AmazonAlexaLoginCompletedFragment newInstance(String deviceId){

        AmazonAlexaLoginCompletedFragment fragment = new AmazonAlexaLoginCompletedFragment();

        Bundle args = new Bundle();
        // The device ID is stored under the same selected_speaker key that the other Alexa screens
        // use.
        args.putString("selected_speaker", deviceId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitleRes(R.string.settings_amazon_alexa);

        description.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_amazon_alexa_talking, null);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();

        if(presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onRetry(){
        // Any retry closes this screen with result code 0.
        finishWithResult(0);
    }

    void gotoAlexaApp(){
        AppUtils.launchApp(getActivity(), getString(com.lge.media.lgsmartspeaker.R.string.package_alexa));
    }

    void login(){
        // Goes to the logout screen for the same device ID, since a login has just been completed.
        replaceFragment(AmazonAlexaLogoutFragment.newInstance(speaker.getDeviceId()), false);
    }
}
