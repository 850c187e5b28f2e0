package com.lge.media.lgsmartspeaker.settings.speaker.amazon;

import android.content.Context;
import android.util.Log;

import com.amazon.identity.auth.device.a.a.c;
import com.amazon.identity.auth.device.a.a.e;
import com.amazon.identity.auth.device.a.a.h;
import com.amazon.identity.auth.device.c_2;
import com.lge.media.lgsmartspeaker.BasePresenter;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.SmartSpeakerMessageType;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.AvsAuthDataRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.AvsMetadataResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerResponse;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;

import java.net.InetSocketAddress;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Links the Amazon authorization flow with the AVS messages of a single speaker.
 */
public class AlexaLoginPresenter extends BasePresenter {
    public static final String TAG = "b";

    /**
     * The same array is passed to add and remove, so both listener calls cover exactly the same
     * message types.
     */
    private static final SmartSpeakerMessageType[] requestTypes = {
            SmartSpeakerMessageType.AVS_AUTH_DATA, SmartSpeakerMessageType.AVS_META_DATA
    };

    private com.amazon.identity.auth.device.a.b.b_2 authorizationManager;

    public AlexaLoginPresenter(SpeakerInfo speaker){
        this.speaker = speaker;
    }

    @Override
    public void registerResponseListener(){
        SpeakerManager.getInstance().addMessageListeners(requestTypes, responseListener);

    }

    @Override
    public void unregisterResponseListener(){
        SpeakerManager.getInstance().removeMessageListeners(requestTypes, responseListener);
    }

    private SpeakerManager.MessageListener responseListener = (address, response) -> onDeviceResponse(address, response);

    private void onDeviceResponse(InetSocketAddress address, SmartSpeakerResponse response){

        // Only replies from this presenter's own speaker reach the view, and only while a
        // LoginView is attached.
        if(!(view instanceof AlexaLoginContract.LoginView) || speaker == null || !speaker.getAddress().equals(address)){
            return;
        }

        // AVS_AUTH_DATA replies are received but never forwarded; only metadata reaches the view.
        if(response instanceof AvsMetadataResponse){

            ((AlexaLoginContract.LoginView)view).onMetadataReceived((AvsMetadataResponse) response);
        }
    }


    public void authorize(Context context){
        authorizationManager = com.amazon.identity.auth.device.a.b.b_2.a(context);
        authorizationManager.a(authorizationListener);
    }

    public void resumeAuthorization(){

        if(authorizationManager != null){
            authorizationManager.b();
        }
    }

    /**
     * Sets the manager to null even if it was already null, which turns later
     * requestAuthorizationCode calls into no-ops until authorize runs again.
     */
    public void releaseAuthorization(){

        if(authorizationManager != null){
            authorizationManager.b(authorizationListener);
        }

        authorizationManager = null;
    }

    /**
     * Does nothing when no manager exists, for example after releaseAuthorization.
     */
    public void requestAuthorizationCode(String dns, String pid, String challenge){

        if(authorizationManager != null){

            JSONObject instanceAttributes = new JSONObject();
            JSONObject productInstanceAttributes = new JSONObject();

            try {
                // Builds {"productInstanceAttributes":{"deviceSerialNumber":dns},"productID":pid}.
                productInstanceAttributes.put("deviceSerialNumber", dns);

                instanceAttributes.put("productInstanceAttributes", productInstanceAttributes);
                instanceAttributes.put("productID", pid);

                com.amazon.identity.auth.device.a.a.b_2.a(new com.amazon.identity.auth.device.a.a.d.a_2(authorizationManager)
                        .a(h.a("alexa:all", instanceAttributes))
                        .a(com.amazon.identity.auth.device.a.a.d.b_2.AUTHORIZATION_CODE)
                        .a(challenge, "S256")
                        .a());

            } catch (JSONException e) {
                // On a JSON error the request is skipped and only a stack trace is printed.
                e.printStackTrace();
            }
        }

    }

    private c authorizationListener = new c() {
        @Override
        public void a(c_2 error) {
            Log.e(TAG, "AuthError during authorization", error);
        }

        @Override
        public void a(e result) {

            String authorizationCode = result.a();
            String redirectURI = result.d();
            String clientId = result.c();

            // Stays empty when the result carries no token, so the request always gets a non-null
            // value.
            String accessToken = "";
            if(result.b() != null) {
                accessToken = result.b().a();
            }

            Log.e(TAG, "redirectUri : " + redirectURI);
            Log.e(TAG, "clientId : " + clientId);

            // Sent before the view switches screens; the view's onRetryConnection does not wait
            // for the speaker's answer.
            AvsAuthDataRequest request = new AvsAuthDataRequest.Data().setUserData(authorizationCode, clientId, redirectURI, accessToken).build(SmartSpeakerRequest.COMMAND.SET);
            sendRequest(speaker.getAddress(), request);

            ((AlexaLoginContract.LoginView)view).onRetryConnection();
        }

        @Override
        public void a(com.amazon.identity.auth.device.a.a.a_2 result) {
            Log.e(TAG, "User cancelled authorization");
        }

        // The untyped overloads cast their argument and forward it; an argument of any other type
        // throws ClassCastException.
        @Override
        public void b(Object error) {
            a((c_2) error);
        }

        @Override
        public void c(Object result) {
            a((com.amazon.identity.auth.device.a.a.a_2) result);
        }
    };
}
