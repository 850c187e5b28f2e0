/*
 * Shows the rows of a media cursor in a RecyclerView. Each row is drawn either as a container row,
 * with a title and a folder icon, or as a track row, with title, artist, duration and cover art.
 * The row's key_type column picks the form: getItemViewType reads it, onCreateViewHolder passes
 * the type to createMediaViewHolder, and bindView fills whichever holder class it is given.
 */
package com.lge.media.lgsmartspeaker.music.remote.mediacontent;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.lge.media.lgsmartspeaker.CursorRecyclerAdapter;
import com.lge.media.lgsmartspeaker.MediaRecyclerAdapter;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;

public class MediaContentsAdapter extends CursorRecyclerAdapter{

	private final static String coverKey = "b";

	public MediaContentsAdapter(Context context, Cursor cursor, MediaRecyclerAdapter.MediaItemViewHolder.ItemEventListener listener) {
		super(context, cursor, listener);
	}

	@Override
	public MediaRecyclerAdapter.MediaItemViewHolder newViewHolder(ViewGroup parent) {
		return createListHolder(parent);
	}

	/**
	 * Returns the row's key_type column value when the position yields a cursor, and 1 (the
	 * track-row type) when it yields nothing.
	 */
	@Override
	public int getItemViewType(int position) {
		Object item = isItemSelected(position);
		if (item != null) {
			// The item is the shared cursor itself, already positioned on the row, so the column
			// is read straight from it.
			Cursor cursor = (Cursor) item;
			return cursor.getInt(cursor.getColumnIndex("key_type"));
		}

		return 1;
	}

	@Override
	public MediaRecyclerAdapter.MediaItemViewHolder createMediaViewHolder(ViewGroup parent, int viewType) {
		// Only type 0 produces a container holder. Type 1 and every other value, for example an
		// unexpected 5, fall back to the track-row holder.
		switch (viewType) {
			// containers (albums, artists, folders)
			case 0:
				return MediaRecyclerAdapter.MediaContainerViewHolder.create(inflater, parent, itemListener, hasFooter);

			case 1:
				return MediaRecyclerAdapter.ListViewHolder.create(inflater, parent, itemListener, hasFooter);

			default:
				return MediaRecyclerAdapter.ListViewHolder.create(inflater, parent, itemListener, hasFooter);
		}
	}

	@Override
	public void bindView(MediaRecyclerAdapter.MediaItemViewHolder holder, Cursor cursor) {
		final int position = cursor.getPosition();
		// The holder's class, not the cursor, decides the layout here, so it must agree with the
		// type getItemViewType gave for this position.
		if (holder instanceof MediaRecyclerAdapter.MediaContainerViewHolder) {
			MediaRecyclerAdapter.MediaContainerViewHolder viewHolder = (MediaRecyclerAdapter.MediaContainerViewHolder) holder;
			viewHolder.title.setText(cursor.getString(cursor.getColumnIndex("title")));

			// Container rows always get the same bundled folder icon, and fit() scales it to the
			// ImageView's measured size.
			Picasso.with(getContext())
					.load(R.drawable.icon_music_list_folder)
					.fit().into(viewHolder.coverArt);
		} else {
			MediaRecyclerAdapter.ListViewHolder viewHolder = (MediaRecyclerAdapter.ListViewHolder) holder;
			viewHolder.title.setText(cursor.getString(cursor.getColumnIndex("title")));
			viewHolder.subtitle.setText(cursor.getString(cursor.getColumnIndex("artist")));
			long duration = cursor.getLong(cursor.getColumnIndex("duration"));
			viewHolder.description.setText(AppUtils.formatDuration(duration));

			String albumArt = cursor.getString(cursor.getColumnIndex("album_art"));
			// A null album_art column leaves artUri null instead of parsing it, and loadCoverArt
			// receives that null.
			Uri artUri = null;
			if (albumArt != null) {
				artUri = Uri.parse(albumArt);
			}
			loadCoverArt(true, viewHolder.coverArt, artUri, coverKey);
			// The row's cursor position and duration are passed on so the base adapter can style
			// the row's state.
			applyItemState(viewHolder, position, true, false, duration);
		}
	}

	public MediaRecyclerAdapter.ListViewHolder createListHolder(ViewGroup parent) {
		return null;
	}

	/**
	 * RecyclerView supplies the viewType from getItemViewType, so the key_type value flows
	 * straight into createMediaViewHolder.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createMediaViewHolder(parent, viewType);
	}
}
