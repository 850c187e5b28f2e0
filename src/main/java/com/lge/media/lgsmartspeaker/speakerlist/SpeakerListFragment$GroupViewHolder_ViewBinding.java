/*
 * Binds and releases the sixteen views of one speaker-list row. The constructor looks up each view
 * in the row's layout by id and stores it in the matching field of the holder; Butter Knife fails
 * if a view is missing or has another class. unbind clears the same fields. The binding keeps the
 * holder it filled, so unbind works once, and a second call throws.
 */
package com.lge.media.lgsmartspeaker.speakerlist;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.playback.CustomStepSeekBar;

public class SpeakerListFragment$GroupViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder whose fields this binding set. It becomes null once unbind has run, which is how a
     * repeated unbind is detected.
     */
    private SpeakerListFragment.GroupViewHolder holder;

    public SpeakerListFragment$GroupViewHolder_ViewBinding(SpeakerListFragment.GroupViewHolder holder, View view) {
        this.holder = holder;
        // The quoted text only names the field in the error Butter Knife raises when the id is
        // absent from the row or the view is not of the requested class.
        holder.itemLayout = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.item_layout, "field 'itemLayout'", FrameLayout.class);
        holder.speakerName = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.text_speaker_name, "field 'speakerName'", TextView.class);
        holder.speakerIcon = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.image_speaker, "field 'speakerIcon'", ImageView.class);
        holder.speakerModelLogo = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.image_model_logo, "field 'speakerModelLogo'", ImageView.class);
        holder.muteButton = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.button_mute, "field 'muteButton'", ImageButton.class);
        holder.volumeSeekBar = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.volume, "field 'volumeSeekBar'", CustomStepSeekBar.class);
        holder.functionButton = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.button_function, "field 'functionButton'", ImageButton.class);
        holder.settingsButton = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.button_settings, "field 'settingsButton'", ImageButton.class);
        holder.amazonButton = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.button_amazon, "field 'amazonButton'", ImageButton.class);
        holder.titleView = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.text_playback_track_title, "field 'titleView'", TextView.class);
        holder.artistView = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.text_playback_track_info, "field 'artistView'", TextView.class);
        holder.coverArtView = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.image_playback_cover_art, "field 'coverArtView'", ImageView.class);
        holder.itemDim = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.item_dim, "field 'itemDim'", ImageView.class);
        holder.optionLayout = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.option_text_layout, "field 'optionLayout'", LinearLayout.class);
        holder.spotifyLayout = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.spotify_layout, "field 'spotifyLayout'", LinearLayout.class);
        holder.volumeLayout = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.layout_volume, "field 'volumeLayout'", LinearLayout.class);
    }

    /**
     * Reads the holder into a local first, so the fields can still be cleared after the binding's
     * own reference has been dropped.
     */
    public void unbind() {
        SpeakerListFragment.GroupViewHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Dropping the reference before clearing the fields marks the binding as used, so any
        // later call fails the check above.
        this.holder = null;
        // Nulling every view field drops the holder's references to the row's views, so they are
        // not reached through the holder after unbinding.
        holder.itemLayout = null;
        holder.speakerName = null;
        holder.speakerIcon = null;
        holder.speakerModelLogo = null;
        holder.muteButton = null;
        holder.volumeSeekBar = null;
        holder.functionButton = null;
        holder.settingsButton = null;
        holder.amazonButton = null;
        holder.titleView = null;
        holder.artistView = null;
        holder.coverArtView = null;
        holder.itemDim = null;
        holder.optionLayout = null;
        holder.spotifyLayout = null;
        holder.volumeLayout = null;
    }
}
