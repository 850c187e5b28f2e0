/*
 * First Alexa login screen for one speaker. Pressing login asks the speaker for its AVS metadata,
 * and the presenter hands the reply back. The screen then either jumps to the logout screen when a
 * session already exists or starts an Amazon code grant with the speaker's product ID, serial and
 * challenge. The authorization lifecycle follows the fragment: it is started in onStart, resumed
 * in onResume and released in onStop. When the presenter reports that the data was sent, the
 * completed screen replaces this one.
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
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.AvsMetaDataRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.AvsMetadataResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerRequest;
import com.lge.media.lgsmartspeaker.settings.speaker.SpeakerSettingsBaseFragment;

public class AmazonAlexaLoginFragment extends SpeakerSettingsBaseFragment implements AlexaLoginContract.LoginView{

    Button buttonLogin;

    TextView textViewStatus;

    public static AmazonAlexaLoginFragment newInstance(String deviceId){

        AmazonAlexaLoginFragment fragment = new AmazonAlexaLoginFragment();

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

        // Without a speaker no presenter exists, and onStart, onResume and onStop then skip every
        // authorization call.
        if(speaker != null){
            presenter = new AlexaLoginPresenter(speaker);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_amazon_alexa, null);
        ButterKnife.bind(this, view);

        // This layout is shared with the logout screen, so the login texts are set here.
        buttonLogin.setText(R.string.settings_amazon_alexa_login);
        textViewStatus.setText(R.string.settings_amazon_alexa_login_description);

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();

        if(presenter != null) {
            // The request context is recreated on every start because onStop releases it; the
            // fragment lifecycle runs this before onResume calls resumeAuthorization.
            presenter.attachView(this);

            ((AlexaLoginPresenter)presenter).authorize(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(presenter != null){
            ((AlexaLoginPresenter)presenter).resumeAuthorization();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Unregisters the authorization listener so that no result reaches this screen while it is
        // stopped.
        if(presenter != null){
            ((AlexaLoginPresenter)presenter).releaseAuthorization();
        }
    }

    @Override
    public void onRetry(){
        finishWithResult(0);
    }

    void login(){

        // Only asks for metadata; authorization starts later in onMetadataReceived, once the
        // speaker answers.
        presenter.sendRequest(speaker.getAddress(), new AvsMetaDataRequest(SmartSpeakerRequest.COMMAND.GET));
    }

    @Override
    public void onMetadataReceived(AvsMetadataResponse metadataResponse) {

        // For example, an ok result with session true goes to the logout screen. An ok result with
        // session false and all three values set requests a code. A failed result, or any missing
        // value, leaves the screen unchanged.
        if(metadataResponse.isResultOk()){
            if(metadataResponse.getSessionStatus()){
                replaceFragment(AmazonAlexaLogoutFragment.newInstance(speaker.getDeviceId()), false);

            }else if(metadataResponse.getPID() != null
                    && metadataResponse.getDNS() != null
                    && metadataResponse.getChallenge() != null){

                ((AlexaLoginPresenter)presenter).requestAuthorizationCode(metadataResponse.getDNS(),
                        metadataResponse.getPID(), metadataResponse.getChallenge());
            }
        }
    }

    @Override
    public void onRetryConnection() {
        // Called once the auth data has been sent, not after the speaker confirms it.
        replaceFragment(AmazonAlexaLoginCompletedFragment.newInstance(speaker.getDeviceId()), false);
    }
}
