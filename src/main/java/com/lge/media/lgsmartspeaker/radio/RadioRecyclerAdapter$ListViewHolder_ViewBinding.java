package com.lge.media.lgsmartspeaker.radio;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lge.media.lgsmartspeaker.R;

/**
 * Fills the holder's view fields from the inflated item layout by id; unbind clears them.
 */
public class RadioRecyclerAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private RadioRecyclerAdapter.ListViewHolder target;

  public RadioRecyclerAdapter$ListViewHolder_ViewBinding(RadioRecyclerAdapter.ListViewHolder target, View source) {
    this.target = target;

    target.itemLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", LinearLayout.class);
    target.title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.text_favorite_title, "field 'title'", TextView.class);
    target.favoriteNumber = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.image_favorite_number, "field 'favoriteNumber'", TextView.class);
    target.favoriteDelete = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.layout_favorite_delete, "field 'favoriteDelete'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RadioRecyclerAdapter.ListViewHolder target = this.target;
    // Bindings can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemLayout = null;
    target.title = null;
    target.favoriteNumber = null;
    target.favoriteDelete = null;
  }
}
