/*
 * Base adapter for settings lists that draws each SettingsItem into one row layout and forwards
 * touches to an ItemListener. onCreateViewHolder always builds a ListViewHolder, and
 * onBindViewHolder passes it to bindItem. bindItem hides every optional widget, then shows the
 * ones the item's flags ask for. Taps on the switch or radio button are reported as onToggle with
 * the flipped switchOn value. The adapter never changes items itself, so the listener has to
 * update the item and get the row rebound. Row taps and long presses go through ItemViewHolder.
 */
package com.lge.media.lgsmartspeaker.settings;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class SettingsRecyclerAdapter<VH extends SettingsRecyclerAdapter.ItemViewHolder>
        extends RecyclerView.Adapter {

    /**
     * Stored as given, not copied, so changes the caller makes show up after a notify call.
     */
    protected List<SettingsItem> items;
    protected ItemViewHolder.ItemListener listener;
    private Context context;
    protected LayoutInflater inflater;

    public SettingsRecyclerAdapter(Context context, List<SettingsItem> items,
            ItemViewHolder.ItemListener listener) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Ids equal positions, so with stable ids on, an item's id changes whenever its position does.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The radio button reuses switchOn as its checked state, so both click handlers request the
     * opposite of the current value.
     */
    private void onRadioClicked(int position, View view) {
        listener.onToggle(position, !items.get(position).switchOn);
    }

    private void onSwitchClicked(int position, View view) {
        listener.onToggle(position, !items.get(position).switchOn);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * viewType is ignored, so every row uses the item_settings_list layout. bindItem depends on
     * this because it casts the holder to ListViewHolder.
     */
    public final ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return ListViewHolder.create(inflater, parent, listener);
    }

    /**
     * Unchecked cast to VH; the holder always comes from createItemViewHolder.
     */
    public final void bindHolder(ItemViewHolder holder, int position) {
        bindItem(position, (VH) holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    protected void bindItem(int position, VH holder) {
        ListViewHolder listViewHolder = (ListViewHolder) holder;
        SettingsItem item = items.get(position);
        // The on/off label and the selection flag are captured now, so the spoken text describes
        // the item as it was at bind time.
        String label = getContext().getString(
                item.switchOn ? R.string.label_on : R.string.off);

        boolean isSelected = item.switchOn;

        listViewHolder.itemLayout.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);

                ArrayList<View> views = new ArrayList<View>();
                host.addChildrenForAccessibility(views);
                StringBuilder contentDescriptionBuilder = new StringBuilder();

                // Each TextView child's text is followed by a comma, and a switch row then ends
                // with the on/off label. For example, a row showing only a title reads as the
                // title, a comma, then the label_on or off string.
                for (View view : views) {
                    if (view instanceof TextView) {
                        contentDescriptionBuilder.append(((TextView) view).getText())
                                .append(",");
                    }
                }

                if (item.hasSwitch) {
                    contentDescriptionBuilder.append(label);
                }

                String contentDescription = contentDescriptionBuilder.toString();

                // Only radio rows that are selected are wrapped in the label_selected format.
                if (item.hasRadio && isSelected) {
                    contentDescription = getContext().getString(
                            R.string.label_selected, contentDescription);
                }

                info.setContentDescription(contentDescription);
            }
        });

        // A recycled holder may still show widgets from an earlier item, so every optional view is
        // hidden first and shown again only if this item needs it.
        listViewHolder.subtitle.setVisibility(View.GONE);
        listViewHolder.optionText.setVisibility(View.GONE);
        listViewHolder.onOffButton.setVisibility(View.GONE);
        listViewHolder.radioButton.setVisibility(View.GONE);
        listViewHolder.arrowImage.setVisibility(View.GONE);
        listViewHolder.imageView.setVisibility(View.GONE);
        listViewHolder.title.setText(item.title);

        if (items.get(position).hasSwitch) {
            listViewHolder.onOffButton.setVisibility(View.VISIBLE);
        }

        if (items.get(position).hasRadio) {
            listViewHolder.radioButton.setVisibility(View.VISIBLE);
        }

        // Both images follow switchOn even when their widget is hidden.
        if (items.get(position).switchOn) {
            listViewHolder.onOffButton.setBackground(
                    getContext().getDrawable(R.drawable.btn_music_list_switch_on));
            listViewHolder.radioButton.setBackground(
                    getContext().getDrawable(R.drawable.btn_music_list_radio_on));
        } else {
            listViewHolder.onOffButton.setBackground(
                    getContext().getDrawable(R.drawable.btn_music_list_switch_off));
            listViewHolder.radioButton.setBackground(
                    getContext().getDrawable(R.drawable.btn_music_list_radio_off));
        }

        // The listeners capture the position from this bind call.
        listViewHolder.onOffButton.setOnClickListener(v -> onSwitchClicked(position, v));
        listViewHolder.radioButton.setOnClickListener(v -> onRadioClicked(position, v));

        if (!TextUtils.isEmpty(item.subtitle)) {
            listViewHolder.subtitle.setVisibility(View.VISIBLE);
            listViewHolder.subtitle.setText(item.subtitle);
        }

        if (item.iconRes != 0) {
            listViewHolder.imageView.setBackgroundResource(item.iconRes);
            listViewHolder.imageView.setVisibility(View.VISIBLE);
        }

        if (item.hasOptionText) {
            listViewHolder.optionText.setVisibility(View.VISIBLE);
            listViewHolder.optionText.setText(item.optionText);
        }

        if (item.hasArrow) {
            listViewHolder.arrowImage.setVisibility(View.VISIBLE);
        }

        // Both branches set every state value, so a reused holder never keeps the grey or faded
        // look of a previous row.
        if (item.enabled) {
            listViewHolder.itemLayout.setEnabled(true);
            listViewHolder.title.setTextColor(ContextCompat.getColor(context, R.color.black));
            listViewHolder.subtitle.setTextColor(ContextCompat.getColor(context, R.color.gray));
            listViewHolder.optionText.setTextColor(ContextCompat.getColor(context, R.color.black));
            listViewHolder.arrowImage.setAlpha(1.f);
        } else {
            listViewHolder.itemLayout.setEnabled(false);
            listViewHolder.title.setTextColor(ContextCompat.getColor(context, R.color.lightgray));
            listViewHolder.subtitle.setTextColor(ContextCompat.getColor(context, R.color.lightgray));
            listViewHolder.optionText.setTextColor(ContextCompat.getColor(context, R.color.lightgray));
            listViewHolder.arrowImage.setAlpha(0.3f);
        }
    }

    /**
     * Base holder that turns row clicks and long clicks into ItemListener calls; with a null
     * listener no click handlers are set on the row.
     */
    public abstract static class ItemViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        private ItemListener listener;

        public ItemViewHolder(View itemView, ItemListener listener) {
            super(itemView);
            if (listener != null) {
                this.listener = listener;
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                int position = getAdapterPosition();

                // getAdapterPosition gives -1 (NO_POSITION) once the item is removed or while a
                // full data change is pending, so those clicks are dropped.
                if (position >= 0) {
                    listener.onItemClick(view, position, getItemId());
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Returns true whenever a listener exists, so the long press is consumed;
            // onItemLongClick's result is not used.
            if (listener != null) {
                listener.onItemLongClick(view, getAdapterPosition(), getItemId());
                return true;
            }
            return false;
        }

        /**
         * Implemented by SettingsRecyclerFragment; onToggle carries the requested new state, not
         * the current one.
         */
        public interface ItemListener {
            void onToggle(int position, boolean switchOn);

            void onItemClick(View view, int position, long id);

            boolean onItemLongClick(View view, int position, long id);
        }
    }

    /**
     * The view fields are package-private so the binding class in this package can assign them.
     */
    public static class ListViewHolder extends ItemViewHolder {
        RelativeLayout itemLayout;
        TextView title;
        TextView subtitle;
        ImageButton onOffButton;
        ImageButton radioButton;
        ImageView imageView;
        TextView optionText;
        ImageView arrowImage;

        public ListViewHolder(View view, ItemListener listener) {
            super(view, listener);

            // Fills the view fields through SettingsRecyclerAdapter$ListViewHolder_ViewBinding;
            // bindItem assumes every one of them is set.
            ButterKnife.bind(this, view);
        }

        public static ListViewHolder create(LayoutInflater inflater, ViewGroup parent,
                ItemListener listener) {
            View view = inflater.inflate(R.layout.item_settings_list, parent, false);
            AppUtils.setTouchHotspot(view);
            return new ListViewHolder(view, listener);
        }
    }
}
