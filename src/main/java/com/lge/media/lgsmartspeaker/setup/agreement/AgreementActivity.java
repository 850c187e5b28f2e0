/*
 * Runs the agreement-then-setup flow. onCreate shows the app terms fragment, then the cast terms
 * fragment, and once both preference flags are set it calls initSlidingPanel, which the cast
 * fragment also calls after its accept tap. initSlidingPanel first sends the user to a Wi-Fi
 * guide, then to a location permission screen, and only then reaches setupPanelListeners. That
 * method either shows the registered speaker list or starts BLE or manual setup and finishes.
 * Results from the guide and permission screens come back through onActivityResult and
 * onRequestPermissionsResult and re-enter the same chain, and back press ends the activity with
 * RESULT_CANCELED.
 */
package com.lge.media.lgsmartspeaker.setup.agreement;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.lge.media.lgsmartspeaker.MediaApplication;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.SlidingPanelActivity;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.lge.media.lgsmartspeaker.permission.PermissionActivity;
import com.lge.media.lgsmartspeaker.permission.PermissionChecker;
import com.lge.media.lgsmartspeaker.setup.ble.BleSetupActivity;
import com.lge.media.lgsmartspeaker.setup.wifi.ManualSetupActivity;
import com.lge.media.lgsmartspeaker.setup.wifi.guide.WiFiConnectionGuideActivity;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;

/**
 * Shows the terms of use and the Google Cast terms, then leads into speaker setup.
 */
public class AgreementActivity extends SlidingPanelActivity {
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 8 matches the Wi-Fi guide launch in initSlidingPanel. A success re-runs the
        // whole network check rather than assuming Wi-Fi is now up, and any other result leaves
        // the activity on its current screen.
        if (requestCode == 8) {
            // back from the Wi-Fi connection guide
            if (resultCode == RESULT_OK) {
                initSlidingPanel();
            }
        } else if (requestCode == 1) {
            // Request code 1 matches the PermissionActivity launch. Success goes straight to
            // setupPanelListeners because the network check already passed before that screen was
            // opened.
            if (resultCode == RESULT_OK) {
                setupPanelListeners();
            } else {
                // if permission is denied, move mainview
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setup);

        // On recreation the fragment manager restores the fragment already in the container, so
        // the terms fragment is chosen only on a fresh start.
        if (savedInstanceState == null) {
            boolean isTermsOfUseAgreed = preferences.getBoolean("terms_of_use", false);
            boolean isGoogleCastServiceAgreed = preferences.getBoolean("agree_google_cast", false);

            FragmentTransaction fragmentTransaction;
            // The checks run in order, app terms first and then cast terms. With both flags true
            // there is no fragment to show, so the method returns before the commit below.
            if (!isTermsOfUseAgreed) {
                fragmentTransaction = getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, SmartSpeakerTosFragment.newInstance());
            } else if (!isGoogleCastServiceAgreed) {
                fragmentTransaction = getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, GoogleCastTosFragment.newInstance());
            } else {
                initSlidingPanel();
                return;
            }
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        AppUtils.clearTextLineCache();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Codes 2 and 3 are handled alike: only the first grant result decides, and an empty array
        // counts as a denial.
        if (requestCode == 2 || requestCode == 3) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setupPanelListeners();
            } else {
                // if permission is denied, move mainview
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    public void initSlidingPanel() {
        WifiManager wifiManager = (WifiManager)
                MediaApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // The guide opens when the Wi-Fi manager reports Wi-Fi off or when the active network type
        // is not Wi-Fi. Since && binds tighter than ||, a null manager still reaches the
        // network-type test.
        if (wifiManager != null && !wifiManager.isWifiEnabled() || AppUtils.getNetworkType() != ConnectivityManager.TYPE_WIFI) {
            // connect to wifi
            startActivityForResult(new Intent(AgreementActivity.this, WiFiConnectionGuideActivity.class), 8);
        } else {
            // discovery
            if (!PermissionChecker.hasLocationPermission()) {
                startActivityForResult(new Intent(this, PermissionActivity.class), 1);
                return;
            }

            setupPanelListeners();
        }
    }

    public void setupPanelListeners() {
        // Once skip_setup_wizard is set by the home button of RegisteredSpeakerListFragment, this
        // block is bypassed and the activity just finishes with RESULT_OK.
        if (!preferences.getBoolean("skip_setup_wizard", false)) {
            // With known speakers, the list fragment takes the container and the activity stays
            // open, and the fragment's buttons decide the next step.
            if (SpeakerManager.getInstance().getSpeakers().size() > 0) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, RegisteredSpeakerListFragment.newInstance())
                        .commitAllowingStateLoss();
                return;
            }

            // go to setup page
            Intent intent = AppUtils.hasBluetoothLe() ? new Intent(AgreementActivity.this, BleSetupActivity.class)
                    : new Intent(AgreementActivity.this, ManualSetupActivity.class);
            // BLE-capable devices get BleSetupActivity and others get ManualSetupActivity. The
            // setup screen is started before this activity finishes, so the user lands on it.
            startActivity(intent);
        }

        setResult(RESULT_OK);
        finish();
    }
}
