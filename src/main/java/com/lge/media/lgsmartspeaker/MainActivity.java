/*
 * Hosts the app's top-level sections as fragments swapped into one container, driven by the drawer
 * and by item ids returned in activity results. On each start and each new intent it first checks
 * the setup prerequisites, and if any is missing it starts AgreementActivity once and stops.
 * Otherwise it acts on the launch intent, where a settings action with an ip_address extra opens
 * that speaker's equalizer settings. launchIntent and agreementPending carry this state between
 * onStart, onNewIntent and onActivityResult.
 */
package com.lge.media.lgsmartspeaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.lge.media.lgsmartspeaker.albumart.AlbumArt;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.lge.media.lgsmartspeaker.mediaserver.MediaServer;
import com.lge.media.lgsmartspeaker.music.local.LocalMusicFragment;
import com.lge.media.lgsmartspeaker.music.local.playlists.userplaylists.UserPlaylistFragment;
import com.lge.media.lgsmartspeaker.music.remote.MediaServersFragment;
import com.lge.media.lgsmartspeaker.permission.PermissionChecker;
import com.lge.media.lgsmartspeaker.settings.speaker.SpeakerSettingsActivity;
import com.lge.media.lgsmartspeaker.setup.agreement.AgreementActivity;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerListFragment;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@MediaTabHostActivity.TabHostConfig(hasToolbar = true)
public class MainActivity extends MediaTabHostActivity {

    public static final String TAG = MainActivity.class.getSimpleName();

    /**
     * The intent still to handle; it is set to null once its action has been used, so later starts
     * don't repeat it.
     */
    private Intent launchIntent = null;

    /**
     * Stops a second agreement screen from starting while one is open, since both onStart and
     * onNewIntent run the check.
     */
    private boolean agreementPending = false;

    /**
     * The timer tick is ignored. The speaker is looked up at port 9741 for the given address, and
     * the intent is cleared whenever the address is non-empty, found or not, so each intent gets
     * one attempt.
     */
    private void openSpeakerSettingsFromIntent(Long tick) {
        if (launchIntent != null) {
            String ipAddress = launchIntent.getStringExtra("ip_address");
            if (!TextUtils.isEmpty(ipAddress)) {
                SpeakerInfo speaker = SpeakerManager.getInstance().findSpeakerByAddress(new InetSocketAddress(ipAddress, 9741));
                if (speaker != null) {
                    Intent intent = new Intent(this, SpeakerSettingsActivity.class);
                    intent.putExtra("selected_speaker", speaker.getDeviceId());
                    intent.putExtra("goto_equalizer", true);
                    startActivityForResult(intent, 17);
                }
                launchIntent = null;
            }
        }
    }

    /**
     * The timer runs on the io scheduler and the lookup is delivered on the main thread; errors
     * are only printed.
     */
    private void scheduleSettingsCheck(int delayMs) {
        Observable.timer(delayMs, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::openSpeakerSettingsFromIntent, Throwable::printStackTrace);
    }

    /**
     * Needs launchIntent to be non-null; the result is true when the activity was reopened from
     * recent tasks, so the old intent is not acted on again.
     */
    private boolean isLaunchedFromHistory() {
        int flags = launchIntent.getFlags();
        return ((flags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
    }

    @Override
    public void updateTitle(int navItemId) {
        super.updateTitle(navItemId);

        tabs.setVisibility(navItemId == R.id.nav_music ? View.VISIBLE : View.GONE);

        // Pushes the new title to the action bar through onPostSetup.
        onPostSetup();
    }

    /**
     * Reuses a fragment already registered under the section's tag, or else creates one; any id
     * other than music, playlist or server falls back to the speaker list. commitAllowingStateLoss
     * lets this run from onActivityResult after state is saved without throwing, and navigateTo
     * then records the id.
     */
    protected void showNavigationSection(final int navItemId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        String fragmentTag;
        Fragment fragment;
        switch (navItemId) {
            case R.id.nav_music:
                fragmentTag = "LocalMusicFragment";
                fragment = fragmentManager.findFragmentByTag("LocalMusicFragment");
                if (fragment == null) {
                    fragment = LocalMusicFragment.newInstance();
                }
                break;
            case R.id.nav_playlist:
                fragmentTag = UserPlaylistFragment.TAG;
                fragment = fragmentManager.findFragmentByTag(fragmentTag);
                if (fragment == null) {
                    fragment = UserPlaylistFragment.newInstance();
                }
                break;
            case R.id.nav_server:
                fragmentTag = MediaServersFragment.TAG;
                fragment = fragmentManager.findFragmentByTag(fragmentTag);
                if (fragment == null) {
                    fragment = MediaServersFragment.newInstance();
                }
                break;
            default:
                fragmentTag = "SpeakerListFragment";
                fragment = fragmentManager.findFragmentByTag("SpeakerListFragment");
                if (fragment == null) {
                    fragment = SpeakerListFragment.newInstance();
                }
                break;
        }
        if (!fragmentTag.isEmpty()) {
            fragmentManager.beginTransaction()
                    .replace(R.id.container, fragment, fragmentTag)
                    .commitAllowingStateLoss();
        }
        navigateTo(navItemId);
    }

    @Override
    protected void onPostSetup() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayShowTitleEnabled(true);
        }
        expandAppBar();
        super.onPostSetup();
    }

