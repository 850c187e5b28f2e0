/*
 * Connects a PlaybackFragment to its inflated layout by looking up each view by resource id,
 * storing it in the fragment's fields, and attaching click listeners that forward to the
 * fragment's handler methods. The constructor does all lookups and wiring in one pass. It also
 * keeps every clickable view in a private field so that unbind can later remove those listeners.
 * unbind then nulls both the fragment's fields and the private ones, and it may run only once per
 * binding.
 */
package com.lge.media.lgsmartspeaker.playback;

import android.support.v7.app.MediaRouteButton;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.R;

public class PlaybackFragment_ViewBinding implements Unbinder {
    /**
     * Doubles as the bound/unbound flag: unbind clears it, and a null value makes a second unbind
     * throw instead of clearing twice.
     */
    private PlaybackFragment target;
    /**
     * Each of these holds a view that received a click listener, so unbind can detach it even
     * though some, such as the collapsed playlist button, have no matching field on the fragment.
     */
    private View repeatView;
    private View shuffleView;
    private View equalizerView;
    private View volumeView;
    private View playView;
    private View pauseView;
    private View prevView;
    private View nextView;
    private View panelPlayView;
    private View panelPauseView;
    private View panelGotoPlaylistView;
    private View slidingPanelView;
    private View panelCloseView;
    private View collapsedGotoPlaylistView;

