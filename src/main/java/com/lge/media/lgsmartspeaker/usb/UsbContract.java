/*
 * Callbacks a USB music screen receives from its presenter: the full list or playing index from
 * USB storage, playback state changes, a reset when storage is empty, and a request to close the
 * screen.
 */
package com.lge.media.lgsmartspeaker.usb;

import android.support.annotation.NonNull;

import com.lge.media.lgsmartspeaker.RetryCallback;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.UsbViewInfoResponse;

public interface UsbContract {

  interface View2 extends RetryCallback {

    void onUsbInfo(@NonNull UsbViewInfoResponse response);

    void onShuffleChanged(boolean shuffle);

    void onRetryConnection();

    void onIndexChanged(int index);

    void onRepeatChanged(int repeatMode);

    void disableCoachMark();

    void onPlayControlChanged(int playControl);

    void onPlayPositionChanged(int currentTime);

    void onDurationChanged(int totalTime);
  }
}
