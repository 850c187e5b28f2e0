package com.lge.media.lgsmartspeaker.widget.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A view holder whose item view reports clicks and long clicks, with the adapter position, to a
 * ClickListener. The third callback is fired by the adapters themselves (the tone-test button).
 */
public abstract class ClickableViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener {

    private ClickListener listener;

    public ClickableViewHolder(View itemView, ClickListener listener) {
        super(itemView);
        // Without a listener the item view is not made clickable.
        if (listener != null) {
            this.listener = listener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        // A negative position means the holder is no longer bound to an item.
        if (listener != null && position >= 0) {
            listener.onItemClick(v, position);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int position = getAdapterPosition();
        return listener != null && position >= 0 && listener.onItemLongClick(v, position);
    }

    public interface ClickListener {
        void onItemClick(View view, int position);

        boolean onItemLongClick(View view, int position);

        void onToneTestClick(View view, int position);
    }
}
