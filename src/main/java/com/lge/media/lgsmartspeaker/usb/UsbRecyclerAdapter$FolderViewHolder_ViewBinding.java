package com.lge.media.lgsmartspeaker.usb;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lge.media.lgsmartspeaker.R;

/**
 * Fills the holder's fields from the folder row layout by id. The fields are not private, so this
 * class in the same package can assign them.
 */
public class UsbRecyclerAdapter$FolderViewHolder_ViewBinding implements Unbinder {
	private UsbRecyclerAdapter.FolderViewHolder target;

	public UsbRecyclerAdapter$FolderViewHolder_ViewBinding(UsbRecyclerAdapter.FolderViewHolder target, View source) {
		this.target = target;

		// Only folder rows have itemLayout; bindFolder puts its accessibility delegate on it.
		target.itemLayout = butterknife.a.b_2.a(source, R.id.item_layout, "field 'itemLayout'", RelativeLayout.class);
		target.coverArt = butterknife.a.b_2.a(source, R.id.list_item_cover_art, "field 'coverArt'", ImageView.class);
		target.title = butterknife.a.b_2.a(source, R.id.list_item_title, "field 'title'", TextView.class);
		target.subTitle = butterknife.a.b_2.a(source, R.id.list_item_subtitle, "field 'subTitle'", TextView.class);
		target.musicAnimation = butterknife.a.b_2.a(source, R.id.music_animation, "field 'musicAnimation'", ImageView.class);
		target.imageDim = butterknife.a.b_2.a(source, R.id.image_dim, "field 'imageDim'", ImageView.class);
	}
}
