/*
 * The first Wi-Fi setup screen: it plays a looping preparation animation and offers skip (back),
 * next and a guide button that opens SetupGuideActivity. On API 23 and later, onCreate builds a
 * location client, and next() refuses to continue until the GPS provider is enabled, requesting
 * location settings otherwise. When the check passes, it calls dismissCoachMarkIfShown(). The
 * onPermissionGranted override replaces this screen with ChangeApFragment on the back stack.
 */
package com.lge.media.lgsmartspeaker.setup.wifi.prepare;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.EventLogger;
import com.lge.media.lgsmartspeaker.setup.WifiConnectFragment;
import com.lge.media.lgsmartspeaker.setup.guide.SetupGuideActivity;

public class PrepareFragment
        extends WifiConnectFragment {
    public static final String FRAGMENT_TAG = PrepareFragment.class.getSimpleName();

    /**
     * prepareAnimation is bound by the view binding, and its background becomes animation in
     * onCreateView.
     */
    ImageView prepareAnimation;
    private AnimationDrawable animation;

    public static PrepareFragment createConnectionCallbacks() {
        return new PrepareFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventLogger.logMonitorEvent("lg_mf2_monitoring_wifi_prepare");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            buildLocationClient();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_setup_ble_prepare, container, false);
        ButterKnife.bind(this, layout);

        TextView titleText = layout.findViewById(android.R.id.title);
        titleText.setText(R.string.ble_setup_prepare_title);

        // The description is hidden and the guide button is shown.
        View noticeText = layout.findViewById(R.id.prepare_description);
        noticeText.setVisibility(View.GONE);
        animation = (AnimationDrawable) prepareAnimation.getBackground();

        View guideButton = layout.findViewById(R.id.setup_info_button);
        guideButton.setVisibility(View.VISIBLE);

        Button skipButton = layout.findViewById(android.R.id.button1);
        skipButton.setText(R.string.skip);

        Button nextButton = layout.findViewById(android.R.id.button2);
        nextButton.setText(R.string.next);
        return layout;
    }

    @Override
    public void onDestroyView() {
        // The animation is rewound to its first frame and dropped, so a recreated view starts
        // fresh.
        if (animation != null) {
            animation.selectDrawable(0);
            animation = null;
        }
        super.onDestroyView();
    }

    void skip() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    void next() {
        if (getActivity() != null) {
            // GPS must be on before the setup can go on
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                // Without a LocationManager, next() returns silently.
                if (locationManager == null) {
                    return;
                }
                // With GPS off, location settings are requested and next() returns without going
                // any further.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    requestLocationSettings();
                    return;
                }
            }

            // Reached only when the GPS check passes, or directly on versions below API 23.
            dismissCoachMarkIfShown();
        }
    }

    void guide() {
        if (getActivity() != null) {
            getActivity().startActivity(new Intent(getActivity(), SetupGuideActivity.class));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The animation runs only while the fragment is resumed.
        if (animation != null && animation.isRunning()) {
            animation.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (animation != null && !animation.isRunning()) {
            animation.start();
        }
    }

    @Override
    protected void onPermissionGranted() {
        if (getActivity() != null) {
            // ChangeApFragment is added to the back stack, so back returns here.
            // commitAllowingStateLoss avoids the exception a plain commit would throw after state
            // has been saved.
            getActivity().getSupportFragmentManager()
                    .beginTransaction().replace(R.id.container, ChangeApFragment.createConnectionCallbacks(), ChangeApFragment.FRAGMENT_TAG).
                    addToBackStack((String) null).commitAllowingStateLoss();
        }
    }
}
