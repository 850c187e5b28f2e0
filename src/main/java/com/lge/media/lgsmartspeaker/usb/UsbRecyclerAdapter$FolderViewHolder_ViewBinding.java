/*
 * Finds the six views of a folder row by resource id and stores them in the holder's fields.
 * findRequiredViewAsType throws if a view is absent or has another type, and the quoted field name
 * appears in that error. unbind only drops this object's reference to the holder and leaves the
 * assigned view fields in place. Calling it a second time throws IllegalStateException.
 */
package com.lge.media.lgsmartspeaker.usb;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lge.media.lgsmartspeaker.R;

public class UsbRecyclerAdapter$FolderViewHolder_ViewBinding implements Unbinder {
	/**
	 * Set to null by unbind, which is how a repeated unbind is detected.
	 */
	private UsbRecyclerAdapter.FolderViewHolder target;

	public UsbRecyclerAdapter$FolderViewHolder_ViewBinding(UsbRecyclerAdapter.FolderViewHolder target, View source) {
		this.target = target;

		target.itemLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", RelativeLayout.class);
		target.coverArt = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.list_item_cover_art, "field 'coverArt'", ImageView.class);
		target.title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.list_item_title, "field 'title'", TextView.class);
		target.subTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.list_item_subtitle, "field 'subTitle'", TextView.class);
		target.musicAnimation = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.music_animation, "field 'musicAnimation'", ImageView.class);
		target.imageDim = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.image_dim, "field 'imageDim'", ImageView.class);
	}

	@Override
	public void unbind() {
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
	}
}
