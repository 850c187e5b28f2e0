/*
 * Passes speaker messages of the FUNC_VIEW_INFO type on to an attached function dialog.
 * startListening registers the stored listener with the SpeakerManager singleton, and
 * stopListening removes it. In between, each message from this presenter's speaker address becomes
 * either a list-changed call or a current-function-changed call on the view.
 */
package com.lge.media.lgsmartspeaker.speakerlist.function;

import com.lge.media.lgsmartspeaker.BasePresenter;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.SmartSpeakerMessageType;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.FunctionViewInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerResponse;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;

import java.net.InetSocketAddress;

public class FunctionPresenter extends BasePresenter {
    public static final String TAG = "c";

    private static final SmartSpeakerMessageType[] requests = new SmartSpeakerMessageType[] {
            SmartSpeakerMessageType.FUNC_VIEW_INFO
    };

    /**
     * Kept in a field because each evaluation of a method reference creates a new object, and
     * stopListening must remove the same instance that was added.
     */
    private SpeakerManager.MessageListener responseListener = this::onResponse;

    FunctionPresenter(SpeakerInfo speaker) {
        super();
        this.speaker = speaker;
    }

    private void onResponse(InetSocketAddress address, SmartSpeakerResponse response) {
        // Drops the message if no listener view is attached, if there is no speaker, or if it came
        // from another speaker's address.
        if (!(view instanceof FunctionDialogContract.Listener) || null == speaker ||
                !speaker.getAddress().equals(address)) {
            return;
        }
        if ("notibyget".equals(response.cmd)) {
            ((FunctionDialogContract.Listener) view).onFunctionListChanged();
        } else {
            // Any other command is handled as the FUNC_VIEW_INFO response this listener registered
            // for. Only a reply that carries a current function prompts a refresh.
            final FunctionViewInfoResponse functionViewInfoResponse = (FunctionViewInfoResponse) response;

            if (functionViewInfoResponse.getCurrentFunction() != null) {
                ((FunctionDialogContract.Listener) view).onCurrentFunctionChanged();
            }
        }
    }


    @Override
    public void startListening() {
        SpeakerManager.getInstance().addMessageListeners(requests, responseListener);
    }

    @Override
    public void stopListening() {
        SpeakerManager.getInstance().removeMessageListeners(requests, responseListener);
    }
}