    /**
     * Setup counts as incomplete if the wizard, terms or cast agreement flag is unset, Wi-Fi is
     * off, or the network is not Wi-Fi; a null WifiManager skips only the Wi-Fi-on test. A speaker
     * already known is opened at once; an unknown one is looked up again after 2000 ms.
     */
    protected void checkSetupAndHandleIntent() {
        WifiManager wifiManager = (WifiManager) MediaApplication.getInstance().getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        if (!preferences.getBoolean("skip_setup_wizard", false)
                || !preferences.getBoolean("terms_of_use", false)
                || !preferences.getBoolean("agree_google_cast", false)
                || (wifiManager != null && !wifiManager.isWifiEnabled())
                || AppUtils.getNetworkType() != ConnectivityManager.TYPE_WIFI) {
            if (!agreementPending) {
                startActivityForResult(new Intent(this, AgreementActivity.class), 0);
                agreementPending = true;
            }
            return;
        }
        if (launchIntent != null && !isLaunchedFromHistory()) {
            String action = launchIntent.getAction();
            Log.e(TAG, "action : " + action);
            if ("com.lge.media.lgsmartspeaker.SETTINGS".equals(action) && launchIntent != null) {
                String ipAddress = launchIntent.getStringExtra("ip_address");
                if (!TextUtils.isEmpty(ipAddress)) {
                    SpeakerInfo info = SpeakerManager.getInstance().findSpeakerByAddress(new InetSocketAddress(ipAddress, 9741));
                    if (info != null) {
                        scheduleSettingsCheck(0);
                    } else {
                        scheduleSettingsCheck(2000);
                    }
                }
            } else if ("com.lge.media.lgsmartspeaker.SPEAKER_LIST".equals(action)) {
                launchIntent = null;
            }
        }
    }

    /**
     * Super is not called, so this activity ends the result chain. Request 0 is the agreement
     * screen: OK restores the drawer item, and anything else sets stopServicesOnStop and finishes.
     * Other requests with no data restore the item; data holding an item id switches to that
     * section.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                restoreNavItem();
            } else {
                stopServicesOnStop = true;
                finish();
            }
            agreementPending = false;
        } else if (data == null) {
            restoreNavItem();
        } else {
            int pos = data.getIntExtra("navigation_drawer_item_position", -1);
            if (pos != -1) {
                navigateTo(pos);
                showNavigationSection(pos);
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept for checkSetupAndHandleIntent, which onStart runs after this.
        launchIntent = getIntent();

        showNavigationSection(R.id.nav_speakers);
    }

    @Override
    public void onDestroy() {
        // Only on a real finish, not a configuration change, does it reset the static server port
        // to 8192, the permission-pending flag, the album-art cache and the intent.
        if (isFinishing()) {
            MediaServer.port = 8192;
            PermissionChecker.permissionRequestPending = false;
            AlbumArt.clearCache();
            setIntent(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        // Pops the whole fragment back stack before switching, so the new section has no earlier
        // screens to go back to, and the activity stays open.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        showNavigationSection(item.getItemId());
        return true;
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the held one, so its action is handled even if an older one is
        // still waiting.
        launchIntent = intent;
        checkSetupAndHandleIntent();
    }

    @Override
    public void onStart() {
        super.onStart();
        checkSetupAndHandleIntent();
    }
}
