/*
 * Abstract base for media detail screens built on the sliding-panel activity. A subclass marked
 * with the Parallax annotation gets a collapsing header showing album art, a title and a count,
 * and a status-bar colour that follows the panel. Other subclasses get the plain layout and an
 * ordinary action-bar title. bindHeader fills the header from a media item and wires the header's
 * overflow button to the listener set through setClickListener.
 */
package com.lge.media.lgsmartspeaker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lge.media.lgsmartspeaker.item.Album;
import com.lge.media.lgsmartspeaker.item.Artist;
import com.lge.media.lgsmartspeaker.item.FolderInfo;
import com.lge.media.lgsmartspeaker.item.MediaItem;
import com.lge.media.lgsmartspeaker.item.MediaItem2;
import com.lge.media.lgsmartspeaker.item.MediaProjections;
import com.lge.media.lgsmartspeaker.albumart.AlbumArt;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.SimplePanelSlideListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class ParallaxMediaActivity extends SlidingPanelActivity {
    protected boolean parallaxEnabled;
    MediaRecyclerFragment.ClickListener clickListener;
    private PanelSlideListener panelSlideListener = null;

    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate, because window features must be requested before any
        // content view is set.
        supportRequestWindowFeature(10);
        super.onCreate(savedInstanceState);
        // getClass() is the concrete subclass, and the check works because Parallax is retained at
        // runtime.
        this.parallaxEnabled = getClass().isAnnotationPresent(Parallax.class);
        if (this.parallaxEnabled) {
            setupLayout(R.layout.activity_media_parallax, false, true);
            final int primaryDark = AppUtils.getThemeColor(R.attr.colorPrimaryDark, 0);
            this.panelSlideListener = new SimplePanelSlideListener() {
                public void onPanelSlide(View panel, float slideOffset) {
                    // The status bar is coloured only when the panel is fully open, at offset
                    // exactly 1.0. Any partial slide sets it to 0, a fully transparent colour.
                    getWindow().setStatusBarColor(slideOffset == 1.0f ? primaryDark : 0);
                }

                // Settles the colour once the panel comes to rest: EXPANDED gets primaryDark, and
                // HIDDEN or COLLAPSED get 0. Other states leave the colour to onPanelSlide.
                public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
                    if (newState == PanelState.EXPANDED) {
                        getWindow().setStatusBarColor(primaryDark);
                    } else if (newState == PanelState.HIDDEN || newState == PanelState.COLLAPSED) {
                        getWindow().setStatusBarColor(0);
                    }
                }
            };
            // Kept in a field so onDestroy can remove this exact listener before the base class
            // tears down.
            addSlideListener(this.panelSlideListener);
            return;
        }
        setupLayout(R.layout.activity_media, false, true);
    }

    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
    }

    public void onDestroy() {
        if (this.panelSlideListener != null) {
            removeSlideListener(this.panelSlideListener);
        }

        super.onDestroy();
    }

    public void setClickListener(MediaRecyclerFragment.ClickListener listener) {
        this.clickListener = listener;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // In parallax mode, finishAfterTransition lets a shared-element return transition
                // run before closing; otherwise the activity finishes directly.
                if (this.parallaxEnabled) {
                    android.support.v4.app.ActivityCompat.finishAfterTransition(this);
                } else {
                    finish();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Called at the end of bindHeader, so the overflow listener is reattached every time a header
     * is bound.
     */
    protected void initSlidingPanel() {
        ((ImageButton) findViewById(R.id.overflow_menu)).setOnClickListener(v -> onFadeClick(v));
    }

    private void onFadeClick(View v) {
        // Clicks that arrive before setClickListener has been called are ignored.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    public void bindHeader(MediaItem mediaItem) {
        // The header views are filled only in parallax mode; otherwise the call does nothing.
        if (this.parallaxEnabled) {
            Uri albumArtUri = null;
            ImageView backgroundView = (ImageView) findViewById(R.id.header_background);
            ImageView imageView = (ImageView) findViewById(R.id.header_image);

            TextView titleView = (TextView) findViewById(R.id.track_header_title);
            TextView subTitleView = (TextView) findViewById(R.id.track_header_sub_title);
            TextView descView = (TextView) findViewById(R.id.track_header_desc);
            ((ImageButton) findViewById(R.id.overflow_menu)).setContentDescription(getString(R.string.label_option, mediaItem.getTitle()));

            titleView.setText(mediaItem.getTitle());

            // What the header shows depends on the item type. Album shows its artist and song
            // count. Artist shows a track count, and its subtitle keeps the previous text.
            // FolderInfo shows its description and count. MediaProjections uses getDuration as the
            // count. MediaItem2 shows its title and artist. Any other type gets only the title and
            // a null art Uri.
            if (mediaItem instanceof Album) {
                Album album = (Album) mediaItem;
                albumArtUri = album.getAlbumArt();
                subTitleView.setText(album.getArtist());
                descView.setText(AppUtils.getSongCountText(this, album.getSongCount()));
            } else if (mediaItem instanceof Artist) {
                Artist artist = (Artist) mediaItem;
                albumArtUri = artist.getAlbumArt();
                descView.setText(AppUtils.getSongCountText(this, artist.getTrackCount()));
            } else if (mediaItem instanceof FolderInfo) {
                FolderInfo folderInfo = (FolderInfo) mediaItem;
                albumArtUri = folderInfo.getAlbumArt();
                subTitleView.setText(folderInfo.getDescription());
                descView.setText(AppUtils.getSongCountText(this, folderInfo.getCount()));
            } else if (mediaItem instanceof MediaProjections) {
                MediaProjections mediaProjections = (MediaProjections) mediaItem;
                albumArtUri = mediaProjections.getUri();
                int finalCount = mediaProjections.getDuration();
                descView.setText(AppUtils.getSongCountText(this, finalCount));
            } else if (mediaItem instanceof MediaItem2) {
                MediaItem2 mediaItem2 = (MediaItem2) mediaItem;
                albumArtUri = mediaItem2.getAlbumArtUri();
                subTitleView.setText(mediaItem2.getTitle());
                descView.setText(mediaItem2.getArtist());
            }

            // Both callbacks are empty, so a successful or failed image load has no further
            // effect.
            AlbumArt.displayAlbumArt(imageView, backgroundView, albumArtUri, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                }
            });
            initSlidingPanel();
        }
    }

    public void setTitle2(String title) {
        if (this.parallaxEnabled) {
            ((CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar)).setTitle(title);
            return;
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public void setHeaderTitleFromItem(MediaItem mediaItem) {
        setTitle2(mediaItem.getTitle());
    }

    /**
     * Marker checked in onCreate. RUNTIME retention is what lets isAnnotationPresent see it on the
     * subclass.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Parallax {
    }
}
