/*
 * Asks the user to turn Bluetooth on, and closes the host activity with RESULT_OK as soon as the
 * adapter reports that it is on. On creation it either finishes at once because Bluetooth is
 * already enabled, or registers a receiver for adapter state changes, which onDestroy unregisters.
 * The "Bluetooth on" button requests enabling and shows a dimmed progress overlay, and the
 * receiver hides that overlay when the state reaches on or off. The skip and manual-setup buttons
 * leave the step instead, and the frame animation runs only while the fragment is resumed.
 */
package com.lge.media.lgsmartspeaker.setup.ble.guide;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.setup.ble.BleBaseFragment;
import com.lge.media.lgsmartspeaker.setup.wifi.ManualSetupActivity;

public class BluetoothConnectionGuideFragment extends BleBaseFragment {

    public static final String TAG = "BluetoothConnectionGuideFragment";

    /**
     * Filled from the layout by the view binding in onCreateView, so they are null before the view
     * exists.
     */
    LinearLayout progressLayout;
    ImageView bleAnimation;
    View dimView;
    TextView turningOnTextView;

    /**
     * Taken from bleAnimation's background in onCreateView, started in onResume, and stopped in
     * onPause and onDestroyView.
     */
    AnimationDrawable animation;
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // Intermediate states such as turning on, and -1 for a missing extra, match
                // neither branch, so the overlay stays shown.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                if (state == BluetoothAdapter.STATE_ON) {
                    progressLayout.setVisibility(View.GONE);
                    dimView.setVisibility(View.GONE);
                        // The activity is checked before success is reported, because the receiver
                        // may fire while the fragment is detached.
                        if (getActivity() != null) {
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    progressLayout.setVisibility(View.GONE);
                    dimView.setVisibility(View.GONE);
                }
            }
        }
    };

    public static BluetoothConnectionGuideFragment newInstance() {
        return new BluetoothConnectionGuideFragment();
    }

    /**
     * Leaving without Bluetooth gives the caller RESULT_CANCELED.
     */
    void skip() {
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        }
    }

    void next() {
        // Does nothing when Bluetooth is already on. The overlay appears only if enable() accepted
        // the request, and the receiver finishes the step once STATE_ON arrives.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            if (BluetoothAdapter.getDefaultAdapter().enable()) {
                progressLayout.setVisibility(View.VISIBLE);
                dimView.setVisibility(View.VISIBLE);
            }
        }
    }

    void gotoManualSetup() {
        if (getActivity() != null) {
            // Starts manual setup from the host activity with request code 3, then closes the host
            // so this guide is not shown again.
            Intent intent = new Intent(getActivity(), ManualSetupActivity.class);
            getActivity().startActivityForResult(intent, 3);
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() != null) {
            // When Bluetooth is already on, no guide is needed and the receiver is never
            // registered.
            if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            } else {
                 getActivity().registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bluetooth_conntion_guide, container, false);
        // Must run before the lines below, which use turningOnTextView and bleAnimation.
        ButterKnife.bind(this, view);
        TextView titleTextView = (TextView) view.findViewById(android.R.id.title);
        titleTextView.setText(R.string.bluetooth_connection_guide_title);
        turningOnTextView.setText(R.string.turning_on_bluetooth);
        if (getContext() != null){
            turningOnTextView.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.white));
        }
        ((Button) view.findViewById(android.R.id.button1)).setText(R.string.skip);
        ((Button) view.findViewById(android.R.id.button2)).setText(R.string.bluetooth_on);
        ((Button) view.findViewById(android.R.id.button3)).setText(R.string.manual_setup);
        // The cast assumes the ImageView background is an AnimationDrawable, and the animation is
        // only started later, in onResume.
        animation = (AnimationDrawable) bleAnimation.getBackground();
        return view;
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws when the receiver was never registered, which happens when
        // Bluetooth was on at creation, and the catch absorbs that.
        try {
            if (getActivity() != null) {
                getActivity().unregisterReceiver(stateReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Stops the animation and rewinds it to frame 0 before the view goes away.
        if (animation != null) {
            animation.stop();
            animation.selectDrawable(0);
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
        // The isRunning checks keep start and stop from being repeated across resume and pause.
        if (animation != null && !animation.isRunning()) {
            animation.start();
        }
    }
}
