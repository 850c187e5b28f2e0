/*
 * Shows each BleSetupSession as a row with a model name, a model icon, a selection checkbox and a
 * tone-test button. Rows read the session at their position from the list given to the constructor
 * or to setSpeakers; the fragment passes the connection manager's connected-device list. Clicks go
 * to the ClickListener from setListener, which is handed to each holder when it is created, so it
 * must be set before rows are built. The checkbox mirrors the session's finished flag, which
 * serves as the selection state; toggling that flag happens in the listener, not here.
 */
package com.lge.media.lgsmartspeaker.setup.ble.found;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.setup.ble.BleSetupSession;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerModel;
import com.lge.media.lgsmartspeaker.widget.recyclerview.ClickableViewHolder;

import java.util.ArrayList;

public class FoundSpeakerAdapter extends RecyclerView.Adapter {
    /**
     * Captured by each holder in createSpeakerViewHolder, so replacing it later does not reach
     * holders that already exist.
     */
    protected ClickableViewHolder.ClickListener itemClickListener;
    private Context context;
    private ArrayList<BleSetupSession> speakers;

    static class SpeakerViewHolder extends ClickableViewHolder {
        CheckBox checkBox;
        RelativeLayout itemLayout;
        TextView mainText;
        ImageView modelImage;
        Button toneTest;

        SpeakerViewHolder(View itemView, ClickableViewHolder.ClickListener clickListener) {
            super(itemView, clickListener);
            ButterKnife.bind(this, itemView);
        }
    }

    public FoundSpeakerAdapter(Context context, ArrayList<BleSetupSession> speakerSessions) {
        this.context = context;
        this.speakers = speakerSessions;
    }

    /**
     * Tone-test clicks are forwarded only for connected sessions; position is the one captured
     * when the row was bound.
     */
    private void onToneTestClicked(BleSetupSession session, int position, View view) {
        if (session.isConnected()) {
            itemClickListener.onToneTestClick(view, position);
        }
    }

    /**
     * Speaks "selected" or "unselected" with the speaker name whenever the checkbox changes state.
     */
    private void announceSelection(SpeakerViewHolder viewHolder, String name, CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            viewHolder.itemLayout.announceForAccessibility(context.getString(R.string.label_selected, new Object[]{name}));
        } else {
            viewHolder.itemLayout.announceForAccessibility(context.getString(R.string.label_unselected, new Object[]{name}));
        }
    }

    public SpeakerViewHolder createSpeakerViewHolder(ViewGroup parent, int viewType) {
        return new SpeakerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ble_setup_found_speaker, parent, false), itemClickListener);
    }

    public void bindSpeakerViewHolder(final SpeakerViewHolder viewHolder, int position) {
        // The row's model name and icon are both derived from session.getFlags(). Both calls must
        // use the same value so text and icon agree.
        final BleSetupSession session = speakers.get(position);
        String name = context.getString(SpeakerModel.getModelName(session.getFlags()));
        viewHolder.mainText.setText(name);
        viewHolder.modelImage.setBackgroundResource(SpeakerModel.getModelIcon(session.getFlags()));
        // The description is rebuilt each time accessibility info is requested, so it follows
        // session.isFinished() at that moment rather than at bind time.
        viewHolder.itemLayout.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
                if (session.isFinished()) {
                    viewHolder.itemLayout.setContentDescription(context.getString(R.string.label_selected, new Object[]{name}));
                } else {
                    viewHolder.itemLayout.setContentDescription(context.getString(R.string.label_unselected, new Object[]{name}));
                }
            }
        });
        // Installed before the setChecked call below, so a recycled row whose old checked state
        // differs from this session's announces during binding.
        viewHolder.checkBox.setOnCheckedChangeListener((view, v) -> {
            announceSelection(viewHolder, name, view, v);
        });
        viewHolder.toneTest.setOnClickListener((v) -> {
            onToneTestClicked(session, position, v);
        });
        viewHolder.toneTest.setContentDescription(context.getString(R.string.label_listen_to_sound, new Object[]{name}));
        // Set on every bind because holders are recycled and would otherwise keep another
        // session's checked state.
        boolean sessionFinished = session.isFinished();
        CheckBox view = viewHolder.checkBox;
        if(sessionFinished) {
            view.setChecked(true);
        } else {
            view.setChecked(false);
        }
    }

    public void setListener(ClickableViewHolder.ClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    public void setSpeakers(ArrayList<BleSetupSession> speakerSessions) {
        this.speakers = speakerSessions;
    }

    @Override
    public int getItemCount() {
        return this.speakers.size();
    }

    /**
     * Ids equal positions, so with stable ids turned on in the fragment an id follows a row slot,
     * not a particular session.
     */
    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // onCreateViewHolder only returns SpeakerViewHolder, so the cast matches every holder this
        // adapter receives.
        bindSpeakerViewHolder((SpeakerViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSpeakerViewHolder(parent, viewType);
    }
}
