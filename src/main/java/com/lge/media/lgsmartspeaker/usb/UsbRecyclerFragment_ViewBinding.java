/*
 * Connects UsbRecyclerFragment's view fields and button handlers to the layout that
 * ButterKnife.bind passes in. The constructor looks up each required view by id, writes it into
 * the fragment's package-private field, and gives each click view a DebouncingOnClickListener that
 * calls the matching fragment method. References to those click views are kept so that unbind()
 * can detach their listeners. unbind() also nulls the fragment's view fields and may run only
 * once.
 */
package com.lge.media.lgsmartspeaker.usb;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.R;

public class UsbRecyclerFragment_ViewBinding implements Unbinder {
    /**
     * Set to null in unbind(); a null value marks the bindings as already released.
     */
    private UsbRecyclerFragment target;

    /**
     * Views with click listeners, kept only so that unbind() can remove those listeners.
     */
    private View playView;
    private View pauseView;
    private View repeatView;
    private View shuffleView;
    private View parentFolderView;
    private View nextView;
    private View previousView;

    public UsbRecyclerFragment_ViewBinding(final UsbRecyclerFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws an exception naming the quoted field when the id is
        // missing or the view has another type, so the layout must contain every view listed here.
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", LinearLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'recyclerView'", RecyclerView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
        target.songCount = Utils.findRequiredViewAsType(source, R.id.text_song_count, "field 'songCount'", TextView.class);
        // A view that is both a field and a click target is found once, cast, then given its
        // listener; the description string names both for the error message.
        view = Utils.findRequiredView(source, R.id.play_button, "field 'playButton' and method 'play'");
        target.playButton = Utils.castView(view, R.id.play_button, "field 'playButton'", ImageButton.class);
        playView = view;
        // Debouncing suppresses a second click arriving right after the first, so a quick double
        // tap sends a single play request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.play();
            }
        });
        view = Utils.findRequiredView(source, R.id.pause_button, "field 'pauseButton' and method 'pause'");
        target.pauseButton = Utils.castView(view, R.id.pause_button, "field 'pauseButton'", ImageButton.class);
        pauseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.pause();
            }
        });
        view = Utils.findRequiredView(source, R.id.repeat_button, "field 'repeatButton' and method 'repeat'");
        target.repeatButton = Utils.castView(view, R.id.repeat_button, "field 'repeatButton'", ImageButton.class);
        repeatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.repeat();
            }
        });
        view = Utils.findRequiredView(source, R.id.shuffle_button, "field 'shuffleButton' and method 'shuffle'");
        target.shuffleButton = Utils.castView(view, R.id.shuffle_button, "field 'shuffleButton'", ImageButton.class);
        shuffleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shuffle();
            }
        });
        view = Utils.findRequiredView(source, R.id.parent_folder, "field 'parentFolderButton' and method 'goBackToParent'");
        target.parentFolderButton = Utils.castView(view, R.id.parent_folder, "field 'parentFolderButton'", ImageButton.class);
        parentFolderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goBackToParent();
            }
        });
        target.folderPath = Utils.findRequiredViewAsType(source, R.id.text_path, "field 'folderPath'", TextView.class);
        target.currentTimeView = Utils.findRequiredViewAsType(source, R.id.playback_playtime, "field 'currentTimeView'", TextView.class);
        target.totalTimeView = Utils.findRequiredViewAsType(source, R.id.playback_duration, "field 'totalTimeView'", TextView.class);
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.playback_playtime_seekbar, "field 'seekBar'", SeekBar.class);
        // Next and previous buttons have no fragment field; only their click handlers and the
        // local references for unbind() are kept.
        view = Utils.findRequiredView(source, R.id.next_button, "method 'next'");
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.next();
            }
        });
        view = Utils.findRequiredView(source, R.id.prev_button, "method 'previous'");
        previousView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.previous();
            }
        });
    }

    @Override
    public void unbind() {
        UsbRecyclerFragment target = this.target;
        if (target == null) {
            // A second unbind() fails here, before the view references below are used.
            throw new IllegalStateException("Bindings already cleared!");
        }
        this.target = null;

        // Nulling the fragment fields releases its hold on the views of the discarded layout.
        target.emptyView = null;
        target.recyclerView = null;
        target.description = null;
        target.songCount = null;
        target.playButton = null;
        target.pauseButton = null;
        target.repeatButton = null;
        target.shuffleButton = null;
        target.parentFolderButton = null;
        target.folderPath = null;
        target.currentTimeView = null;
        target.totalTimeView = null;
        target.seekBar = null;

        // Each listener is removed before its reference is dropped, so the views no longer call
        // back into the fragment.
        playView.setOnClickListener(null);
        playView = null;
        pauseView.setOnClickListener(null);
        pauseView = null;
        repeatView.setOnClickListener(null);
        repeatView = null;
        shuffleView.setOnClickListener(null);
        shuffleView = null;
        parentFolderView.setOnClickListener(null);
        parentFolderView = null;
        nextView.setOnClickListener(null);
        nextView = null;
        previousView.setOnClickListener(null);
        previousView = null;
    }
}
