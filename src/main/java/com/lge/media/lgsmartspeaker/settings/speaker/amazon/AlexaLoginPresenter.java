/*
 * Connects the Alexa login screens to both the speaker and Login with Amazon. Speaker responses
 * for the AVS auth and metadata message types arrive through one listener and reach the view only
 * when they come from this presenter's speaker. Authorization runs in a fixed order. authorize
 * creates the request context, resumeAuthorization forwards the host's resume, and
 * requestAuthorizationCode starts the code grant. The success callback then sends the code to the
 * speaker before telling the view. releaseAuthorization detaches the callback and drops the
 * context.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.amazon;

import android.content.Context;
import android.util.Log;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.authorization.AuthCancellation;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;
import com.amazon.identity.auth.device.api.authorization.ScopeFactory;
import com.amazon.identity.auth.device.api.workflow.RequestContext;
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

public class AlexaLoginPresenter extends BasePresenter {
    public static final String TAG = "b";

    /**
     * The same array is passed to add and remove, so stopListening removes exactly the
     * registrations that startListening made.
     */
    private static final SmartSpeakerMessageType[] requestTypes = {
            SmartSpeakerMessageType.AVS_AUTH_DATA, SmartSpeakerMessageType.AVS_META_DATA
    };

    /**
     * Login with Amazon request context. It is null before authorize and after
     * releaseAuthorization, and while it is null the resume and code-request methods do nothing.
     */
    private RequestContext authorizationManager;

    public AlexaLoginPresenter(SpeakerInfo speaker){
        this.speaker = speaker;
    }

    @Override
    public void startListening(){
        SpeakerManager.getInstance().addMessageListeners(requestTypes, responseListener);

    }

    @Override
    public void stopListening(){
        SpeakerManager.getInstance().removeMessageListeners(requestTypes, responseListener);
    }

    /**
     * Kept in a field so that the same listener instance is passed to both add and remove.
     */
    private SpeakerManager.MessageListener responseListener = (address, response) -> onDeviceResponse(address, response);

    private void onDeviceResponse(InetSocketAddress address, SmartSpeakerResponse response){

        // Drops the response when the attached view cannot take login callbacks, when there is no
        // speaker, or when the response came from a different speaker address.
        if(!(view instanceof AlexaLoginContract.LoginView) || speaker == null || !speaker.getAddress().equals(address)){
            return;
        }

        // Only metadata responses reach the view; a response of the other registered type falls
        // through and is ignored here.
        if(response instanceof AvsMetadataResponse){

            ((AlexaLoginContract.LoginView)view).onMetadataReceived((AvsMetadataResponse) response);
        }
    }


    public void authorize(Context context){
        // Must run before requestAuthorizationCode, which does nothing while no context exists.
        authorizationManager = RequestContext.create(context);
        authorizationManager.registerListener(authorizationListener);
    }

    public void resumeAuthorization(){

        if(authorizationManager != null){
            // Forwards the host's resume to the request context so that an authorization result
            // coming back from the browser or the Amazon app is delivered to the listener.
            authorizationManager.onResume();
        }
    }

    public void releaseAuthorization(){

        if(authorizationManager != null){
            authorizationManager.unregisterListener(authorizationListener);
        }

        // Cleared even when it was already null, so a later authorize starts from a fresh context.
        authorizationManager = null;
    }

    public void requestAuthorizationCode(String dns, String pid, String challenge){

        if(authorizationManager != null){

            JSONObject instanceAttributes = new JSONObject();
            JSONObject productInstanceAttributes = new JSONObject();

            try {
                // The dns value is stored as deviceSerialNumber inside productInstanceAttributes,
                // and that object sits next to productID in the alexa:all scope data.
                productInstanceAttributes.put("deviceSerialNumber", dns);

                instanceAttributes.put("productInstanceAttributes", productInstanceAttributes);
                instanceAttributes.put("productID", pid);

                // Requests an authorization code rather than a token, using PKCE with the
                // speaker's challenge and the S256 method, so the later exchange needs the
                // verifier that matches that challenge.
                AuthorizationManager.authorize(new AuthorizeRequest.Builder(authorizationManager)
                        .addScope(ScopeFactory.scopeNamed("alexa:all", instanceAttributes))
                        .forGrantType(AuthorizeRequest.GrantType.AUTHORIZATION_CODE)
                        .withProofKeyParameters(challenge, "S256")
                        .build());

            } catch (JSONException e) {
                // A JSON failure stops the request and only prints the trace, so the view never
                // gets a callback.
                e.printStackTrace();
            }
        }

    }

    private AuthorizeListener authorizationListener = new AuthorizeListener() {
        @Override
        public void onError(AuthError error) {
            Log.e(TAG, "AuthError during authorization", error);
        }

        @Override
        public void onSuccess(AuthorizeResult result) {

            // The raw code, redirect URI and client ID are forwarded to the speaker; no token
            // exchange happens on the phone.
            String authorizationCode = result.getAuthorizationCode();
            String redirectURI = result.getRedirectURI();
            String clientId = result.getClientId();

            String accessToken = "";
            // The user ID goes into the accessToken slot and stays an empty string when the result
            // carries no user.
            if(result.getUser() != null) {
                accessToken = result.getUser().getUserId();
            }

            Log.e(TAG, "redirectUri : " + redirectURI);
            Log.e(TAG, "clientId : " + clientId);

            // Sent to the speaker as a SET command, after which the view is told to move on
            // without waiting for the speaker's reply.
            AvsAuthDataRequest request = new AvsAuthDataRequest.Data().setUserData(authorizationCode, clientId, redirectURI, accessToken).build(SmartSpeakerRequest.COMMAND.SET);
            sendRequest(speaker.getAddress(), request);

            ((AlexaLoginContract.LoginView)view).onRetryConnection();
        }

        @Override
        public void onCancel(AuthCancellation result) {
            // Cancellation, like an error, is only logged; the login screen stays as it is, so the
            // user can press login again.
            Log.e(TAG, "User cancelled authorization");
        }
    };
}
