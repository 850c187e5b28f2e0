/*
 * Shows why speaker setup failed and lets the user retry, skip, open manual setup or view a setup
 * guide, reporting the choice to the hosting activity's caller. newInstance stores the fail status
 * and type as arguments and onCreate reads them back. onCreateView then picks the image and texts
 * from the status and hides manual setup for type 0. Retry finishes with RESULT_OK and the status,
 * while skip, back and manual setup finish with RESULT_CANCELED.
 */
package com.lge.media.lgsmartspeaker.setup.fail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.lge.media.lgsmartspeaker.setup.guide.SetupGuideActivity;
import com.lge.media.lgsmartspeaker.setup.wifi.ManualSetupActivity;

public class ConnectionFailGuideFragment extends BleBaseFragment {

    public static final String TAG = ConnectionFailGuideFragment.class.getSimpleName();
    static final String KEY_FAIL = "fail_status";
    static final String KEY_TYPE = "type";

    ImageView failImageView;

    private FailStatus failStatus;
    /**
     * Stays 2 when there are no arguments; only the value 0 changes the screen, by hiding manual
     * setup.
     */
    private int failType = 2;

    public ConnectionFailGuideFragment() {
    }

    /**
     * Both values go into the arguments bundle, so onCreate can read them again after the fragment
     * is recreated.
     */
    public static ConnectionFailGuideFragment newInstance(FailStatus failStatus, int type) {

        ConnectionFailGuideFragment fragment = new ConnectionFailGuideFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_FAIL, failStatus);
        args.putInt(KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    private boolean handleKeyEvent(View v, int keyCode, KeyEvent event) {

        // Only the release of the back key is consumed; it cancels the activity the same way skip
        // does, but without logging.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            createConnectionFailedListener();
            return true;
        }
        return false;
    }

    /**
     * Ends the hosting activity with RESULT_CANCELED; skip, the back key and gotoManualSetup all
     * go through here.
     */
    private void createConnectionFailedListener() {

        if (this.getActivity() != null) {
            this.getActivity().setResult(Activity.RESULT_CANCELED);
            this.getActivity().finish();
        }
    }

    void gotoManualSetup() {

        if (this.getActivity() == null) {
            return;
        }

        Intent i = new Intent(this.getActivity(), ManualSetupActivity.class);
        // ManualSetupActivity is launched from the hosting activity with request code 3, and that
        // activity is then finished as cancelled.
        this.getActivity().startActivityForResult(i, 3);
        this.createConnectionFailedListener();
    }

    void guide() {

        if (this.getActivity() != null) {
            // Opens the setup guide without finishing, so leaving the guide comes back to this
            // screen.
            this.getActivity().startActivity(new Intent(this.getActivity(), SetupGuideActivity.class));
        }
    }

    /**
     * Bound to the button labelled retry; the caller gets RESULT_OK with the stored status under
     * KEY_FAIL.
     */
    void next() {

        if (this.getActivity() != null) {
            Intent data = new Intent();
            data.putExtra(KEY_FAIL, this.failStatus);
            this.getActivity().setResult(Activity.RESULT_OK, data);
            this.getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        EventLogger.logMonitorEvent("lg_mf2_monitoring_setup_fail");

        Bundle args = getArguments();
        if (args != null) {
            this.failStatus = (FailStatus) args.getSerializable(KEY_FAIL);
            this.failType = args.getInt(KEY_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_setup_connection_fail_guide, container, false);
        ButterKnife.bind(this, view);
        switch (failStatus) {
            case SEARCH:
                this.failImageView.setImageResource(R.drawable.icon_music_info_searchingspeaker);
                ((TextView) view.findViewById(android.R.id.title)).setText(R.string.fail_to_search_title);
                // Only SEARCH makes the manual setup button visible here; NONE, and CANCEL, which
                // has no case, keep the layout's image and texts.
                view.findViewById(android.R.id.button3).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.fail_textview)).setText(R.string.zz_android_fail_to_search_message);
                break;
            case CONNECT:
                this.failImageView.setImageResource(R.drawable.icon_music_info_searchingspeaker_fail);
                ((TextView) view.findViewById(android.R.id.title)).setText(R.string.fail_to_connect_title);
                ((TextView) view.findViewById(R.id.fail_textview)).setText(R.string.zz_android_fail_to_connect_message);
                break;
            case NONE:
                break;
        }
        // type 0 offers no manual setup
        if (this.failType == 0) {
            view.findViewById(android.R.id.button3).setVisibility(View.GONE);
        }
        // The guide button is shown for every status.
        view.findViewById(R.id.setup_info_button).setVisibility(View.VISIBLE);
        ((Button) view.findViewById(android.R.id.button1)).setText(R.string.skip);
        ((Button) view.findViewById(android.R.id.button2)).setText(R.string.retry);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener((v, keyCode, event) -> handleKeyEvent(v, keyCode, event));

        return view;
    }

    void skip() {

        Bundle header = new Bundle();
        header.putString("reg_status", "fail");
        // Logs the failed status, then cancels just like the back key.
        EventLogger.logControlEvent(header, "lg_mf2_control_setup_fail");

        this.createConnectionFailedListener();
    }

    public enum FailStatus {

        NONE,
        SEARCH,
        CONNECT,
        CANCEL
    }
}
