/*
 * Guides the user to switch Wi-Fi on, then closes the hosting activity with RESULT_OK once Wi-Fi
 * is connected. The button calls next(), which opens the system Wi-Fi panel on API 29 and later or
 * enables Wi-Fi directly on older versions, and shows a progress overlay. Success is detected
 * three ways: a connectivity broadcast registered in onCreate that reports Wi-Fi CONNECTED, the
 * panel's return in onActivityResult, or a check in onStart. The first two finish after a
 * one-second delay through finishAfterDelay. A DISCONNECTED broadcast, or a panel return without
 * the required network type, hides the overlay again.
 */
package com.lge.media.lgsmartspeaker.setup.wifi.guide;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.MediaApplication;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.lge.media.lgsmartspeaker.setup.ble.BleBaseFragment;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class WiFiConnectionGuideFragment extends BleBaseFragment {
    public static final String FRAGMENT_TAG = WiFiConnectionGuideFragment.class.getSimpleName();

    /**
     * The progress overlay and dimView are filled in by the view binding, shown by next(), and
     * hidden on disconnect or completion.
     */
    LinearLayout progressLayout;
    ImageView wifiAnimation;
    View dimView;
    /**
     * Taken from wifiAnimation's background in onCreateView, it runs only between onResume and
     * onPause and is released in onDestroyView.
     */
    AnimationDrawable connectionAnimation;

    TextView turningOnTextView;

    /**
     * Only Wi-Fi NetworkInfo events count, and events for any other network type are ignored.
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(intent.getAction())) {
                NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        // A connection made while the app is in the background does not finish
                        // here, and onStart's own check covers the return to the screen.
                        if (MediaApplication.isAppInForeground()) {
                            finishAfterDelay();
                        }
                    } else if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
                        // Hiding the overlay on DISCONNECTED lets the user press the button again.
                        progressLayout.setVisibility(View.GONE);
                        dimView.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    public static WiFiConnectionGuideFragment createConnectionFailedListener() {
        return new WiFiConnectionGuideFragment();
    }

    private void finishAfterDelay() {
        // Emits once after 1000 ms and delivers the result on the main thread, because
        // onDelayElapsed touches views and the activity; errors are only printed.
        Observable.timer(1000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDelayElapsed, Throwable::printStackTrace);
    }

    /**
     * The timer's Long value is ignored, and the activity is finished with RESULT_OK only if the
     * fragment is still attached.
     */
    private void onDelayElapsed(Long aLong) {
        progressLayout.setVisibility(View.GONE);
        dimView.setVisibility(View.GONE);
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    void next() {
        WifiManager wifiManager = (WifiManager) MediaApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            // If Wi-Fi is already on, nothing happens, so the overlay is shown only when a request
            // was actually made.
            if (!wifiManager.isWifiEnabled()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Request code 999 is matched again in onActivityResult.
                    startActivityForResult(new Intent(Settings.Panel.ACTION_WIFI), 999);
                } else {
                    wifiManager.setWifiEnabled(true);
                }

                progressLayout.setVisibility(View.VISIBLE);
                dimView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The panel's resultCode is not used; the outcome is judged from AppUtils.getNetworkType()
        // returning 1 instead.
        if (requestCode == 999) {
            if (1 == AppUtils.getNetworkType()) {
                finishAfterDelay();
            } else {
                progressLayout.setVisibility(View.GONE);
                dimView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver is registered on the activity rather than the view, so it keeps receiving
        // while the view is gone; it is paired with the unregister in onDestroy.
        if (getActivity() != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            getActivity().registerReceiver(connectivityReceiver, intentFilter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.fragment_wifi_conntion_guide, container, false);
        // Binding must come before any use of turningOnTextView or wifiAnimation, which stay null
        // until this call fills them.
        ButterKnife.bind(this, layout);

        ((TextView) layout.findViewById(android.R.id.title)).setText(R.string.zz_android_app_name);
        turningOnTextView.setText(R.string.turning_on_wifi);

        if (getContext() != null) {
            turningOnTextView.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.white));
        }

        ((Button) layout.findViewById(android.R.id.button1)).setText(R.string.wifi_on);
        // This cast assumes the layout gives the ImageView an AnimationDrawable background.
        connectionAnimation = (AnimationDrawable) wifiAnimation.getBackground();

        // The root view takes focus so that its key listener receives the back key.
        layout.setFocusableInTouchMode(true);
        layout.requestFocus();

        layout.setOnKeyListener((view, keyCode, keyEvent) -> handleKey(view, keyCode, keyEvent));
        return layout;
    }

    private boolean handleKey(View view, int keyCode, KeyEvent keyEvent) {
        // Releasing back here ends the activity and every activity below it in the same task with
        // RESULT_CANCELED, which goes further than the activity's onBackPressed, which finishes
        // only itself.
        if (getActivity() != null && keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finishAffinity();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws if the receiver was never registered, for example when
        // onCreate ran without an activity, so the exception is caught and printed.
        try {
            if (getActivity() != null) {
                getActivity().unregisterReceiver(connectivityReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The animation is stopped, rewound to its first frame and dropped, so a recreated view
        // builds a fresh one.
        if (connectionAnimation != null) {
            connectionAnimation.stop();
            connectionAnimation.selectDrawable(0);
            connectionAnimation = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (connectionAnimation != null && connectionAnimation.isRunning()) {
            connectionAnimation.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (connectionAnimation != null && !connectionAnimation.isRunning()) {
            connectionAnimation.start();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        WifiManager wifiManager = (WifiManager) MediaApplication.getInstance().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // When the screen starts with Wi-Fi enabled and getNetworkType() returning 1, for example
        // on returning from settings, the activity finishes immediately with RESULT_OK and no
        // delay.
        if (getActivity() != null && wifiManager != null && wifiManager.isWifiEnabled() &&
                AppUtils.getNetworkType() == 1) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }
}
