/*
 * Adapts a cursor of saved search words to a RecyclerView. Each row has a title and a delete
 * button, and both clicks are routed to an ItemClickListener with the row's position and id.
 * swapCursor replaces the data, and an optional EmptyStateListener is told after each change
 * whether the list is empty. The adapter keeps a single cursor, and getItem, getItemId and
 * bindViewHolder all move that same cursor.
 */
package com.lge.media.lgsmartspeaker.music.search;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;

public class MusicSearchRecyclerAdapter extends RecyclerView.Adapter {
	private ViewHolder.ItemClickListener itemListener;
	private RecyclerView.AdapterDataObserver dataObserver;
	private Cursor cursor;
	/**
	 * Mirrors whether a cursor is bound. swapCursor and the constructor keep it equal to cursor !=
	 * null.
	 */
	private boolean hasCursor;
	/**
	 * Index of the _id column used by getItemId, or -1 when no cursor is bound.
	 */
	private int idColumn;
	private Context context;
	private LayoutInflater inflater;

	MusicSearchRecyclerAdapter(Context context, Cursor cursor, ViewHolder.ItemClickListener itemListener) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemListener = itemListener;
		this.cursor = cursor;
		this.hasCursor = cursor != null;
		this.idColumn = hasCursor ? cursor.getColumnIndex("_id") : -1;
	}

	public Cursor getCursor() {
		return cursor;
	}

	/**
	 * Returns the previous cursor without closing it, so closing it is the caller's job. Passing
	 * the cursor already bound returns null and sends no change notification.
	 */
	public Cursor swapCursor(Cursor cursor) {
		Cursor oldCursor;
		if (cursor == this.cursor) {
			oldCursor = null;
		} else {
			oldCursor = this.cursor;
			this.cursor = cursor;
			boolean valid = false;
			if (cursor != null) {
				// A cursor without an _id column makes getColumnIndexOrThrow throw, and the new
				// cursor has already been stored by then.
				this.idColumn = cursor.getColumnIndexOrThrow("_id");
				valid = true;
			} else {
				this.idColumn = -1;
			}

			this.hasCursor = valid;
			this.notifyDataSetChanged();
		}
		return oldCursor;
	}

	public ViewHolder createHolder(ViewGroup viewGroup, int i) {
		return ViewHolder.inflate(inflater, viewGroup, itemListener);
	}

	/***
	 * Moves the cursor to the given position and returns it.
	 *
	 * @return null if no valid cursor is bound to the adapter
	 */
	public Object getItem(int position) {
		// Callers must read the row before anything else moves the cursor, because the returned
		// object is the shared cursor and not a copy.
		if (hasCursor && cursor != null) {
			cursor.moveToPosition(position);
			return this.cursor;
		} else {
			// no valid cursor is bound to the adapter
			return null;
		}
	}

	public void bindViewHolder(ViewHolder holder, int position) {
		if (!hasCursor) {
			throw new IllegalStateException("this should only be called when the cursor is valid");
		} else if (!cursor.moveToPosition(position)) {
			throw new IllegalStateException("couldn\'t move cursor to position " + position);
		} else {
			// The row title comes from the word column, and the delete button's content
			// description includes that word for accessibility.
			String title = cursor.getString(cursor.getColumnIndex("word"));
			holder.title.setText(title);
			holder.delButton.setContentDescription(context.getString(R.string.label_delete_search, title));
		}
	}

	/**
	 * Only one listener is attached at a time: any earlier observer is unregistered first. Passing
	 * null just detaches.
	 */
	void setEmptyStateListener(EmptyStateListener listener) {
		if (dataObserver != null) {
			unregisterAdapterDataObserver(dataObserver);
			dataObserver = null;
		}

		if (listener != null) {
			this.dataObserver = new RecyclerView.AdapterDataObserver() {
				public void onChanged() {
					notifyEmptyState(listener);
				}

				public void onItemRangeInserted(int positionStart, int itemCount) {
					notifyEmptyState(listener);
				}

				public void onItemRangeRemoved(int positionStart, int itemCount) {
					notifyEmptyState(listener);
				}
			};
			registerAdapterDataObserver(this.dataObserver);
			// The listener gets the current state right away instead of waiting for the next data
			// change.
			this.notifyEmptyState(listener);
		}

	}

	private void notifyEmptyState(EmptyStateListener listener) {
		int count = getItemCount();
		if (listener != null) {
			if (count == 0) {
				listener.onEmpty();
			} else {
				listener.onNotEmpty();
			}
		}
	}

	public int getItemCount() {
		return hasCursor && cursor != null ? cursor.getCount() : 0;
	}

	/**
	 * Returns 0 when no cursor is bound or the position cannot be reached, for example a position
	 * past the end.
	 */
	public long getItemId(int position) {
		if (hasCursor && cursor != null && cursor.moveToPosition(position)) {
			return cursor.getLong(idColumn);
		} else {
			return 0L;
		}
	}

	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		bindViewHolder((ViewHolder) viewHolder, i);
	}

	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return createHolder(viewGroup, viewType);
	}

	public void setHasStableIds(boolean hasStableIds) {
		super.setHasStableIds(true);
	}

	interface EmptyStateListener {
		void onEmpty();

		void onNotEmpty();
	}

	/**
	 * Holds the title and delete button of one history row, and sends clicks on either to the
	 * listener.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView title;

		ImageButton delButton;

		private MusicSearchRecyclerAdapter.ViewHolder.ItemClickListener listener;

		public ViewHolder(View view, MusicSearchRecyclerAdapter.ViewHolder.ItemClickListener listener) {
			super(view);
			ButterKnife.bind(this, view);
			// The delete button gets a click handler only when a listener is supplied, but the
			// whole row is always clickable.
			if (listener != null) {
				this.listener = listener;
				this.delButton.setOnClickListener(this);
			}

			view.setOnClickListener(this);
		}

		public static MusicSearchRecyclerAdapter.ViewHolder inflate(LayoutInflater inflater, ViewGroup parent, MusicSearchRecyclerAdapter.ViewHolder.ItemClickListener listener) {
			View view = inflater.inflate(R.layout.item_search_history_list, parent, false);
			AppUtils.setTouchHotspot(view);
			MusicSearchRecyclerAdapter.ViewHolder holder = new MusicSearchRecyclerAdapter.ViewHolder(view, listener);
			return holder;
		}

		public void onClick(View view) {
			if (this.listener != null) {
				int position = this.getAdapterPosition();
				// Clicks are dropped while the holder has no adapter position, since
				// getAdapterPosition then returns a negative value.
				if (position >= 0) {
					if (view.getId() == R.id.list_item_del) {
						this.listener.onItemDelete(view, position, this.getItemId());
					} else {
						this.listener.onItemClick(view, position, this.getItemId());
					}
				}
			}
		}

		public interface ItemClickListener {
			void onItemClick(View view, int position, long id);
			void onItemDelete(View view, int position, long id);
		}
	}
}
