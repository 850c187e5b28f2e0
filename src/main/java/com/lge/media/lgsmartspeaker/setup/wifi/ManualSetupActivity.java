/*
 * Runs the manual Wi-Fi setup screen: it shows PrepareFragment in the container and, when Wi-Fi is
 * off or the active network isn't Wi-Fi, opens the Wi-Fi connection guide for a result. Results
 * from the screens it starts, and the back key, are then handled through the fragment back stack.
 * Finishing the activity is the fallback when nothing is left to pop.
 */
package com.lge.media.lgsmartspeaker.setup.wifi;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.lge.media.lgsmartspeaker.setup.SetupStepActivity;
import com.lge.media.lgsmartspeaker.setup.fail.ConnectionFailGuideFragment;
import com.lge.media.lgsmartspeaker.setup.password.PasswordInputFragment;
import com.lge.media.lgsmartspeaker.setup.wifi.guide.WiFiConnectionGuideActivity;
import com.lge.media.lgsmartspeaker.setup.wifi.prepare.PrepareFragment;

import java.util.List;

public class ManualSetupActivity extends SetupStepActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 999 matters only on RESULT_OK. The first PrepareFragment found then gets its
        // coach mark dismissed, and other result codes are ignored.
        if (requestCode == 999) {
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            if (resultCode != RESULT_OK) {
                // Do nothing
            } else {
                for(Fragment fragment : fragmentList) {
                    if(fragment instanceof PrepareFragment) {
                        ((PrepareFragment)fragment).dismissCoachMarkIfShown();
                        break;
                    }
                }
            }
        } else if (requestCode != 1) {
            // Every request code other than 999 and 1 lands here, including 8 from the Wi-Fi guide
            // started in onCreate. A non-OK result closes this screen.
            if (resultCode == RESULT_OK) {
                // Two back-stack entries are popped only when the reported fail_status is CONNECT
                // and the password input fragment is still present. The data intent must carry
                // fail_status for this comparison.
                if ((ConnectionFailGuideFragment.FailStatus) data.getSerializableExtra("fail_status")==ConnectionFailGuideFragment.FailStatus.CONNECT && getSupportFragmentManager().findFragmentByTag(PasswordInputFragment.TAG20) != null) {
                    for(int i=0; i<2; ++i) {
                        getSupportFragmentManager().popBackStack();
                    }
                }
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {

        Fragment passwordInputFragment = getSupportFragmentManager().findFragmentByTag(PasswordInputFragment.TAG20);

        // A password fragment whose createConnectionFailedListener() returns true takes the press,
        // and nothing else happens. Otherwise the stack is popped, and the activity finishes with
        // RESULT_OK only when the stack is empty.
        if (passwordInputFragment != null && ((PasswordInputFragment)passwordInputFragment).createConnectionFailedListener()) {
            // Do nothing
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setup);

        // PrepareFragment is not added to the back stack, so it is the bottom screen and a back
        // press with no entries finishes the activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, PrepareFragment.createConnectionCallbacks(), PrepareFragment.FRAGMENT_TAG).commitAllowingStateLoss();

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// A null WifiManager skips the enabled check, so only the active network type decides. For
		// example, with Wi-Fi on but mobile data active, the guide still opens with request 8.
		if ((wifiManager != null && !wifiManager.isWifiEnabled()) || AppUtils.getNetworkType() != ConnectivityManager.TYPE_WIFI) {
            startActivityForResult(new Intent(this, WiFiConnectionGuideActivity.class), 8);
		} 
    }
}
