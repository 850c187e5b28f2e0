package com.lge.media.lgsmartspeaker.radio;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.lge.media.lgsmartspeaker.radio.items.PresetRadioInfo;

import java.util.List;

/**
 * Lists radio presets. Item ids equal positions, so they change when the list shifts.
 */
public class RadioRecyclerAdapter extends RecyclerView.Adapter {
    private Context context;

    protected List<PresetRadioInfo> presets;
    protected ClickableViewHolder.OnItemClickListener itemListener;
    protected LayoutInflater inflater;
    private RecyclerView.AdapterDataObserver dataObserver;

    public RadioRecyclerAdapter(Context context, List<PresetRadioInfo> presets, ClickableViewHolder.OnItemClickListener itemListener) {
        this.context = context;
        this.presets = presets;
        inflater = LayoutInflater.from(context);
        this.itemListener = itemListener;
    }

    protected Context getContext() {
        return context;
    }

    public static abstract class ClickableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OnItemClickListener listener;

        public ClickableViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            // Without a listener the item view is not made clickable.
            if (listener != null) {
                this.listener = listener;
                itemView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                int adapterPosition = getAdapterPosition();
                // A negative position means the holder is no longer bound to an item, so the click
                // is dropped.
                if (adapterPosition >= 0) {
                    listener.onItemIdClick(v, adapterPosition, getItemId());
                }
            }
        }

        public interface OnItemClickListener {
            void onItemIdClick(View v, int adapterPosition, long id);

            void onItemClick(View view, int position);
        }
    }

    public static class ListViewHolder extends ClickableViewHolder {
        LinearLayout itemLayout;
        TextView title;
        TextView favoriteNumber;
        LinearLayout favoriteDelete;

        public ListViewHolder(View view, OnItemClickListener listener) {
            super(view, listener);
            ButterKnife.bind(this, view);
        }

        public static ListViewHolder create(LayoutInflater inflater, ViewGroup parent, OnItemClickListener listener) {
            View view =
                    inflater.inflate(R.layout.item_fm_list, parent, false);
            AppUtils.setTouchHotspot(view);
            return new ListViewHolder(view, listener);
        }
    }

    public final ClickableViewHolder createListViewHolder(ViewGroup parent, int viewType) {
        return ListViewHolder.create(inflater, parent, itemListener);
    }

    protected void bindItem(int position, ListViewHolder holder) {
        final PresetRadioInfo preset = presets.get(position);
        // Pads single digits: preset 7 shows "P07", preset 12 shows "P12".
        final String numberText = "P" + (preset.presetNumber < 10 ? "0" : "") + preset.presetNumber;
        holder.favoriteNumber.setText(numberText);
        holder.title.setText(preset.frequency);
        // The position is read at click time and handed to onItemClick as the preset to delete.
        holder.favoriteDelete.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition >= 0) {
                onDeleteClicked(adapterPosition, v);
            }
        });

        // Announced as a button, with a description naming the preset number and frequency.
        holder.favoriteDelete.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onInitializeAccessibilityEvent(host, event);
                event.setClassName(Button.class.getName());
            }

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Button.class.getName());
                info.setContentDescription(getContext().getString(R.string.label_delete_preset, numberText, preset.frequency));
            }
        });
    }

    interface EmptyStateListener {
        void onEmpty();

        void onNotEmpty();
    }

    private void onDeleteClicked(int position, View v) {
        itemListener.onItemClick(v, position);
    }

    private void updateEmptyState(EmptyStateListener listener) {
        int itemCount = getItemCount();
        if (listener != null) {
            if (itemCount == 0) {
                listener.onEmpty();
            } else {
                listener.onNotEmpty();
            }
        }
    }

    /**
     * Keeps at most one observer, so only the latest listener gets updates. A null listener only
     * unregisters.
     */
    void setEmptyStateListener(EmptyStateListener listener) {
        if (dataObserver != null) {
            unregisterAdapterDataObserver(dataObserver);
            dataObserver = null;
        }
        if (listener != null) {
            // Only change, insert and remove events are handled, because those are the ones that
            // can change the item count.
            dataObserver = new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    updateEmptyState(listener);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    updateEmptyState(listener);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    updateEmptyState(listener);
                }
            };
            registerAdapterDataObserver(dataObserver);
            // The new listener learns the current empty state at once.
            updateEmptyState(listener);
        }
    }

    public final void bindViewHolder(ClickableViewHolder holder, int position) {
        // Every holder is a ListViewHolder, since createListViewHolder ignores viewType.
        bindItem(position, (ListViewHolder) holder);
    }

    @Override
    public final int getItemCount() {
        return presets.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ClickableViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createListViewHolder(parent, viewType);
    }

}
