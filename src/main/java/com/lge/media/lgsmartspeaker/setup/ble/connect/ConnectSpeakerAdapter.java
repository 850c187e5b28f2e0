/*
 * Shows one RecyclerView row per BLE setup session. The model name and icon come from the
 * session's flags, the status text comes from its SetupState, and a progress area shows whether
 * that state is waiting or failed, under way, or complete. The adapter reads the list it was given
 * by the constructor or by setSpeakers without copying it, so callers must notify after changing
 * that list. RecyclerView reaches inflateViewHolder and bindViewHolder through onCreateViewHolder
 * and onBindViewHolder.
 */
package com.lge.media.lgsmartspeaker.setup.ble.connect;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.connection.gatt.client.SetupState;
import com.lge.media.lgsmartspeaker.setup.ble.BleSetupSession;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerModel;

import java.util.ArrayList;

public class ConnectSpeakerAdapter extends RecyclerView.Adapter {

    /**
     * Holds the row views; its constructor binds them and fixes the progress bar's range at 0 to
     * 1.
     */
    class SpeakerViewHolder extends RecyclerView.ViewHolder {

        // Views are bound by ConnectSpeakerAdapter$SpeakerViewHolder_ViewBinding.
        ImageView modelImage;

        TextView mainText;

        TextView subText;

        ProgressBar progressBar;

        RelativeLayout lytProgress;

        SpeakerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // With a maximum of 1, progress 0 draws an empty bar and progress 1 a full one, which
            // is how bindViewHolder marks not done and done.
            progressBar.setMax(1);

        }
    }

    private Context context;
    private ArrayList<BleSetupSession> speakers;

    ConnectSpeakerAdapter(Context context, ArrayList<BleSetupSession> speakers) {

        this.context = context;
        this.speakers = speakers;

    }

    public SpeakerViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_ble_setup_connect_speakers, parent, false);
        return new SpeakerViewHolder(view);
    }

    public void bindViewHolder(SpeakerViewHolder holder, int position) {
        BleSetupSession setupSpeaker = speakers.get(position);

        holder.mainText.setText(context.getString(SpeakerModel.getModelName(setupSpeaker.getFlags())));
        holder.modelImage.setBackgroundResource(SpeakerModel.getModelIcon(setupSpeaker.getFlags()));

        SetupState status = setupSpeaker.getState();

        holder.subText.setText(status.getMessageResId());
        holder.subText.setTextColor(ContextCompat.getColor(context, R.color.musicflow_secondary_text));

        // Waiting, failed and cancelled states show an empty determinate bar; states where a
        // command or network join is under way show a spinning bar; a completed connection hides
        // the progress area and sets the bar full.
        switch (status) {
            case WAITING:
            case CONNECTION_FAIL:
            case INVALID_PASSWORD:
            case FAIL_NOT_DEFINED:
            case NO_RESPONSE_SPEAKER:
            case NETWORK_NOT_FOUND:
            case CANCELLED:
                holder.lytProgress.setVisibility(View.VISIBLE);
                holder.progressBar.setIndeterminate(false);
                holder.progressBar.setProgress(0);
                break;
            case COMMAND_WRITTEN:
            case WAITING_FOR_RESPONSE:
            case CONNECTING_TO_NETWORK:
            case SEARCHING_FOR_NETWORK:
            case CONNECTED_TO_NETWORK:
                holder.lytProgress.setVisibility(View.VISIBLE);
                holder.progressBar.setIndeterminate(true);
                break;
            case CONNECTION_COMPLETE:
                holder.lytProgress.setVisibility(View.GONE);
                holder.progressBar.setIndeterminate(false);
                holder.progressBar.setProgress(1);
                break;
        }
    }

    /**
     * Replaces the list without notifying; ConnectSpeakerFragment.refreshList calls
     * notifyDataSetChanged right after.
     */
    void setSpeakers(ArrayList<BleSetupSession> foundSpeakers) {
        this.speakers = foundSpeakers;
    }

    @Override
    public int getItemCount() {
        return speakers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int viewType) {
        // The second argument is the adapter position. The cast holds because onCreateViewHolder
        // only ever creates SpeakerViewHolder.
        bindViewHolder(((SpeakerViewHolder) viewHolder), viewType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    @Override
    public long getItemId(int position) {

        // Row ids equal positions, and the fragment turns on stable ids, so an id stays with its
        // slot in the list.
        return position;
    }
}
