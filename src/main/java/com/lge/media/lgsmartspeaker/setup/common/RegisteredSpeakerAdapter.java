/*
 * Adapter for the registered-speaker list. Each row shows the model name and icon looked up from
 * the speaker's modelType, hides the checkbox, and has a tone-test button that reports its row to
 * the click listener. It reads directly from the list given to the constructor, so the count and
 * rows follow that list. Rows are inflated from item_ble_setup_found_speaker, and their views are
 * filled by the SpeakerViewHolder binding.
 */
package com.lge.media.lgsmartspeaker.setup.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerModel;
import com.lge.media.lgsmartspeaker.widget.recyclerview.ClickableViewHolder;

import java.util.ArrayList;

public class RegisteredSpeakerAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<SpeakerInfo> speakers;
    private ClickableViewHolder.ClickListener clickListener;

    public RegisteredSpeakerAdapter(Context context, ArrayList<SpeakerInfo> speakers) {
        this.context = context;
        this.speakers = speakers;
    }

    private void onToneTest(int position, View v) {
        // clickListener is used without a null check, so setClickListener must run before any
        // tone-test button is tapped.
        clickListener.onToneTestClick(v, position);
    }

    public SpeakerViewHolder createSpeakerViewHolder(final ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context)
                .inflate(R.layout.item_ble_setup_found_speaker, parent, false);

        return new SpeakerViewHolder(view, clickListener);
    }

    public void bindSpeakerViewHolder(final SpeakerViewHolder holder, final int position) {
        SpeakerInfo speaker = speakers.get(position);
        // The model name is resolved once and reused for both the row label and the tone button's
        // content description.
        String modelName = context.getString(SpeakerModel.getModelName(speaker.modelType));
        holder.mainText.setText(modelName);
        holder.modelImage.setBackgroundResource(SpeakerModel.getModelIcon(speaker.modelType));
        holder.checkBox.setVisibility(View.GONE);
        // The lambda captures the position at bind time. A rebind of the row replaces the listener
        // with one for the new position.
        holder.toneTest.setOnClickListener(v -> onToneTest(position, v));
        holder.toneTest.setContentDescription(context.getString(R.string.label_listen_to_sound, modelName));
    }

    public void setClickListener(ClickableViewHolder.ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return speakers.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, and the fragment's setHasStableIds(true) relies on them; row 4 has
        // id 4.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates SpeakerViewHolder, so this cast holds for every
        // row.
        bindSpeakerViewHolder((SpeakerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSpeakerViewHolder(parent, viewType);
    }

    static class SpeakerViewHolder extends ClickableViewHolder {
        ImageView modelImage;
        TextView mainText;
        CheckBox checkBox;
        Button toneTest;

        SpeakerViewHolder(View itemView, ClickListener listener) {
            super(itemView, listener);
            // Binding in the constructor fills the four view fields before bindSpeakerViewHolder
            // uses them.
            ButterKnife.bind(this, itemView);
        }
    }
}
