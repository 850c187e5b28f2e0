/*
 * Binds the title TextView and the delete ImageButton of a history row holder by view id, and
 * clears them again on unbind.
 */
package com.lge.media.lgsmartspeaker.music.search;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.R;

public class MusicSearchRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
	private MusicSearchRecyclerAdapter.ViewHolder target;

	public MusicSearchRecyclerAdapter$ViewHolder_ViewBinding(MusicSearchRecyclerAdapter.ViewHolder target, View source) {
		this.target = target;
		// findRequiredViewAsType throws if the layout lacks the id or the view has another type,
		// so the layout must contain both views.
		target.title = Utils.findRequiredViewAsType(source, R.id.list_item_title, "field \'title\'", TextView.class);
		target.delButton = Utils.findRequiredViewAsType(source, R.id.list_item_del, "field \'delButton\'", ImageButton.class);
	}

	@Override
	public void unbind() {
		MusicSearchRecyclerAdapter.ViewHolder target = this.target;
		// A second unbind call throws, because the first one cleared target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		target.title = null;
		target.delButton = null;
	}
}
