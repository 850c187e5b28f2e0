/*
 * Keeps the speaker list screen in step with speaker traffic. While started, it subscribes to a
 * fixed set of message types on SpeakerManager. It reacts to responses from listed speakers by
 * updating the view or asking for play info, and it asks each newly found speaker for list-view
 * and play info. start and stop must be called in pairs so that the same listener object is added
 * and then removed. reset tears down discovery and the speaker collections, then restarts
 * discovery one second later on a timer.
 */
package com.lge.media.lgsmartspeaker.speakerlist;

import com.lge.media.lgsmartspeaker.BasePresenter;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.SmartSpeakerMessageType;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.FunctionViewInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.PlayInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SpeakerListViewInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SpeakerListViewInfoResponse;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerListContract.SpeakerListView;
import com.lge.media.lgsmartspeaker.speakerlist.function.FunctionType;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import rx.Observable;

public class SpeakerListPresenter extends BasePresenter {

    public static final String TAG = "g";

    /**
     * Message types delivered to messageListener while the presenter is started; stop must pass
     * the same array so each registration is removed.
     */
    private static final SmartSpeakerMessageType[] messageTypes = {
            SmartSpeakerMessageType.SPK_LIST_VIEW_INFO,
            SmartSpeakerMessageType.UPDATE_VIEW_INFO,
            SmartSpeakerMessageType.FUNC_VIEW_INFO,
            SmartSpeakerMessageType.PLAY_INFO,
            SmartSpeakerMessageType.EQ_VIEW_INFO
    };
    /**
     * Kept in a field because SpeakerManager holds only a weak reference; the field keeps the
     * lambda alive for the presenter's lifetime, and reusing the same object lets stop find and
     * remove it.
     */
    private SpeakerManager.MessageListener messageListener = (address, response) ->
            onResponse(address, response);

    /**
     * The timer tick value is ignored.
     */
    private static void startDiscoveryLater(Long aLong) {
        SpeakerManager.getInstance().startDiscovery();
    }

    /**
     * Acts only when the view is a SpeakerListView and the sender is in SpeakerManager's sorted
     * list, which a speaker joins once its list-view info arrives; responses from any other sender
     * are dropped.
     */
    private void onResponse(InetSocketAddress address, SmartSpeakerResponse response) {
        SpeakerInfo speaker = SpeakerManager.getInstance().findSpeakerByAddress(address);
        if (view instanceof SpeakerListView) {
            if (speaker != null) {
                ((SpeakerListView) view).setProgressVisible(true);
                // A list-view reply asks the view to retry its connection. A function-view reply
                // with a current function asks for play info, but only when the speaker's
                // channelCount maps to the WIFI function.
                if (response instanceof SpeakerListViewInfoResponse) {
                    ((SpeakerListView) view).onRetryConnection();
                } else if (response instanceof FunctionViewInfoResponse) {
                    if ((((FunctionViewInfoResponse) response).getCurrentFunction() != null) &&
                            (FunctionType.fromFunctionIndex(speaker.channelCount) == FunctionType.WIFI)) {
                        sendRequest(address, new PlayInfoRequest(SmartSpeakerRequest.COMMAND.GET));
                    }
                }
            }
        }
    }

    @Override
    public void start() {
        // Registering a listener that is already present for a type is a no-op, so repeated start
        // calls do not duplicate delivery.
        SpeakerManager.getInstance().addMessageListeners(messageTypes, messageListener);
    }

    /**
     * Each newly found speaker is asked for list-view info and play info; the list-view reply is
     * what adds it to SpeakerManager's sorted list.
     */
    @Override
    public void onSpeakerFound(SpeakerInfo speaker) {

        sendRequest(speaker.getAddress(), new SpeakerListViewInfoRequest(SmartSpeakerRequest
                .COMMAND.GET));

        sendRequest(speaker.getAddress(), new PlayInfoRequest(SmartSpeakerRequest.COMMAND.GET));
    }

    /**
     * Shows the progress indicator whenever a speaker drops off.
     */
    @Override
    public void onSpeakerRemoved(String id) {
        if (view instanceof SpeakerListView) {
            ((SpeakerListView) view).setProgressVisible(true);
        }
    }

    @Override
    public void stop() {
        SpeakerManager.getInstance().removeMessageListeners(messageTypes, messageListener);
    }

    /**
     * Order matters: stopping discovery disconnects every speaker before the collections are
     * cleared, then the progress indicator is hidden. Discovery restarts after one second, and a
     * timer error is only printed.
     */
    public void reset() {
        SpeakerManager.getInstance().stopDiscovery();
        SpeakerManager.getInstance().clearSpeakers();
        if (view instanceof SpeakerListView) {
            ((SpeakerListView) view).setProgressVisible(false);
        }
        // Restart discovery after a short pause
        Observable.timer(1000L, TimeUnit.MILLISECONDS).subscribe(aLong -> {
            startDiscoveryLater(aLong);
        }, tt -> {
            tt.printStackTrace();
        });
    }
}
