/*
 * Setup-step activity that inflates the setup layout and places a new PermissionFragment in its
 * container, tagged with PermissionFragment.TAG.
 */
package com.lge.media.lgsmartspeaker.permission;

import android.os.Bundle;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.setup.SetupStepActivity;

/**
 * Hosts {@link PermissionFragment} in the setup layout.
 */
public class PermissionActivity extends SetupStepActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);

        // commitAllowingStateLoss lets the transaction run even after state has been saved. In
        // that case, the saved state does not record the fragment.
        getSupportFragmentManager().beginTransaction().
                replace(R.id.container, PermissionFragment.newInstance(), PermissionFragment.TAG).commitAllowingStateLoss();
    }
}
