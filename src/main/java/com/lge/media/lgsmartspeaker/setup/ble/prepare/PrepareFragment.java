/*
 * Shows the preparation screen of Bluetooth speaker setup and controls the move on to the speaker
 * search. onStart sends the user to the Bluetooth guide whenever the adapter is off. On Android M
 * and later, Next first requires the GPS provider to be enabled, then runs the inherited location
 * permission check, and onPermissionGranted pushes SpeakerSearchFragment onto the back stack. The
 * from_speakerlist argument only switches the first button's label between exit and skip.
 */
package com.lge.media.lgsmartspeaker.setup.ble.prepare;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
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
import com.lge.media.lgsmartspeaker.setup.ble.BleBaseFragment;
import com.lge.media.lgsmartspeaker.setup.ble.guide.BluetoothConnectionGuideActivity;
import com.lge.media.lgsmartspeaker.setup.ble.search.SpeakerSearchFragment;
import com.lge.media.lgsmartspeaker.setup.guide.SetupGuideActivity;

public class PrepareFragment extends BleBaseFragment {

    public static final String TAG = "PrepareFragment";

    private AnimationDrawable animation;
    private boolean fromSpeakerList;

    ImageView prepareAnimation;

    /**
     * The flag goes through the arguments Bundle, which the fragment keeps across recreation, and
     * onCreate reads it back.
     */
    public static PrepareFragment newInstance(boolean fromSpeakerList) {
        PrepareFragment fragment = new PrepareFragment();
        Bundle args = new Bundle();
        args.putBoolean("from_speakerlist", fromSpeakerList);
        fragment.setArguments(args);
        return fragment;
    }

    void skip() {
        if (getActivity() != null) {
            // Delegates to the host's back handling, so skip and exit act like the back key.
            getActivity().onBackPressed();
        }
    }

    void next() {
        if (getActivity() != null) {
            // Below M, the GPS check is skipped entirely.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                // With no location service, this click does nothing.
                if (locationManager == null) {
                    return;
                }

                // With GPS off, the location settings request is made instead, and this click does
                // not reach the permission check.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    requestLocationSettings();
                    return;
                }
            }

            proceedToNextStep();
        }
    }

    /**
     * Goes on once GPS is on: the location permission check leads to onPermissionGranted.
     */
    public void proceedToNextStep() {
        checkLocationPermission();
    }

    void guide() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), SetupGuideActivity.class);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventLogger.logMonitorEvent("lg_mf2_monitoring_ble_prepare");
        if (getArguments() != null) {
            fromSpeakerList = getArguments().getBoolean("from_speakerlist");
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // The location client is built only on M and later, matching the only branch of next
            // that requests location settings.
            buildLocationClient();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setup_ble_prepare, container, false);
        ButterKnife.bind(this, view);
        TextView titleTextView = (TextView) view.findViewById(android.R.id.title);
        titleTextView.setText(R.string.ble_setup_prepare_title);
        // The cast assumes an AnimationDrawable background, and onResume starts it.
        animation = (AnimationDrawable) prepareAnimation.getBackground();

        // The info button is made visible here, and its click opens SetupGuideActivity through
        // guide().
        view.findViewById(R.id.setup_info_button).setVisibility(View.VISIBLE);
        ((Button) view.findViewById(android.R.id.button1)).setText(fromSpeakerList ? R.string.exit : R.string.skip);
        ((Button) view.findViewById(android.R.id.button2)).setText(R.string.next);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Rewinds the animation and drops the reference, and onCreateView takes it again from the
        // next view.
        if (animation != null) {
            animation.selectDrawable(0);
            animation = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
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
    public void onStart() {
        super.onStart();
        if (getActivity() != null) {
            // This check runs on every start, so coming back with Bluetooth off opens the guide
            // again. Its result goes to the host activity under request code 7.
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                Intent intent = new Intent(getActivity(), BluetoothConnectionGuideActivity.class);
                getActivity().startActivityForResult(intent, 7);
            }
        }
    }

    @Override
    public void onPermissionGranted() {
        if (getActivity() != null) {
            // The search screen replaces the container and is added to the back stack, so back
            // from the search returns here.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, SpeakerSearchFragment.newInstance())
                    .addToBackStack((String) null)
                    .commitAllowingStateLoss();
        }
    }
}