    /**
     * Each lookup throws if the id is missing under source or the view has the wrong class; the
     * quoted text only names the field or method for that error message. The listeners capture the
     * target parameter rather than this.target, so they keep reaching the fragment until unbind
     * removes them.
     */
    public PlaybackFragment_ViewBinding(final PlaybackFragment target, View source) {
        this.target = target;

        target.playInfoTitleView = Utils.findRequiredViewAsType(source, R.id.playback_control_track_title, "field 'playInfoTitleView'", TextView.class);
        target.playInfoArtistView = Utils.findRequiredViewAsType(source, R.id.playback_control_track_artist, "field 'playInfoArtistView'", TextView.class);
        View view;
        // Views that need both a field and a click handler are fetched once, then cast, so the
        // fragment field, the private holder and the listener all refer to the same View object.
        view = Utils.findRequiredView(source, R.id.playback_repeat_button, "field 'repeatButton' and method 'repeat'");
        target.repeatButton = Utils.castView(view, R.id.playback_repeat_button, "field 'repeatButton'", ImageButton.class);
        repeatView = view;
        // A debouncing listener ignores further clicks until the current one has been handled,
        // which keeps a quick double tap from calling repeat twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.repeat();
            }
        });
        view = Utils.findRequiredView(source, R.id.playback_shuffle_button, "field 'shuffleButton' and method 'shuffle'");
        target.shuffleButton = Utils.castView(view, R.id.playback_shuffle_button, "field 'shuffleButton'", ImageButton.class);
        shuffleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.shuffle();
            }
        });
        view = Utils.findRequiredView(source, R.id.playback_eq_button, "field 'equalizerButton' and method 'eq'");
        target.equalizerButton = Utils.castView(view, R.id.playback_eq_button, "field 'equalizerButton'", ImageButton.class);
        equalizerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.eq();
            }
        });
        view = Utils.findRequiredView(source, R.id.playback_volume_button, "field 'volumeButton' and method 'volume'");
        target.volumeButton = Utils.castView(view, R.id.playback_volume_button, "field 'volumeButton'", ImageButton.class);
        volumeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.volume();
            }
        });
        // The play and pause buttons both call playPause, so the direction of the toggle is
        // decided inside the fragment, not by which button was tapped.
        view = Utils.findRequiredView(source, R.id.playback_play_button, "field 'playButton' and method 'playPause'");
        target.playButton = Utils.castView(view, R.id.playback_play_button, "field 'playButton'", ImageButton.class);
        playView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.playPause();
            }
        });
        view = Utils.findRequiredView(source, R.id.playback_pause_button, "field 'pauseButton' and method 'playPause'");
        target.pauseButton = Utils.castView(view, R.id.playback_pause_button, "field 'pauseButton'", ImageButton.class);
        pauseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.playPause();
            }
        });
        view = Utils.findRequiredView(source, R.id.playback_prev_button, "field 'prevButton' and method 'playPrevious'");
        target.prevButton = Utils.castView(view, R.id.playback_prev_button, "field 'prevButton'", ImageButton.class);
        prevView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.playPrevious();
            }
        });
        view = Utils.findRequiredView(source, R.id.playback_next_button, "field 'nextButton' and method 'playNext'");
        target.nextButton = Utils.castView(view, R.id.playback_next_button, "field 'nextButton'", ImageButton.class);
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.playNext();
            }
        });
        target.centerCoverArtView = Utils.findRequiredViewAsType(source, R.id.playback_cover_art, "field 'centerCoverArtView'", ImageView.class);
        target.currentTimeView = Utils.findRequiredViewAsType(source, R.id.playback_playtime, "field 'currentTimeView'", TextView.class);
        target.totalTimeView = Utils.findRequiredViewAsType(source, R.id.playback_duration, "field 'totalTimeView'", TextView.class);
        // The seek bar is bound as the package's own CustomSeekBar type, so a layout that uses a
        // plain SeekBar at this id fails the type check here.
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.playback_playtime_seekbar, "field 'seekBar'", CustomSeekBar.class);
        target.panelCoverArtView = Utils.findRequiredViewAsType(source, R.id.playback_panel_cover_art, "field 'panelCoverArtView'", ImageView.class);
        // The sliding panel's compact play and pause controls also both route to playPause, like
        // the main buttons.
        view = Utils.findRequiredView(source, R.id.playback_play_panel_control, "field 'panelPlayControlButton' and method 'playPause'");
        target.panelPlayControlButton = Utils.castView(view, R.id.playback_play_panel_control, "field 'panelPlayControlButton'", ImageButton.class);
        panelPlayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.playPause();
            }
        });
        view = Utils.findRequiredView(source, R.id.playback_pause_panel_control, "field 'panelPauseControlButton' and method 'playPause'");
        target.panelPauseControlButton = Utils.castView(view, R.id.playback_pause_panel_control, "field 'panelPauseControlButton'", ImageButton.class);
        panelPauseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.playPause();
            }
        });
        // The expanded panel's playlist button and the collapsed one bound below both call
        // gotoNowPlayingList.
        view = Utils.findRequiredView(source, R.id.playback_panel_goto_playlist, "field 'panelGotoPlaylist' and method 'gotoNowPlayingList'");
        target.panelGotoPlaylist = Utils.castView(view, R.id.playback_panel_goto_playlist, "field 'panelGotoPlaylist'", ImageButton.class);
        panelGotoPlaylistView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoNowPlayingList();
            }
        });
        target.panelInfoTitle = Utils.findRequiredViewAsType(source, R.id.playback_panel_title, "field 'panelInfoTitle'", TextView.class);
        target.panelInfoArtist = Utils.findRequiredViewAsType(source, R.id.playback_panel_artist, "field 'panelInfoArtist'", TextView.class);
        // Tapping anywhere on the sliding panel layout that no child consumes expands the pane;
        // the close button below collapses it.
        view = Utils.findRequiredView(source, R.id.playback_sliding_panel_layout, "field 'slidingPanelLayout' and method 'expandSlidingUpPane'");
        target.slidingPanelLayout = Utils.castView(view, R.id.playback_sliding_panel_layout, "field 'slidingPanelLayout'", RelativeLayout.class);
        slidingPanelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.expandSlidingUpPane();
            }
        });
        target.collapsedHead = Utils.findRequiredViewAsType(source, R.id.playback_panel_collapsed, "field 'collapsedHead'", LinearLayout.class);
        target.expandedHead = Utils.findRequiredViewAsType(source, R.id.playback_panel_expanded, "field 'expandedHead'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.playback_panel_close, "field 'playbackPanelCloseButton' and method 'collapseSlidingUpPane'");
        target.playbackPanelCloseButton = Utils.castView(view, R.id.playback_panel_close, "field 'playbackPanelCloseButton'", ImageButton.class);
        panelCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.collapseSlidingUpPane();
            }
        });
        // The media route button is bound as a field only and gets no click listener here.
        target.mediaRouteButton = Utils.findRequiredViewAsType(source, R.id.media_route_button, "field 'mediaRouteButton'", MediaRouteButton.class);
        // Bound only for its click handler, with no fragment field, so collapsedGotoPlaylistView
        // is the sole reference unbind has to it.
        view = Utils.findRequiredView(source, R.id.playback_collapsed_panel_goto_playlist, "method 'gotoNowPlayingList'");
        collapsedGotoPlaylistView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoNowPlayingList();
            }
        });
    }

    @Override
    public void unbind() {
        PlaybackFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the field before anything else means a failure further down still leaves the
        // binding marked as cleared.
        this.target = null;

        // Nulling the fragment's view fields leaves it holding no references into the released
        // view hierarchy.
        target.playInfoTitleView = null;
        target.playInfoArtistView = null;
        target.repeatButton = null;
        target.shuffleButton = null;
        target.equalizerButton = null;
        target.volumeButton = null;
        target.playButton = null;
        target.pauseButton = null;
        target.prevButton = null;
        target.nextButton = null;
        target.centerCoverArtView = null;
        target.currentTimeView = null;
        target.totalTimeView = null;
        target.seekBar = null;
        target.panelCoverArtView = null;
        target.panelPlayControlButton = null;
        target.panelPauseControlButton = null;
        target.panelGotoPlaylist = null;
        target.panelInfoTitle = null;
        target.panelInfoArtist = null;
        target.slidingPanelLayout = null;
        target.collapsedHead = null;
        target.expandedHead = null;
        target.playbackPanelCloseButton = null;
        target.mediaRouteButton = null;

        // Removing each listener drops the anonymous callback, which holds the fragment through
        // its captured target.
        repeatView.setOnClickListener(null);
        repeatView = null;
        shuffleView.setOnClickListener(null);
        shuffleView = null;
        equalizerView.setOnClickListener(null);
        equalizerView = null;
        volumeView.setOnClickListener(null);
        volumeView = null;
        playView.setOnClickListener(null);
        playView = null;
        pauseView.setOnClickListener(null);
        pauseView = null;
        prevView.setOnClickListener(null);
        prevView = null;
        nextView.setOnClickListener(null);
        nextView = null;
        panelPlayView.setOnClickListener(null);
        panelPlayView = null;
        panelPauseView.setOnClickListener(null);
        panelPauseView = null;
        panelGotoPlaylistView.setOnClickListener(null);
        panelGotoPlaylistView = null;
        slidingPanelView.setOnClickListener(null);
        slidingPanelView = null;
        panelCloseView.setOnClickListener(null);
        panelCloseView = null;
        collapsedGotoPlaylistView.setOnClickListener(null);
        collapsedGotoPlaylistView = null;
    }
}
