package com.lge.media.lgsmartspeaker.setup.guide;

import android.os.Bundle;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.SlidingPanelActivity;

public class SetupGuideActivity extends SlidingPanelActivity {

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().d() > 0) {
            getSupportFragmentManager().b();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        getSupportFragmentManager().a().b(R.id.container, SetupGuideMenuFragment.newInstance()).c();
    }
}
