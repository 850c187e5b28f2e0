/*
 * Logout screen for a speaker that is already signed in to Alexa. Pressing its button sends the
 * speaker a SET auth-data request with the logout flag, then returns to the login screen at once
 * without waiting for a reply. It reuses the login layout with logout texts. Its login view
 * callbacks are left empty, so metadata and completion reports are ignored here.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.amazon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.AvsAuthDataRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.AvsMetadataResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerRequest;
import com.lge.media.lgsmartspeaker.settings.speaker.SpeakerSettingsBaseFragment;

public class AmazonAlexaLogoutFragment extends SpeakerSettingsBaseFragment implements AlexaLoginContract.LoginView{

    Button buttonLogout;

    TextView textViewStatus;

    public static AmazonAlexaLogoutFragment newInstance(String deviceId){

        AmazonAlexaLogoutFragment fragment = new AmazonAlexaLogoutFragment();

        Bundle args = new Bundle();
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(speaker != null){
            // The presenter is used only to send the logout request; unlike on the login screen,
            // no authorization is started.
            presenter = new AlexaLoginPresenter(speaker);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_amazon_alexa, null);
        ButterKnife.bind(this, view);

        // Same layout as the login screen, so only the button and status texts differ.
        buttonLogout.setText(R.string.settings_amazon_alexa_logout);
        textViewStatus.setText(R.string.settings_amazon_alexa_logout_description);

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
        finishWithResult(0);
    }

    void login(){

        // Needs a non-null presenter and speaker, since both are used directly.
        AvsAuthDataRequest request = new AvsAuthDataRequest.Data().setLogout(true).build(SmartSpeakerRequest.COMMAND.SET);
        presenter.sendRequest(speaker.getAddress(), request);

        // Switches to the login screen right after sending, whether or not the speaker applied the
        // logout.
        replaceFragment(AmazonAlexaLoginFragment.newInstance(speaker.getDeviceId()), false);
    }

    @Override
    public void onMetadataReceived(AvsMetadataResponse metadataResponse) {

    }

    @Override
    public void onRetryConnection() {

    }
}
