/*
 * jUPnP Android service that hosts the UPnP stack MediaServerUpnpService binds to. It adds an
 * explicit stack shutdown on destroy and the foreground call that Android O requires after
 * startForegroundService.
 */
package com.lge.media.lgsmartspeaker.upnp;

import android.app.Notification;
import android.content.Intent;
import android.os.Build;

import com.lge.media.lgsmartspeaker.R;

import org.jupnp.android.AndroidUpnpServiceImpl;

public class SmartSpeakerUpnpService extends AndroidUpnpServiceImpl {

  @Override
  public void onDestroy() {
    try {
      // Shutdown errors are printed and swallowed so that super.onDestroy still runs.
      upnpService.shutdown();
    } catch (RuntimeException e) {
      e.printStackTrace();
    }

    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    super.onStartCommand(intent, flags, startId);
    // The same brief foreground promotion as in MediaServerUpnpService satisfies the
    // startForegroundService rule without leaving a notification shown.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      Notification notification = new Notification.Builder(this, "smartspeaker_channel_id")
              .setContentTitle(getString(R.string.zz_android_app_name))
              .setAutoCancel(true)
              .build();

      startForeground(444, notification);
      stopForeground(true);
    }
    return START_STICKY;
  }
}
