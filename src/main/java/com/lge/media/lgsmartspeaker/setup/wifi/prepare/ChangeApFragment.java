/*
 * Asks the user to join the speaker's access point and reacts in onStart each time the screen
 * becomes visible. The string returned by disableCoachMark() is treated as the current SSID. If it
 * contains SSID_PREFIX, PasswordInputFragment is pushed onto the back stack. If it does not, the
 * inherited security field is set from findSecurityForSsid(). button1 is labelled Back and bound
 * to skip(), and button2 is hidden.
 */
package com.lge.media.lgsmartspeaker.setup.wifi.prepare;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.EventLogger;
import com.lge.media.lgsmartspeaker.setup.WifiConnectFragment;
import com.lge.media.lgsmartspeaker.setup.password.PasswordInputFragment;

public class ChangeApFragment extends WifiConnectFragment {

    public static final String FRAGMENT_TAG = ChangeApFragment.class.getSimpleName();

    /**
     * The prefix is matched anywhere in the SSID with contains, not only at the start.
     */
    public static String SSID_PREFIX = "LG_Speaker_";

    public static ChangeApFragment createConnectionCallbacks() {
        return new ChangeApFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventLogger.logMonitorEvent("lg_mf2_monitoring_wifi_change_ap");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_setup_change_ap, container, false);
        ButterKnife.bind(this, layout);

        TextView titleText = layout.findViewById(android.R.id.title);
        titleText.setText(R.string.setup_change_ap_title);

        TextView SSIDTText = layout.findViewById(R.id.textview_ssid);
        SSIDTText.setText(R.string.setup_change_ap_ssid);

        TextView secondStringText = layout.findViewById(R.id.textview_change_ap_setup_second);
        // The second step embeds the speaker's SSID string, and the third embeds the app name.
        secondStringText.setText(getString(R.string.setup_change_ap_step_second, getString(R.string.setup_change_ap_ssid)));

        TextView thirdStringText = layout.findViewById(R.id.textview_change_ap_setup_third);
        thirdStringText.setText(getString(R.string.setup_change_ap_step_third, getString(R.string.zz_android_app_name)));

        Button backButton = layout.findViewById(android.R.id.button1);
        backButton.setText(R.string.back);

        Button skipButton = layout.findViewById(android.R.id.button2);
        skipButton.setVisibility(View.GONE);

        return layout;
    }

    /**
     * Goes through the activity's own back handling, so popping the back stack or cancelling is
     * decided there.
     */
    void skip() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        String ssid = disableCoachMark();
        // A null or empty SSID leaves the screen unchanged.
        if (!TextUtils.isEmpty(ssid)) {
            // For example, "LG_Speaker_1234" leads to the password screen, while "HomeNet" only
            // has its security looked up and the screen stays put.
            if (!ssid.contains(SSID_PREFIX)) {
                security = findSecurityForSsid();
            } else if (ssid.contains(SSID_PREFIX) && getActivity() != null) {
                // The password screen is added to the back stack, so back returns to this screen.
                getActivity().getSupportFragmentManager()
                        .beginTransaction().replace(R.id.container, PasswordInputFragment.newInstance(0), PasswordInputFragment.TAG20).
                        addToBackStack((String) null).commitAllowingStateLoss();
            }
        }
    }
}
