/*
 * Forwards speaker messages about the radio view and the current function to an attached radio
 * screen, for one speaker only. subscribe and unsubscribe add and remove the same listener for
 * both message types on the SpeakerManager singleton, so they are meant to be called in pairs.
 * Each message passes an address filter and is then dispatched by response type. Radio info goes
 * to onRadioInfo, and a function change calls onRefresh when the speaker is no longer in FM.
 */
package com.lge.media.lgsmartspeaker.radio;

import com.lge.media.lgsmartspeaker.BasePresenter;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.SmartSpeakerMessageType;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.FunctionViewInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.RadioViewInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerResponse;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;
import com.lge.media.lgsmartspeaker.speakerlist.function.FunctionType;

import java.net.InetSocketAddress;

public class RadioPresenter extends BasePresenter {
    public static final String TAG = "b";
    /**
     * One listener instance is kept so that unsubscribe hands SpeakerManager the same object that
     * subscribe registered.
     */
    SpeakerManager.MessageListener speakerListener = (addr, response) -> onResponse(addr, response);
    private static final SmartSpeakerMessageType[] RADIO_TYPES = new SmartSpeakerMessageType[]{SmartSpeakerMessageType.RADIO_VIEW_INFO, SmartSpeakerMessageType.FUNC_VIEW_INFO};

    RadioPresenter(final SpeakerInfo speakerInfo) {
        this.speakerInfo = speakerInfo;
    }

    public void subscribe() {
        SpeakerManager.getInstance().addMessageListeners(RADIO_TYPES, speakerListener);
    }

    public void unsubscribe() {
        SpeakerManager.getInstance().removeMessageListeners(RADIO_TYPES, speakerListener);
    }

    private void onResponse(final InetSocketAddress addr, final SmartSpeakerResponse response) {
        // Messages from any other speaker address are ignored, and nothing is dispatched when no
        // speaker info was given.
        if (speakerInfo != null && speakerInfo.getAddress().equals(addr)) {
            // view is set through attachView; if it is absent or is not a RadioListener, the
            // response is dropped.
            if (view instanceof RadioContract.RadioListener) {
                final RadioContract.RadioListener listener = (RadioContract.RadioListener) view;
                // Radio replies are forwarded as they are. For a function-view reply, a non-null
                // current function only triggers the check below, which reads the stored
                // speakerInfo.channelCount rather than the reply.
                if (response instanceof RadioViewInfoResponse) {
                    listener.onRadioInfo((RadioViewInfoResponse) response);
                } else if ((response instanceof FunctionViewInfoResponse) &&
                        ((FunctionViewInfoResponse) response).getCurrentFunction() != null) {
                    // The speaker switched away from FM
                    if (FunctionType.fromFunctionIndex(speakerInfo.channelCount) != FunctionType.FM) {
                        listener.onRefresh();
                    }
                }
            }

        }
    }
}
