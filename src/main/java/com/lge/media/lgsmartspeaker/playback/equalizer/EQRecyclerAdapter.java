/*
 * RecyclerView adapter that shows EqualizerOption rows, each a title plus a radio image that
 * reflects its enabled flag. The list passed in is kept by reference, so a caller that changes it
 * and then calls notifyDataSetChanged sees the change. RecyclerView's create and bind callbacks go
 * through createHolder and bindViewHolder to ListViewHolder.create and bindItem. A click on a row
 * reaches the OnItemClickListener through ItemViewHolder, with the adapter position and an id
 * equal to that position.
 */
package com.lge.media.lgsmartspeaker.playback.equalizer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * bindViewHolder casts each holder to VH without a check, and bindItem then casts it to
 * ListViewHolder, so every holder this adapter binds must be a ListViewHolder.
 */
public class EQRecyclerAdapter<VH extends EQRecyclerAdapter.ItemViewHolder> extends RecyclerView
        .Adapter {

    private Context context;
    /**
     * Not copied; getItemCount is its size, and positions index straight into it.
     */
    protected List<EqualizerOption> items;
    protected LayoutInflater inflater;
    protected ItemViewHolder.OnItemClickListener listener;

    public EQRecyclerAdapter(Context context, List<EqualizerOption> items,
                             ItemViewHolder.OnItemClickListener listener) {
        super();

        this.context = context;
        this.items = items;
        // Built once from the constructor context and reused for every row.
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    protected Context getContext() {
        return context;
    }

    public final ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        return ListViewHolder.create(inflater, parent, listener);
    }

    /**
     * Binds row pos: the title comes from label, the radio drawable from enabled, and the row
     * layout gets a fresh accessibility delegate, which replaces the one set on a recycled holder
     * so it never speaks a previous row's state.
     */
    protected void bindItem(int pos, VH holder) {
        final ListViewHolder itemholder = (ListViewHolder) holder;
        final EqualizerOption item = items.get(pos);

        // Captured at bind time for the delegate; if the flag changes later, the spoken
        // description follows only after the row is bound again.
        final boolean enabled = item.enabled;

        itemholder.itemLayout.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host,
                                                          AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);

                // Collects the row's accessibility children and joins the text of each TextView
                // with no separator; a row whose only text is a title "Rock" yields "Rock".
                ArrayList<View> textViews = new ArrayList<>();
                host.addChildrenForAccessibility(textViews);

                StringBuilder sb = new StringBuilder();

                for (View v : textViews) {
                    if (v instanceof TextView) {
                        sb.append(((TextView) v).getText());
                    }
                }

                // Enabled rows wrap the joined text in the label_selected format string; other
                // rows use the joined text as it is.
                info.setContentDescription(enabled ?
                        getContext().getString(R.string.label_selected, sb.toString()) :
                        sb.toString());
            }
        });

        itemholder.title.setText(item.label);

        // The same enabled flag picks the radio drawable, on or off.
        if (items.get(pos).enabled) {
            itemholder.radioButton
                    .setBackground(getContext().getDrawable(R.drawable.btn_music_list_radio_on));
        } else {
            itemholder.radioButton
                    .setBackground(getContext().getDrawable(R.drawable.btn_music_list_radio_off));
        }
    }

    public final void bindViewHolder(ItemViewHolder holder, int position) {
        bindItem(position, (VH) holder);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so with stable ids turned on, a row's id stays the same only while no
        // rows are inserted or removed before it.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Base holder that forwards clicks on the whole item view to an OnItemClickListener.
     */
    public static abstract class ItemViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public interface OnItemClickListener {
            void onItemClick(View view, int position, long id);
        }

        private OnItemClickListener listener;

        public ItemViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);

            // setting the interface to listen for any clicks made on item of recyclerview
            if (listener != null) {
                this.listener = listener;
                // A null listener leaves the item view without a click handler, so taps on it do
                // nothing.
                itemView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {

            // If the listener is set then only we are informing the item clicks to the listener
            // by passing the clicked view, its position in the list and row id of the view
            if (listener != null) {
                int position = getAdapterPosition();
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder is
                // removed or its data awaits a layout pass, so such clicks are dropped.
                if (position >= 0)
                    listener.onItemClick(view, position, getItemId());
            }
        }
    }

    public static class ListViewHolder extends ItemViewHolder {

        /**
         * Package-visible so the view binding class can assign them from id lookups.
         */
        LinearLayout itemLayout;

        TextView title;

        ImageButton radioButton;

        public ListViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            // ButterKnife.bind fills itemLayout, title and radioButton through the matching view
            // binding class; a missing view throws here.
            ButterKnife.bind(this, itemView);
        }

        public static ListViewHolder create(LayoutInflater inflater, ViewGroup parent,
                                            OnItemClickListener listener) {
            // Inflated with parent for layout params but not attached, because RecyclerView
            // attaches holders itself; setTouchHotspot is applied to the root before the holder
            // wraps it.
            View root = inflater.inflate(R.layout.item_eq_list, parent, false);
            AppUtils.setTouchHotspot(root);

            return new ListViewHolder(root, listener);
        }
    }
}
