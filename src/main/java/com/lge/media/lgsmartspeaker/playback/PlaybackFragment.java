/*
 * Drives the now-playing sliding panel: it fills a collapsed mini-player header and an expanded
 * player view with the current track's title, artist, cover art, position and duration, and routes
 * button presses to a SpeakerPlaybackPresenter or the PlaybackController singleton. Track updates
 * arrive through PlaybackService2 listener callbacks, the PlaybackController info listener and the
 * Callback's onAction, and each ends in updatePlaybackInfo, which also re-reads the position and
 * controller state. Listeners and local broadcast receivers are registered in onStart and removed
 * in onStop, and the presenter is built in onCreate so it exists before any view callback uses it.
 * A coach mark pointing at the cast route button is shown only while a preference flag is set and
 * the panel is expanded.
 */
package com.lge.media.lgsmartspeaker.playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.MediaRouteButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.lge.media.lgsmartspeaker.MediaApplication;
import com.lge.media.lgsmartspeaker.MediaFragment;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.SlidingPanelActivity;
import com.lge.media.lgsmartspeaker.albumart.AlbumArt;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.lge.media.lgsmartspeaker.coachmark.CircleAnchor;
import com.lge.media.lgsmartspeaker.item.MediaItem2;
import com.lge.media.lgsmartspeaker.music.local.playlists.nowplaying.NowPlayingListActivity;
import com.lge.media.lgsmartspeaker.playback.dialog.DialogFactory;
import com.lge.media.lgsmartspeaker.playback.equalizer.EqualizerRecyclerDialog;
import com.lge.media.lgsmartspeaker.playback.equalizer.MeridianEqualizerDialog;
import com.lge.media.lgsmartspeaker.playback.callback.PlaybackListener;
import com.lge.media.lgsmartspeaker.playback.services.GoogleCastService;
import com.lge.media.lgsmartspeaker.playback.services.PlaybackService;
import com.lge.media.lgsmartspeaker.playback.services.PlaybackService2;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class PlaybackFragment extends MediaFragment implements com.lge.media.lgsmartspeaker.playback.PlaybackListener.Callback {
    public static final String TAG = "PlaybackFragment";

    /**
     * These view fields are filled by ButterKnife.bind in onCreateView, so they are null before
     * the view exists; of the helpers below, only the play/pause visibility helpers check for
     * that.
     */
    ImageView centerCoverArtView;
    ImageButton panelGotoPlaylist;
    ImageButton panelPlayControlButton;
    ImageButton panelPauseControlButton;

    ImageButton shuffleButton;
    ImageButton prevButton;
    ImageButton playButton;
    ImageButton pauseButton;
    ImageButton nextButton;
    ImageButton repeatButton;
    ImageButton equalizerButton;
    ImageButton volumeButton;
    LinearLayout collapsedHead;
    RelativeLayout expandedHead;
    ImageButton playbackPanelCloseButton;
    ImageView panelCoverArtView;
    TextView panelInfoTitle;
    TextView panelInfoArtist;
    TextView playInfoTitleView;
    TextView playInfoArtistView;

    MediaRouteButton mediaRouteButton;
    RelativeLayout slidingPanelLayout;

    CustomSeekBar seekBar;
    TextView currentTimeView;
    TextView totalTimeView;

    /**
     * Created in onCreate with this fragment; every transport, repeat, shuffle, seek and equalizer
     * check goes through it.
     */
    private SpeakerPlaybackPresenter playbackController;


    /**
     * Kept as one instance so the same listener object added to the activity in onStart is the one
     * removed in onStop.
     */
    private PanelStateListener panelListener = new PanelStateListener();
    /**
     * Holds the last non-null item drawn by updatePlaybackInfo.
     */
    private MediaItem2 currentTrack = null;



    /**
     * Both pending Picasso requests are cancelled first so a slower earlier load cannot land on
     * top of the new art; a null or empty converted URI shows the bundled placeholders, otherwise
     * the head image is resized to the panel dimensions and the center image is fitted inside,
     * with the placeholders used while loading and on error.
     */
    private void loadCoverArt(Uri uri) {
        MediaApplication app = MediaApplication.getInstance();
        Picasso.with(app).cancelRequest(panelCoverArtView);
        Picasso.with(app).cancelRequest(centerCoverArtView);
        uri = AlbumArt.toFileUri(uri);
        if (uri == null || uri.toString().isEmpty()) {
            Picasso.with(app).load(R.drawable.img_music_album_list).fit().into(panelCoverArtView);
            Picasso.with(app).load(R.drawable.img_music_album).fit().centerInside().into(centerCoverArtView);
        } else {
            Picasso.with(app).load(uri).placeholder(R.drawable.img_music_album_list).error(R.drawable.img_music_album_list).resizeDimen(R.dimen.playback_panel_head_cover_art_width, R.dimen.playback_panel_head_cover_art_height).into(panelCoverArtView);
            Picasso.with(app).load(uri).fit().centerInside().placeholder(R.drawable.img_music_album).error(R.drawable.img_music_album).into(centerCoverArtView);
        }

    }

    /**
     * Switches the transport buttons, seek bar, playlist shortcut and center art together; the
     * equalizer and volume buttons are not touched here, since updatePlaybackInfo sets the
     * equalizer state itself.
     */
    private void setControlsEnabled(boolean enabled) {
        playButton.setEnabled(enabled);
        pauseButton.setEnabled(enabled);
        prevButton.setEnabled(enabled);
        nextButton.setEnabled(enabled);
        repeatButton.setEnabled(enabled);
        shuffleButton.setEnabled(enabled);
        seekBar.setEnabled(enabled);
        panelGotoPlaylist.setEnabled(enabled);
        centerCoverArtView.setEnabled(enabled);
    }

    /**
     * true shows the pause buttons and false shows the play buttons; callers pass
     * PlaybackController's isPlaying() or a fixed value from a playback callback.
     */
    private void updatePlayPauseButtons(boolean isLoading) {

        if (isLoading) {
            showPauseButton();
        } else {
            showCoachMarkIfEnabled();
        }
    }

    /**
     * Runs at the end of every updatePlaybackInfo, making the info texts, times and seek bar
     * visible again and resyncing the play/pause, shuffle and repeat state before enabling the
     * controls.
     */
    private void dismissCoachMarkIfShown() {
        // change visibility
        panelInfoTitle.setVisibility(View.VISIBLE);
        panelInfoArtist.setVisibility(View.VISIBLE);
        playInfoArtistView.setVisibility(View.VISIBLE);

        currentTimeView.setVisibility(View.VISIBLE);
        totalTimeView.setVisibility(View.VISIBLE);
        seekBar.setVisibility(View.VISIBLE);
        // Re-reads the playing state so the play/pause buttons match the controller, not the
        // last callback.
        updatePlayPauseButtons(PlaybackController.getInstance().isPlaying());
        updateShuffleButton();
        updateRepeatButton();
        setControlsEnabled(true);

    }

    /**
     * Exactly one of the two headers is visible at a time; focusing the close button on expand
     * puts input and accessibility focus inside the expanded panel.
     */
    private void setExpandedHeader(boolean expanded) {

        if (expanded) {
            collapsedHead.setVisibility(View.GONE);
            expandedHead.setVisibility(View.VISIBLE);
            playbackPanelCloseButton.requestFocus();
        } else {
            collapsedHead.setVisibility(View.VISIBLE);
            expandedHead.setVisibility(View.GONE);
        }
    }

    /**
     * Reacts only to EXPANDED, HIDDEN and COLLAPSED; other panel states, such as dragging, leave
     * the views as they are.
     */
    private class PanelStateListener extends SlidingUpPanelLayout.SimplePanelSlideListener {

        @Override
        public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
            if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                setExpandedHeader(true);
                if (preferences.getBoolean("key_mediaroute_button_enable", false)) {

                    // Creates the coach mark only once; later expansions reuse it and just
                    // re-evaluate whether it should show.
                    if (coachMarkView == null) {
                        createCoachMarks();
                    }
                    updateCoachMarks();
                }
            } else if (newState == SlidingUpPanelLayout.PanelState.HIDDEN) {
                // Hiding the fragment's root view keeps an empty panel from taking space once the
                // activity hides it.
                getView().setVisibility(View.GONE);
            } else if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                // Play state may have changed while expanded, so the buttons are resynced from the
                // controller before switching headers.
                updatePlayPauseButtons(PlaybackController.getInstance().isPlaying());
                setExpandedHeader(false);
            }
        }

    }

    /**
     * Shows the play button in both headers and hides both pause buttons; returns without change
     * if any of the four views is not bound yet.
     */
    private void showCoachMarkIfEnabled() {
        if (playButton == null || pauseButton == null || panelPlayControlButton == null || panelPauseControlButton == null)
            return;
        playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);
        panelPlayControlButton.setVisibility(View.VISIBLE);
        panelPauseControlButton.setVisibility(View.GONE);
    }

    /**
     * Mirror of the helper above: pause visible and play gone in both headers, with the same
     * unbound-view guard.
     */
    private void showPauseButton() {
        if (playButton == null || pauseButton == null || panelPlayControlButton == null || panelPauseControlButton == null)
            return;
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
        panelPlayControlButton.setVisibility(View.GONE);
        panelPauseControlButton.setVisibility(View.VISIBLE);
    }

    /**
     * Maps the presenter's repeat mode to an icon and a spoken description; a mode other than
     * NONE, ONE or ALL leaves the button as it was.
     */
    private void updateRepeatButton() {
        switch (playbackController.getRepeatMode()) {
            case NONE:
                repeatButton.setImageResource(R.drawable.icon_music_player_repeat_nor);
                repeatButton.setContentDescription(getString(R.string.label_repeat_off));
                break;
            case ONE:
                repeatButton.setImageResource(R.drawable.icon_music_player_repeat_1_sel);
                repeatButton.setContentDescription(getString(R.string.label_repeat_one));
                break;
            case ALL:
                repeatButton.setImageResource(R.drawable.icon_music_player_repeat_all_sel);
                repeatButton.setContentDescription(getString(R.string.label_repeat_all));
                break;
        }
    }

    /**
     * Icon and accessibility text follow the presenter's current shuffle flag, so this must run
     * after every toggle.
     */
    private void updateShuffleButton() {
        if (playbackController.isShuffleEnabled()) {
            shuffleButton.setImageResource(R.drawable.icon_music_player_shuffle_sel);
            shuffleButton.setContentDescription(getString(R.string.label_shuffle_on));
        } else {
            shuffleButton.setImageResource(R.drawable.icon_music_player_shuffle_nor);
            shuffleButton.setContentDescription(getString(R.string.label_shuffle_off));
        }
    }

    /**
     * PlaybackInfoListener has a single method, so this method reference satisfies it; it is set
     * on PlaybackController in onStart and cleared in onStop.
     */
    public PlaybackInfoListener playbackInfoListener = this::onPlaybackInfoUpdated;

    /**
     * Global-layout callback: because it checks that coachMarkView is still null, it creates and
     * tries to show the coach mark only on the first layout after the route button exists.
     */
    private void updateCoachMark() {
        if (preferences.getBoolean("key_mediaroute_button_enable", false) && mediaRouteButton != null && coachMarkView == null) {
            createCoachMarks();
            updateCoachMarks();
        }
    }

    /**
     * Centers a circle on the route button's row. Example: panel left 0, width 1080, offset dimen
     * 120, panel height 161, button top 1700 and 4dp = 8px give x = 960, middleHeight = 80
     * (integer division before the float store), y = 1780 and radius = 72.
     */
    @Override
    protected CircleAnchor buildCoachMarkAnchor() {
        SlidingPanelActivity activity = (SlidingPanelActivity) getActivity();
        // Without an attached activity there is nothing to anchor to, so no anchor is built.
        if (activity == null) return null;
        int[] viewPosition = new int[2];
        int padding = AppUtils.dpToPx(getResources(), 4.0F);
        float middleHeight = slidingPanelLayout.getHeight() / 2;
        slidingPanelLayout.getLocationInWindow(viewPosition);
        int[] position = new int[2];
        mediaRouteButton.getLocationInWindow(position);
        return new CircleAnchor(activity,
                viewPosition[0] + slidingPanelLayout.getWidth() - getResources().getDimensionPixelSize(R.dimen.coach_mark_mediaroute_position_x_from_rightside), (int) (position[1] + middleHeight), middleHeight - padding);

    }

    /**
     * Removing any previous listener before assigning a new one keeps a single updateCoachMark
     * callback on the view tree; it is attached only when getView() is non-null at that moment.
     */
    @Override
    protected void setupCoachMarks() {
        if (preferences.getBoolean("key_mediaroute_button_enable", false)) {

            if (layoutListener != null) {
                removeLayoutListener();
            }
            layoutListener = this::updateCoachMark;
            if (getView() != null)
                getView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * The coach mark is laid out only when every condition holds: fragment added, flag set, panel
     * expanded, route button shown and enabled, coach mark created and not yet visible. While it
     * shows, the activity's bottom bar is hidden; in the other branch the bar comes back.
     */
    @Override
    protected void updateCoachMarks() {
        SlidingPanelActivity activity = (SlidingPanelActivity) getActivity();
        if (isAdded() && preferences.getBoolean("key_mediaroute_button_enable", false) && activity != null && activity.isPanelExpanded() && mediaRouteButton != null && mediaRouteButton.isShown() && mediaRouteButton.isEnabled() && coachMarkView != null && !coachMarkView.isShown()) {
            if (coachMarkLayouter != null) {
                coachMarkLayouter.layoutCoachMarkView();

                SlidingPanelActivity activity1 = (SlidingPanelActivity) getActivity();
                if (activity1 != null) {
                    activity1.setBottomBarShown(false);
                }
            }
        } else if (coachMarkView != null) {
            coachMarkView.setVisibility(View.GONE);
            SlidingPanelActivity activity1 = (SlidingPanelActivity) getActivity();
            if (activity1 != null) {
                activity1.setBottomBarShown(true);
            }
        }
    }

    /**
     * Same redraw path as onAction: reload whatever track PlaybackService2 currently reports.
     */
    private void onPlaybackInfoUpdated() {
        onRetryConnection();
    }

    @Override
    public void onAction() {
        onRetryConnection();
    }

    /**
     * The presenter must exist before onCreateView and onStart, which both use it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playbackController = new SpeakerPlaybackPresenter(this);
    }

    /**
     * Inflated without a parent, so root layout params from the XML are not applied against the
     * container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playback, null);
        ButterKnife.bind(this, view);
        seekBar.setOnSeekBarChangeListener(seekBarListener);

        // Clearing the class name keeps accessibility services from announcing the widget type,
        // and the description speaks total duration and current position instead.
        seekBar.setAccessibilityDelegate(new View.AccessibilityDelegate() {

            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onInitializeAccessibilityEvent(host, event);
                event.setClassName(null);
            }

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(null);
                // With no current track the node keeps its default description.
                if (PlaybackService2.getCurrentTrack() != null)
                    info.setContentDescription(getString(R.string.label_play_time, AppUtils.getDurationText(getActivity(), PlaybackService2.getCurrentTrack().getDuration()), AppUtils.getDurationText(getActivity(), PlaybackService2.getPosition())));
            }

        });

        // Wires the route button to the cast framework's route selector; the custom DialogFactory
        // installed next is also what volume() later uses to open the controller dialog.
        CastButtonFactory.setUpMediaRouteButton(getActivity().getApplicationContext(), mediaRouteButton);
        mediaRouteButton.setDialogFactory(new DialogFactory());

        setupCoachMarks();

        return view;
    }

    @Override
    public void onPause() {
        playbackController.disconnect();
        super.onPause();
    }

    /**
     * The panel may have been expanded or collapsed while paused, so the header is resynced to the
     * activity's current panel state.
     */
    @Override
    public void onResume() {
        super.onResume();
        playbackController.skipPrevious();
        setExpandedHeader(((SlidingPanelActivity) getActivity()).isPanelExpanded());
    }

    /**
     * The host must be a SlidingPanelActivity; every registration here has a matching removal in
     * onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((SlidingPanelActivity) getActivity()).addSlideListener(panelListener);
        PlaybackService2.addListener(this, playbackListener);
        playbackController.register();
        PlaybackController.getInstance().setListener(playbackInfoListener);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(nowPlayingReceiver, new IntentFilter("action_nowplayinglist_full"));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(castStateReceiver, new IntentFilter("googlecast_state_change"));
    }


    /**
     * Undoes onStart in the same groups, and also hides a visible coach mark so it does not linger
     * when the fragment returns.
     */
    @Override
    public void onStop() {
        ((SlidingPanelActivity) getActivity()).removeSlideListener(panelListener);
        PlaybackService2.removeListener(this);

        playbackController.unregister();
        PlaybackController.getInstance().clearListener();
        if (coachMarkView != null) {
            coachMarkView.setVisibility(View.GONE);
        }

        // Any exception while unregistering is printed and ignored so removeLayoutListener and
        // super.onStop still run.
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(nowPlayingReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(castStateReceiver);

        } catch (Exception e) {
            e.printStackTrace();
        }

        removeLayoutListener();
        super.onStop();
    }


    /**
     * Only the release of a drag acts; progress ticks from the service move the bar through
     * setProgress without seeking.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int position, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            final long newPosition = bar.getProgress();
            // The time text and spoken announcement change only when the presenter reports that
            // the seek was accepted.
            if (playbackController.seekToPosition(newPosition)) {
                currentTimeView.setText(AppUtils.formatDuration(newPosition));
                if (PlaybackService2.getCurrentTrack() != null)
                    bar.announceForAccessibility(getString(R.string.label_play_time, AppUtils.getDurationText(getActivity(), PlaybackService2.getCurrentTrack().getDuration()), AppUtils.getDurationText((Context) getActivity(), (long) bar.getProgress())));
            }
        }
    };

    /**
     * Registered with PlaybackService2 in onStart; every callback redraws from the values it
     * receives rather than polling.
     */
    public PlaybackListener playbackListener = new PlaybackListener() {
        @Override
        public void onPlaybackStopped() {
            updatePlayPauseButtons(false);
        }

        // Resets the bar and time to zero and shows the play button; the error toast appears only
        // for errorType 7.
        @Override
        public void onVolumeChanged(int errorType) {
            seekBar.setProgress(0);
            currentTimeView.setText(AppUtils.formatDuration(0L));
            updatePlayPauseButtons(false);
            if (errorType == 7) {
                showToastRes(R.string.playback_error);
            }
        }

        // Each progress tick also shows the pause button, so a running position implies playing
        // state.
        @Override
        public void onProgressChanged(long curTime, boolean isFromUser) {
            seekBar.setProgress((int) curTime);
            currentTimeView.setText(AppUtils.formatDuration(curTime));
            updatePlayPauseButtons(true);
        }

        @Override
        public void onTrackChanged(MediaItem2 item) {
            updatePlaybackInfo(item);
        }

        @Override
        public void onPlaybackStateChanged(MediaItem2 track, int state, long pos) {
            updatePlaybackInfo(track);
            updatePlayPauseButtons(false);
        }
    };

    /**
     * Central redraw: a non-null item fills both headers and the art, a null item lets the
     * activity hide or collapse the panel, and both paths then refresh the position, equalizer
     * button and control visibility.
     */
    protected void updatePlaybackInfo(MediaItem2 item) {
        if (item != null && isAdded()) {
            // set music info
            Uri albumArt2 = item.getAlbumArtUri();
            // Title and artist are set only when present; with a title but no artist, the artist
            // text keeps its previous value.
            if (!TextUtils.isEmpty(item.getTrackTitle()) && !TextUtils.isEmpty(item.getArtist())) {
                // collapsed header
                panelInfoTitle.setText(item.getTrackTitle());
                panelInfoArtist.setText(item.getArtist());
            } else if (!TextUtils.isEmpty(item.getTrackTitle())) {
                panelInfoTitle.setText(item.getTrackTitle());
            }
            String musicInfo = getString(R.string.label_mini_player) + "," + item.getTrackTitle();
            panelInfoTitle.setContentDescription(musicInfo);
            panelInfoArtist.setSelected(true);
            // playback panel
            playInfoTitleView.setText(item.getTrackTitle());
            playInfoTitleView.setSelected(true);
            playInfoArtistView.setText(item.getArtist());
            // album arts

            Uri cloudAllbumArt = item.resolveAlbumArt(AppUtils.getWifiAddress());
            if (cloudAllbumArt != null) {
                albumArt2 = cloudAllbumArt;
            }
            if (albumArt2 != null && !albumArt2.toString().isEmpty()) {
                loadCoverArt(albumArt2);
            } else if (item.getImageId() >= 0) {
                loadCoverArt(MediaItem2.buildAlbumArtUri(item.getImageId()));
            } else {
                loadCoverArt(null);
            }


            long duration = item.getDuration();
            totalTimeView.setText(AppUtils.formatDuration(duration));
            // The long division runs before Math.floor, so the max is the duration cut down to
            // whole thousands: 215678 gives 215000.
            seekBar.setMax((int) Math.floor(duration / 1000) * 1000);
            currentTrack = item;
            // collapse if music playing
            SlidingPanelActivity activity = (SlidingPanelActivity) getActivity();
            if (activity != null) {
                activity.collapsePanelIfPlaying();
            }
        } else { // remove play
            SlidingPanelActivity activity = (SlidingPanelActivity) getActivity();
            if (activity != null) {
                if (!activity.hasActivePlayback()) {
                    activity.hidePanel();
                } else {
                    activity.collapsePanelIfPlaying();
                }
            }
        }
        currentTimeView.setText(AppUtils.formatDuration(PlaybackService2.getPosition()));
        seekBar.setProgress((int) PlaybackService2.getPosition());



        // Another speaker keeps the button visible but disabled, no IPv4 connection hides it, and
        // otherwise it is enabled only when the current speaker is listed.
        if(playbackController.isOtherSpeaker()){
            equalizerButton.setVisibility(View.VISIBLE);
            equalizerButton.setEnabled(false);
        }
        else if (!playbackController.isConnectedIpv4()) {
            equalizerButton.setVisibility(View.GONE);
        } else {
            equalizerButton.setVisibility(View.VISIBLE);
            if (playbackController.isCurrentSpeakerListed())
                equalizerButton.setEnabled(true);
            else
                equalizerButton.setEnabled(false);
        }

        dismissCoachMarkIfShown();
    }


    /**
     * Shared entry point for onAction and the info listener; it always reads the track fresh from
     * PlaybackService2.
     */
    public void onRetryConnection() {
        updatePlaybackInfo(PlaybackService2.getCurrentTrack());
    }

    public interface PlaybackInfoListener {
        void onUpdatePlaybackInfo();
    }

    /**
     * Assumes an attached activity; getActivity() is used without a null check.
     */
    void collapseSlidingUpPane() {
        SlidingPanelActivity activity = (SlidingPanelActivity) getActivity();
        if (activity.isPanelExpanded()) {
            activity.collapsePanel();
        }
    }

    /**
     * Proceeds only when a cast service exists and reports isLoading; the speaker's
     * bluetoothConnected flag picks which equalizer dialog opens, and both report back to this
     * fragment with request code 103 under the same tag.
     */
    void eq() {

        GoogleCastService castService = PlaybackController.getInstance().getCastService();
        if (castService == null || !castService.isLoading()) return;
        SpeakerInfo info = playbackController.findCurrentSpeaker();
        if (info != null) {
            boolean bluetoothConnected = info.bluetoothConnected;
            String deviceId = info.getDeviceId();
            if (bluetoothConnected) {
                MeridianEqualizerDialog dlf = MeridianEqualizerDialog.newInstance(deviceId);
                dlf.setTargetFragment(this, 103);
                dlf.show(getActivity().getSupportFragmentManager(), "external_equalizer_dialog");
            } else {
                EqualizerRecyclerDialog dlf = EqualizerRecyclerDialog.newInstance(deviceId);
                dlf.setTargetFragment(this, 103);
                dlf.show(getActivity().getSupportFragmentManager(), "external_equalizer_dialog");
            }
        }

    }

    void expandSlidingUpPane() {
        SlidingPanelActivity activity = (SlidingPanelActivity) getActivity();
        if (!activity.isPanelExpanded()) {
            activity.expandPanel();
        }
    }

    /**
     * Started from the activity, so the result for request code 14 goes to the activity's
     * onActivityResult, not this fragment's.
     */
    void gotoNowPlayingList() {
        SlidingPanelActivity activity = (SlidingPanelActivity) getActivity();
        activity.startActivityForResult(new Intent(activity, NowPlayingListActivity.class), 14);
    }

    void playNext() {
        playbackController.playNext();
    }

    void playPause() {
        playbackController.connectSpeaker();
    }

    void playPrevious() {
        playbackController.playPrevious();
    }

    /**
     * Cycles the presenter's mode first, then redraws the icon from the new mode.
     */
    void repeat() {
        playbackController.cycleRepeatMode();
        updateRepeatButton();
    }

    void shuffle() {
        playbackController.toggleShuffle();
        updateShuffleButton();
    }

    /**
     * Local PlaybackService playback uses the system volume panel; any other controller opens the
     * route controller dialog from the DialogFactory set in onCreateView.
     */
    void volume() {
        if (PlaybackController.getInstance().getController() instanceof PlaybackService) {
            // re-apply the current volume so the system volume panel is shown
            AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_SHOW_UI);
        } else {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            mediaRouteButton.getDialogFactory().onCreateControllerDialogFragment()
                    .show(fm, "android.support.v7.mediarouter:MediaRouteControllerDialogFragment");
        }
    }

    /**
     * Registered in onStart for the same action string; when it arrives, the queue limit dialog is
     * shown.
     */
    private BroadcastReceiver nowPlayingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_nowplayinglist_full".equals(intent.getAction())) {
                AppUtils.showQueueLimitDialog(getContext());
            }
        }
    };
}
