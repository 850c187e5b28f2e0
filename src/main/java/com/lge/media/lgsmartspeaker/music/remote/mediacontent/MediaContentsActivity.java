/*
 * Hosts MediaContentsFragment for the one media server named by the "udn" and "server" extras. On
 * first creation it adds the fragment under the TAG5 tag. After a recreation it reads both values
 * back from the saved state, and the fragment manager restores the fragment. Back and the home
 * button first collapse the panel, then close the drawer, then let the fragment go up one folder,
 * and finish the activity only when none of these applies.
 */
package com.lge.media.lgsmartspeaker.music.remote.mediacontent;

import android.os.Bundle;
import android.view.MenuItem;

import com.lge.media.lgsmartspeaker.ParallaxMediaActivity;
import com.lge.media.lgsmartspeaker.R;

public class MediaContentsActivity extends ParallaxMediaActivity {

    private String udn;
    private String serverName;

    @Override
    public void onBackPressed() {
        // 애플리케이션 창이 확장되어 있으며 애플리케이션 창을 접는다.
        if (isPanelExpanded()) {
            collapsePanel();
            return;
        }

        // 내비게이션 창이 열려 있으면 내비게이션 창을 닫는다.
        if (isDrawerOpen()) {
            closeDrawer();
            return;
        }

        // 이전 디렉터리가 있으면 프래그먼트에서 처리하고, 없으면 액티비티를 끝낸다.
        String tag = MediaContentsFragment.TAG5;
        // The fragment is looked up by the tag it was added with in onCreate. goBack returns false
        // at the server's top folder, which leads to finish.
        MediaContentsFragment fragment = (MediaContentsFragment)getSupportFragmentManager().findFragmentByTag(tag);

        if (fragment != null && fragment.goBack()) {
            return;
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {


            // Both values come from the intent that MediaServersFragment builds when a server is
            // tapped.
            udn = getIntent().getExtras().getString("udn");
            serverName = getIntent().getExtras().getString("server");
            MediaContentsFragment fragment = MediaContentsFragment.newInstance(udn, serverName);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment,
                            MediaContentsFragment.TAG5)
                    .commit();

        } else {
            udn = savedInstanceState.getString("udn");
            serverName = savedInstanceState.getString("server");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save the current listing by UDN
        outState.putString("udn", udn);
        outState.putString("server", serverName);
        super.onSaveInstanceState(outState);
    }

    /**
     * The fragment calls this each time it shows a listing, so the app bar is expanded again for
     * every folder.
     */
    public void setupPanelListeners() {
        expandAppBar();
    }

}
