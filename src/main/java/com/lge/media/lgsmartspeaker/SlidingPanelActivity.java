/*
 * Base activity that hosts the playback fragment in a sliding-up panel and coordinates it with the
 * rest of the screen. setupLayout finds the panel, makes part of the playback fragment's view its
 * drag handle, and fans slide and state events out to a static set of weakly held listeners,
 * turning an anchored panel into a collapsed one. Lifecycle callbacks start and stop the playback
 * services through PlaybackController, dismiss their notifications on resume, and watch for Wi-Fi
 * disconnection. Back presses go first to an optional weakly held handler, then collapse the
 * panel, close the drawer, or fall through to the default.
 */
package com.lge.media.lgsmartspeaker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;

import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.lge.media.lgsmartspeaker.mediaserver.MediaLibrary;
import com.lge.media.lgsmartspeaker.playback.PlaybackController;
import com.lge.media.lgsmartspeaker.playback.PlaybackFragment;
import com.lge.media.lgsmartspeaker.playback.services.GoogleCastService;
import com.lge.media.lgsmartspeaker.playback.services.PlaybackService;
import com.lge.media.lgsmartspeaker.playback.services.PlaybackService2;
import com.lge.media.lgsmartspeaker.settings.app.AppSettingsActivity;
import com.lge.media.lgsmartspeaker.setup.agreement.AgreementActivity;
import com.lge.media.lgsmartspeaker.setup.wifi.connect.ConnectActivity;
import com.lge.media.lgsmartspeaker.setup.wifi.guide.WiFiConnectionGuideActivity;
import com.lge.media.lgsmartspeaker.upnp.MediaServerUpnpService;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/** The Activity is sliding up panel host activity. this class manages the transition with sliding up panel and various ui. */
public class SlidingPanelActivity extends BaseActivity {
    public static final String LOG_TAG = "g";
    protected PlaybackFragment playbackFragment;
    protected com.lge.media.lgsmartspeaker.widget.SlidingUpPanelLayout slidingPanel;
    /**
     * Static, so every instance of this class and its subclasses shares it; backed by a
     * WeakHashMap, so a listener nobody else references drops out without removeSlideListener.
     */
    protected static Set<SlidingUpPanelLayout.PanelSlideListener> panelSlideListeners =
            Collections.newSetFromMap(new WeakHashMap<SlidingUpPanelLayout.PanelSlideListener, Boolean>());
    protected SharedPreferences preferences = null;
    /**
     * True makes onStop stop the services unconditionally and tell both services the app was
     * removed; false stops them only when both agreement preferences are set and a controller
     * service exists.
     */
    protected boolean stopServicesOnStop = false;
    /**
     * Weakly held, so the handler can be collected while registered; onBackPressed then skips it.
     */
    private WeakReference<BackPressListener> backPressHandler = null;

    private static void onFadeClick(View view) {
        // clicks on the faded area are ignored
    }

    /**
     * Needs the playback fragment attached with its view created; otherwise neither the drag view
     * nor the listeners are set up, and only a later setupLayout call tries again.
     */
    private void initSlidingPanel() {
        playbackFragment = (PlaybackFragment) getSupportFragmentManager().findFragmentById(R.id.playback_sliding_up_panel);

        if (playbackFragment != null && slidingPanel != null && playbackFragment.getView() != null) {
            // Only this layout becomes the drag handle, so touches elsewhere in the playback view
            // do not drag the panel.
            View dragView = playbackFragment.getView().findViewById(R.id.playback_sliding_panel_layout);
            if (dragView != null) {
                slidingPanel.setDragView(dragView);
            }
            setupPanelListeners();
        }
    }

