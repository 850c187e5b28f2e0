/*
 * Finds the four views of a file row (cover art, title, playing animation, dim overlay) and stores
 * them in the holder's fields, throwing if any is missing or mistyped. unbind clears only the
 * reference to the holder, and a second call throws IllegalStateException.
 */
package com.lge.media.lgsmartspeaker.usb;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lge.media.lgsmartspeaker.R;

public class UsbRecyclerAdapter$ListViewHolder_ViewBinding implements Unbinder {
	/**
	 * Null once unbind has run.
	 */
	private UsbRecyclerAdapter.ListViewHolder target;

	public UsbRecyclerAdapter$ListViewHolder_ViewBinding(UsbRecyclerAdapter.ListViewHolder target, View source) {
		this.target = target;

		target.coverArt = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.list_item_cover_art, "field 'coverArt'", ImageView.class);
		target.title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.list_item_title, "field 'title'", TextView.class);
		target.musicAnimation = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.music_animation, "field 'musicAnimation'", ImageView.class);
		target.imageDim = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.image_dim, "field 'imageDim'", ImageView.class);
	}

	@Override
	public void unbind() {
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
	}
}
