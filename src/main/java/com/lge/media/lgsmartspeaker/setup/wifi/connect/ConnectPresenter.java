/*
 * Drives the speaker hand-off step with a two-minute countdown and speaker discovery events. After
 * register() and start(), a Handler ticks once a second: it reports the remaining time to the
 * listener, nudges discovery and reports failure at zero. The first speaker found is sent the home
 * network name and password. A ShareApInfoResponse then switches the state, so that the same
 * speaker, seen again while the phone is on the home network, is reported as found. reset(),
 * stopCountdown() and unregister() undo the timer and the listener registration.
 */
package com.lge.media.lgsmartspeaker.setup.wifi.connect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lge.media.lgsmartspeaker.MediaApplication;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.SmartSpeakerMessageType;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.SpeakerConnectionManager;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.ShareApInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.ShareApInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerResponse;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerListCallback;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class ConnectPresenter implements SpeakerListCallback {


	public static final String TAG = "b";

    /**
     * This is the number of discovery ticks counted on Wi-Fi before discovery is stopped, cleared
     * and restarted. At one tick per second, that is about every 10 seconds.
     */
    private final int maxRetries = 10;
    private final int timeoutSeconds = 2 * 60;
    private final Handler handler;
    private final Runnable countdownRunnable;
    private final SpeakerManager.MessageListener responseListener;
	private ConnectSpeakerContract.Listener listener;
    private int discoveryAttempts = 0;
    private int remainingSeconds = timeoutSeconds;
	private String homeSsid;
	private String homePassword;
	private SpeakerInfo speaker;
    /**
     * The state starts at CONNECT_TO_SPEAKER and only moves forward to CONNECT_TO_HOME, in
     * onShareApInfoResponse. Nothing in this class sets it back.
     */
    private enum ConnectState {
		CONNECT_TO_SPEAKER, CONNECT_TO_HOME
	}
	private ConnectState connectState = ConnectState.CONNECT_TO_SPEAKER;

	ConnectPresenter(ConnectSpeakerContract.Listener listener) {

        handler = new Handler();

        countdownRunnable = new Runnable() {
            // Runs on the main thread. The failure callback fires whenever it sees
            // remainingSeconds at zero or below.
            private void updateCountdown(Integer i) {
                listener.onRemainTimeChanged(remainingSeconds);
                startDiscovery2();

                if (remainingSeconds <= 0) {
                    ConnectPresenter.this.listener.onConnectFailed(speaker);
                }
            }

            @Override
            public void run() {
                Observable.just(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::updateCountdown, Throwable::printStackTrace);

                // Once the count reaches 0, the runnable stops reposting itself, so the ticks end
                // even without stopCountdown().
                if (remainingSeconds > 0) {
                    remainingSeconds--;
                    handler.postDelayed(ConnectPresenter.this.countdownRunnable, 1000);
                }
            }
        };

		// Kept in a field so that removeMessageListener receives the same instance that register()
		// added.
		responseListener = this::onShareApInfoResponse;
		this.listener = listener;
	}

	private static void stopDiscovery(Long i) {
		SpeakerManager.getInstance().startDiscovery();
	}

    private void onShareApInfoResponse(final InetSocketAddress senderAddress, SmartSpeakerResponse response) {
        // Any other response type leaves the state unchanged.
        if (response instanceof ShareApInfoResponse) {
            connectState = ConnectState.CONNECT_TO_HOME;
        }
    }

	private void startDiscovery2() {
        Log.e(TAG, "startDiscovery()");
		// On Wi-Fi, restart discovery every maxRetries ticks
		int networkType = AppUtils.getNetworkType();
		// Off Wi-Fi the counter doesn't advance, so the restart cycle pauses until Wi-Fi is the
		// active network again.
		if ( networkType == ConnectivityManager.TYPE_WIFI )
		if (++discoveryAttempts == maxRetries) {
			SpeakerManager.getInstance().stopDiscovery();
			SpeakerManager.getInstance().clearSpeakers();
			// Discovery is started again one second after the stop and clear, through the timer
			// callback.
			Observable.timer(1000, TimeUnit.MILLISECONDS).subscribe(ConnectPresenter::stopDiscovery, Throwable::printStackTrace);
			discoveryAttempts = 0;
		}
	}

    public void start() {
        // The first tick runs after 100 ms, and discovery is also nudged right away.
        handler.postDelayed(countdownRunnable, 100);
        startDiscovery2();
    }

	/**
	 * The new value takes effect on the next tick. reset() overwrites it with the full 120
	 * seconds.
	 */
	public void setRemainingSeconds(int remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
    }

	@Override
    public void onSpeakerFound(SpeakerInfo speaker) {

        Log.e(TAG, "onSmartSpeakerAdded speaker : " + speaker);
        Log.e(TAG, "connectionStatus : " + connectState);

        // Every speaker found in this state overwrites the remembered speaker and is sent homeSsid
        // and homePassword, so setHomeApInfo2 must be called first.
        if (connectState == ConnectState.CONNECT_TO_SPEAKER) {
                this.speaker = speaker;
                SpeakerConnectionManager.getInstance().sendRequest(speaker.getAddress(),
                        new ShareApInfoRequest.Data().setHomeApInfo(homeSsid, homePassword).build());

        } else if (connectState == ConnectState.CONNECT_TO_HOME) {
            String ssid = getCurrentSsid();
            // Accepted only when the phone's current SSID is non-empty and a substring of homeSsid
            // (for example "Home" within "Home_5G"), and the device id matches the speaker the
            // info was sent to.
            if (!TextUtils.isEmpty(ssid) && homeSsid.contains(ssid) && this.speaker.getDeviceId().equals(speaker.getDeviceId())) {
                // The countdown is stopped and both listeners are dropped before reporting, so the
                // timer can't report a failure afterwards.
                stopCountdown();
                unregister();
                ArrayList<SpeakerInfo> list = new ArrayList<>();
                speaker.name = "SoundBar";
                list.add(speaker);
                listener.onSpeakersFound(list);
            }
        }
    }

	@Override
    public void onSpeakerRemoved(String udn) {
        Log.e(TAG, "onSmartSpeakerRemoved speaker : " + udn);
    }


	void setHomeApInfo2(String homeSsid, String homePassword) {
		this.homeSsid = homeSsid;
		this.homePassword = homePassword;
	}

	public void stopCountdown() {
		handler.removeCallbacks(countdownRunnable);
	}

	public void reset() {
		remainingSeconds = timeoutSeconds;
        stopCountdown();
        unregister();
	}

	void register() {
		SpeakerManager.getInstance().addViewListener(this);
		SpeakerManager.getInstance().addMessageListener(SmartSpeakerMessageType.SHARE_AP_INFO, responseListener);
	}

	void unregister() {
		SpeakerManager.getInstance().removeViewListener(this);
		SpeakerManager.getInstance().removeMessageListener(SmartSpeakerMessageType.SHARE_AP_INFO, responseListener);
	}

	public String getCurrentSsid() {
		String ssid = null;
		WifiManager wifiManager = (WifiManager) MediaApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null) {
			WifiInfo connectionInfo = wifiManager.getConnectionInfo();
			if (connectionInfo != null && connectionInfo.getSSID() != null) {
				// Any quote character causes the first and last characters to be dropped. For
				// example, the 6-character quoted "Home" becomes Home.
				if(connectionInfo.getSSID().indexOf('"') > -1) {
					return connectionInfo.getSSID().substring(1, connectionInfo.getSSID().length()-1);
				} else {
					return connectionInfo.getSSID();
				}
			}
			// Reached when there is no connection info or no SSID, so the method returns null.
			ssid = null;
		}
		return ssid;
	}

}