    private void setupPanelListeners() {
        slidingPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                if (panelSlideListeners != null) {
                    for (SlidingUpPanelLayout.PanelSlideListener listener : panelSlideListeners) {
                        listener.onPanelSlide(panel, slideOffset);
                    }
                }
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // While expanded, the content under the panel is hidden from accessibility
                // services; collapsing restores it, and other states leave it as it is.
                if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    AppUtils.setAccessibilityImportance(coordinatorLayout, false);
                } else if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    AppUtils.setAccessibilityImportance(coordinatorLayout, true);
                }

                if (panelSlideListeners != null) {
                    // Anchored is not kept as a resting state: the panel is forced to collapsed
                    // and the registered listeners are not told about the anchored state.
                    if (newState == SlidingUpPanelLayout.PanelState.ANCHORED) {
                        if (slidingPanel != null) {
                            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        }
                        return;
                    }

                    for (SlidingUpPanelLayout.PanelSlideListener listener : panelSlideListeners) {
                        listener.onPanelStateChanged(panel, previousState, newState);
                    }
                }
            }
        });
        slidingPanel.setFadeOnClickListener(v -> onFadeClick(v));
    }

    /**
     * The main screen selects the speakers navigation item and syncs its drawer (both hooks are
     * empty in this class), the agreement, Wi-Fi guide and connect screens stay open, and any
     * other screen finishes.
     */
    private void onNetworkLost() {
        if (this instanceof MainActivity) {
            checkNavigationItem(R.id.nav_speakers);
            syncDrawerState();
        } else if (this instanceof AgreementActivity || this instanceof WiFiConnectionGuideActivity ||
                        this instanceof ConnectActivity) {
            return;
        } else {
            finish();
        }
    }

    @Override
    protected void setupLayout(int itemId, boolean isShow, boolean isAnimated) {
        super.setupLayout(itemId, isShow, isAnimated);

        // A screen without the panel leaves slidingPanel null, which the panel methods check
        // before use.
        slidingPanel = (com.lge.media.lgsmartspeaker.widget.SlidingUpPanelLayout) findViewById(R.id.sliding_up_panel_layout);
        if (slidingPanel != null) {
            initSlidingPanel();
        }
    }

    /**
     * One handler is held at a time; a new call replaces the old one, and null just clears it.
     */
    public void setBackPressHandler(BackPressListener backHandler) {
        if (backPressHandler != null) {
            backPressHandler.clear();
            backPressHandler = null;
        }

        if (backHandler != null) {
            backPressHandler = new WeakReference<>(backHandler);
        }
    }

    public void addSlideListener(SlidingUpPanelLayout.PanelSlideListener listener) {
        if (listener == null)
            throw new IllegalArgumentException();
        // The listener is only weakly held, so the caller has to keep a strong reference or it
        // stops getting events once collected.
        if (!panelSlideListeners.contains(listener))
            panelSlideListeners.add(listener);
    }

    /**
     * Removes a panel slide listener
     */
    public void removeSlideListener(SlidingUpPanelLayout.PanelSlideListener listener) {
        if (listener == null)
            throw new IllegalArgumentException();
        if (panelSlideListeners.contains(listener))
            panelSlideListeners.remove(listener);
    }

    /**
     * Empty here; onNetworkLost calls it and subclasses can override it.
     */
    public void checkNavigationItem(int id) {
    }

    public void setBottomBarShown(boolean shown) {
        AppUtils.setAccessibilityImportance(coordinatorLayout, shown);
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish of this activity, including the one in onNetworkLost, runs the
        // slide_in_left and slide_out_right animations.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    protected void syncDrawerState() {
    }

    @Override
    protected void gotoSettings() {
        // Settings is not opened again from the settings screen itself, but the drawer is closed
        // in both cases.
        if (!(this instanceof AppSettingsActivity)) {
            final Intent intent = new Intent(this, AppSettingsActivity.class);
            startActivityForResult(intent, 17);
        }

        closeDrawer();
    }

    /**
     * Re-runs the playback fragment's onRetryConnection, then brings a panel that is neither
     * expanded nor collapsed to collapsed.
     */
    public void refreshPlayback() {
        if (playbackFragment != null) {
            playbackFragment.onRetryConnection();
            collapsePanelIfPlaying();
        }
    }

    /**
     * Playback state is not checked here; onResume checks hasActivePlayback first. Any state other
     * than expanded or collapsed, such as hidden or anchored, becomes collapsed, so an open panel
     * is never closed by this call.
     */
    public void collapsePanelIfPlaying() {
        if (slidingPanel != null) {
            if (canShowPanel()) {
                if (slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED
                                && slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            }
        }
    }

    public void hidePanel() {
        if (slidingPanel != null && slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.HIDDEN) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        }
    }

    public void expandPanel() {
        if (slidingPanel != null) {
            if (canShowPanel() && slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED) {
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        }
    }

    public void collapsePanel() {
        if (slidingPanel != null && slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    public boolean isPanelExpanded() {
        return slidingPanel != null && slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED;
    }

    /**
     * True in this class; a subclass returning false keeps collapsePanelIfPlaying and expandPanel
     * from moving the panel.
     */
    public boolean canShowPanel() {
        return true;
    }

    /**
     * Needs a non-empty playlist and a current index of 0 or more; a loaded playlist with index -1
     * counts as no playback.
     */
    public boolean hasActivePlayback() {
        return !PlaybackService2.getPlaylist().isEmpty() && PlaybackService2.getCurrentIndex() >= 0;
    }

    @Override
    public void onBackPressed() {
        // The handler consumes the press by returning true; an unset or collected handler is
        // skipped.
        BackPressListener handler = backPressHandler != null ? backPressHandler.get() : null;
        if (handler != null && handler.onBackPressed()) {
            return;
        }

        if (isPanelExpanded()) {
            collapsePanel();
        } else if (isDrawerOpen()) {
            closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Read in onStop for the two agreement flags, so onStop relies on onCreate having run.
        preferences = this.getSharedPreferences("shared_prefs", Context.MODE_PRIVATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PlaybackController.getInstance().getCastService() != null) {
            PlaybackController.getInstance().getCastService().dismissNotification();
        }
        if (PlaybackController.getInstance().getPlaybackService() != null) {
            PlaybackController.getInstance().getPlaybackService().dismissNotification();
        }

        // With an active playlist a hidden panel is brought back to collapsed; otherwise the panel
        // is hidden.
        if (slidingPanel != null) {
            if (hasActivePlayback()) {
                collapsePanelIfPlaying();
            } else {
                hidePanel();
            }
        }

        if (playbackFragment != null) {
            playbackFragment.onRetryConnection();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Services are started before the Wi-Fi checks below, which read the cast service from the
        // controller.
        PlaybackController.getInstance().startServices(this);
        // Only on Wi-Fi: the cast service's delayed task runs when the media library is not ready,
        // and an unbound UPnP service is asked to start by a broadcast limited to this package.
        if (AppUtils.getNetworkType() == ConnectivityManager.TYPE_WIFI) {
            if (!MediaLibrary.isReady()) {
                if (PlaybackController.getInstance().getCastService() != null) {
                    PlaybackController.getInstance().getCastService().onDelayedTask();
                }
            }

            if (!MediaServerUpnpService.isBound()) {
                Intent start = new Intent("com.lge.media.musicflow.start_upnp_service");
                start.setPackage(getPackageName());
                sendBroadcast(start);
            }
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onStop, so disconnections are handled only while the
        // activity is started.
        registerReceiver(networkReceiver, intentFilter);
        AppUtils.requestWifiNetwork();
    }

    @Override
    public void onStop() {
        // Before stopping, a playing or prepared controller gets playCurrent; one that is neither
        // and not loading gets onVolumeChanged instead, and a loading one that is neither gets no
        // call.
        if (!stopServicesOnStop) {
            if (preferences.getBoolean("terms_of_use", false) &&
                            preferences.getBoolean("agree_google_cast", false)) {
                PlaybackService2 service = PlaybackController.getInstance().getController();
                if (service != null) {
                    boolean isLoading = service.isLoading();
                    if (isLoading) {
                        if (service.isPlaying() || service.isPrepared()) {
                            service.playCurrent();
                        }
                    } else {
                        if (service.isPlaying() || service.isPrepared()) {
                            service.playCurrent();
                        } else {
                            service.onVolumeChanged(4);
                        }
                    }
                    PlaybackController.getInstance().stopServices(this);
                }
            }
        } else {
            // Here the services are stopped unconditionally and each existing service is told the
            // app was removed.
            PlaybackController.getInstance().stopServices(this);

            GoogleCastService castService = PlaybackController.getInstance().getCastService();
            if (castService != null) {
                castService.onAppRemoved();
            }

            PlaybackService playbackService = PlaybackController.getInstance().getPlaybackService();
            if (playbackService != null) {
                playbackService.onAppRemoved();
            }
        }

        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.hideOverflowMenu();
        }
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // the exception is printed and super.onStop still runs.
        try {
            unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // Only a Wi-Fi network's disconnected state leads to onNetworkLost; other network
                // types, other states and a missing extra are ignored.
                NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    NetworkInfo.State networkState = networkInfo.getState();
                    if (networkState == NetworkInfo.State.DISCONNECTED) {
                        onNetworkLost();
                    }
                }
            }
        }
    };

    /**
     * Starts the postponed enter transition just before the shared element is next drawn, when its
     * layout is known; the listener removes itself so it fires once, and returning true lets that
     * frame draw. Without a shared element the transition starts at once.
     */
    public void scheduleStartPostponedTransition(final View sharedElement) {
        if (sharedElement != null) {
            sharedElement.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    sharedElement.getViewTreeObserver().removeOnPreDrawListener(this);
                    startPostponedEnterTransition();
                    return true;
                }
            });
        } else {
            startPostponedEnterTransition();
        }
    }
}
