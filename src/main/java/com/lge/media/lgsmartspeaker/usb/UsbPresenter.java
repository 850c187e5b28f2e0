/*
 * Listens for speaker messages while started and turns each reply from the selected speaker into
 * calls on the current UsbContract.View2 callback. start() and stop() add and remove the same
 * listener for the music-list and play-info message types through the SpeakerManager singleton, so
 * the two calls must be paired. Each response is first filtered by sender address and callback
 * type and then dispatched by its class. USB view info updates the list, the index or the empty
 * state. Play info updates each control whose field is present, and function info can close the
 * screen.
 */
package com.lge.media.lgsmartspeaker.usb;

import android.support.annotation.NonNull;

import com.lge.media.lgsmartspeaker.BasePresenter;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.SmartSpeakerMessageType;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.FunctionViewInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.PlayInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.UsbViewInfoResponse;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;
import com.lge.media.lgsmartspeaker.speakerlist.function.FunctionType;

import java.net.InetSocketAddress;

public class UsbPresenter extends BasePresenter {

  public static final String TAG = "b";
  /**
   * Message types this presenter subscribes to; the same array is passed to both add and remove,
   * so the two calls cover identical types.
   */
  private static final SmartSpeakerMessageType[] subscribedTypes =
      {SmartSpeakerMessageType.MUSIC_LIST, SmartSpeakerMessageType.PLAY_INFO};

  /**
   * Kept in a field so that stop() passes the exact listener instance that start() added.
   */
  SpeakerManager.MessageListener responseListener =
      (inetSocketAddress, response) -> onResponse(inetSocketAddress, response);

  UsbPresenter(SpeakerInfo speaker) {
    currentSpeaker = speaker;
  }


  private void onResponse(@NonNull InetSocketAddress inetSocketAddress,
      @NonNull SmartSpeakerResponse response) {
    // Drops replies from any other speaker address, and drops every reply when no View2 callback
    // is set, such as after the fragment has cleared it.
    if (currentSpeaker == null || !currentSpeaker.getAddress().equals(inetSocketAddress) ||
        !(callback instanceof UsbContract.View2)) {
      return;
    }
    final UsbContract.View2 view = (UsbContract.View2) callback;
    if (response instanceof UsbViewInfoResponse) {
      final UsbViewInfoResponse homeResponse = (UsbViewInfoResponse) response;
      // Order decides the outcome: a "notibyget" reply replaces the whole list, otherwise a
      // present index is reported, and only a reply with no index and a song count of exactly 0
      // clears the screen; any other reply is ignored.
      if ("notibyget".equals(homeResponse.cmd)) {
        view.onUsbInfo(homeResponse);
      } else if (homeResponse.getIndex() != null) {
        view.onIndexChanged(homeResponse.getIndex());
      } else if (homeResponse.getNumberOfSongs() != null
          && homeResponse.getNumberOfSongs() == 0) { // no USB data
        view.onRetryConnection();
      }
    } else if (response instanceof PlayInfoResponse) {
      final PlayInfoResponse playInfoResponse = (PlayInfoResponse) response;
      // Each field present updates its control: repeat, shuffle, play control, position and
      // duration.
      if (playInfoResponse.getRepeat() != null) {
        view.onRepeatChanged(playInfoResponse.getRepeat());
      }
      if (playInfoResponse.getShuffle() != null) {
        view.onShuffleChanged(playInfoResponse.getShuffle());
      }
      if (playInfoResponse.getPlayControl() != null) {
        view.onPlayControlChanged(playInfoResponse.getPlayControl());
      }
      if (playInfoResponse.getPosition() != null) {
        view.onPlayPositionChanged(playInfoResponse.getPosition());
      }
      if (playInfoResponse.getDuration() != null) {
        view.onDurationChanged(playInfoResponse.getDuration());
      }
    } else if (response instanceof FunctionViewInfoResponse) {
      final FunctionViewInfoResponse functionViewInfoResponse =
          (FunctionViewInfoResponse) response;
      // Closes the screen only when a current function is reported and the FunctionType derived
      // from the speaker's channelCount is not USB.
      if (functionViewInfoResponse.getCurrentFunction() != null &&
          FunctionType.fromFunctionIndex(currentSpeaker.channelCount) != FunctionType.USB) {

        view.disableCoachMark();
      }
    }
  }

  @Override
  public void start() {
    SpeakerManager.getInstance().addMessageListeners(UsbPresenter.subscribedTypes, responseListener);
  }

  @Override
  public void stop() {
    SpeakerManager.getInstance().removeMessageListeners(UsbPresenter.subscribedTypes, responseListener);
  }
}
