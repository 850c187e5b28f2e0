/*
 * Lists the contents of a USB source in a RecyclerView, drawing FileList entries as folder rows
 * with a song count and every other entry as a file row. getItemViewType picks the row kind, and
 * both createHolder and bindHolder route on that value, so the holder classes must stay in step
 * with it. playingPosition, set from outside, is matched against each FileItem.index to show an
 * animated marker on the playing file and on any folder that contains it. Row clicks go to the
 * ItemClickListener through each holder, and an optional EmptyStateListener hears whether the list
 * is empty as data changes.
 */
package com.lge.media.lgsmartspeaker.usb;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.lge.media.lgsmartspeaker.MediaApplication;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.lge.media.lgsmartspeaker.usb.model.BaseItem;
import com.lge.media.lgsmartspeaker.usb.model.FileItem;
import com.lge.media.lgsmartspeaker.usb.model.FileList;

import java.util.List;

public class UsbRecyclerAdapter extends RecyclerView.Adapter<UsbRecyclerAdapter.BaseViewHolder> {

	private Context context;

	/**
	 * The one observer installed by setEmptyStateListener; a later call replaces it.
	 */
	private RecyclerView.AdapterDataObserver dataObserver;

	protected LayoutInflater inflater;

	protected BaseViewHolder.ItemClickListener clickListener;

	/**
	 * Held by reference, so edits made by the owner show up once a notify method is called.
	 */
	private List<BaseItem> items;

	/**
	 * Compared against FileItem.index, and negative means nothing is marked. It starts at -1 until
	 * set, so nothing is marked.
	 */
	private int playingPosition = -1;

	public UsbRecyclerAdapter(final Context context, final List<BaseItem> items,
	                          final BaseViewHolder.ItemClickListener clickListener) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.clickListener = clickListener;
	}

	/**
	 * Reads the count at call time; a null listener makes this a no-op.
	 */
	private void notifyEmptyState(final EmptyStateListener listener) {
		final int itemCount = getItemCount();
		if (listener != null) {
			if (itemCount == 0) {
				listener.onEmpty();
			} else {
				listener.onNotEmpty();
			}
		}
	}

	protected Context getContext() {
		return context;
	}

	/**
	 * View type 0 gives a folder row, and any other value, 1 included, falls through to a file
	 * row.
	 */
	public final BaseViewHolder createHolder(final ViewGroup parent, final int viewType) {
		BaseViewHolder baseViewHolder;

		switch (viewType) {
			case 0:
				baseViewHolder = FolderViewHolder.create(inflater, parent, clickListener);
				break;
			default:
			case 1:
				baseViewHolder = ListViewHolder.create(inflater, parent, clickListener);
				break;
		}

		return baseViewHolder;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	/**
	 * Only stores the value; rows are not redrawn until the caller notifies the adapter.
	 */
	public void setPlayingPosition(final int position) {
		this.playingPosition = position;
	}

	@Override
	public final int getItemCount() {
		return items.size();
	}

	// 0 = folder, 1 = file
	@Override
	public int getItemViewType(final int position) {
		// Entries that are neither FileItem nor FileList fall to type 1 and are drawn as files.
		if (items.get(position) instanceof FileItem) {
			return 1;
		} else if (items.get(position) instanceof FileList) {
			return 0;
		}
		return 1;
	}

	protected void bindFolder(int position, FolderViewHolder folderViewHolder) {
		final BaseItem currentItem = items.get(position);
		folderViewHolder.title.setText(currentItem.name);

		// The title is always set, but the count, the marker and the accessibility text are only
		// set for FileList entries.
		if (currentItem instanceof FileList) {
			final FileList folderItem = (FileList) currentItem;
			boolean isPlayingFolder = false;

			if (folderItem.fileList != null) {
				folderViewHolder.subTitle
						.setText(AppUtils.getSongCountText(getContext(), folderItem.fileList.size()));
				// The folder is playing if it contains the currently playing file
				for (FileItem fileItem : folderItem.fileList) {
					// index is boxed, so null is skipped before unboxing; with playingPosition 5
					// and files indexed 3 and 5, the loop stops at the second file and marks the
					// folder.
					if (fileItem.index != null && fileItem.index == playingPosition) {
						isPlayingFolder = true;
						break;
					}
				}
			} else {
				folderViewHolder.subTitle.setText(AppUtils.getSongCountText(getContext(), 0));
			}

			// The cast assumes the row layout gives musicAnimation an AnimationDrawable
			// background.
			final AnimationDrawable animationDrawable = (AnimationDrawable) folderViewHolder.musicAnimation
					.getBackground();

			// The >= 0 check keeps the -1 starting value from marking a folder whose file index
			// happens to be -1.
			if (playingPosition >= 0 && isPlayingFolder) {
				folderViewHolder.musicAnimation.setVisibility(View.VISIBLE);
				folderViewHolder.imageDim.setVisibility(View.VISIBLE);
				animationDrawable.start();
			} else {
				// Recycled rows can carry a running animation from another item, so it is stopped
				// and rewound to frame 0 before hiding.
				if (animationDrawable.isRunning()) {
					animationDrawable.stop();
					animationDrawable.selectDrawable(0);
				}
				folderViewHolder.musicAnimation.setVisibility(View.GONE);
				folderViewHolder.imageDim.setVisibility(View.GONE);
			}

			// A new delegate is set on every bind and captures this item, so the spoken
			// description names the folder now shown in the row.
			folderViewHolder.itemLayout.setAccessibilityDelegate(new View.AccessibilityDelegate() {
				@Override
				public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
					super.onInitializeAccessibilityNodeInfo(host, info);
					info.setContentDescription(
							getContext().getString(R.string.label_move_to_folder, currentItem.name));
				}
			});
		}
	}

	protected void bindList(int position, ListViewHolder viewHolder) {
		final BaseItem baseItem = items.get(position);

		viewHolder.title.setText(baseItem.name);

		// Every file row gets the same bundled music icon, scaled to fit the image view.
		Picasso.with(MediaApplication.getInstance()).load(R.drawable.icon_music_list_music).fit()
				.into(viewHolder.coverArt);

		if (baseItem instanceof FileItem) {
			final AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.musicAnimation.getBackground();
			final FileItem fileItem = (FileItem) baseItem;

			// With playingPosition 7, only the file whose index is 7 shows the marker, and while
			// it is -1 no file is marked.
			if (fileItem.index != null && playingPosition >= 0 && playingPosition == fileItem.index) {
				viewHolder.musicAnimation.setVisibility(View.VISIBLE);
				viewHolder.imageDim.setVisibility(View.VISIBLE);
				animationDrawable.start();
			} else {
				if (animationDrawable.isRunning()) {
					animationDrawable.stop();
					animationDrawable.selectDrawable(0);
				}
				viewHolder.musicAnimation.setVisibility(View.GONE);
				viewHolder.imageDim.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The casts rely on createHolder having built the holder class that matches the same view
	 * type.
	 */
	public final void bindHolder(final BaseViewHolder viewHolder, final int position) {
		if (getItemViewType(position) == 1) {
			bindList(position, (ListViewHolder) viewHolder);
		} else if (getItemViewType(position) == 0) {
			bindFolder(position, (FolderViewHolder) viewHolder);
		}
	}

	/**
	 * Passing null just removes the current observer. Otherwise the new observer is registered and
	 * the current state is reported at once. Only whole-list changes, insertions and removals
	 * trigger a report; range changes and moves do not.
	 */
	void setEmptyStateListener(final EmptyStateListener listener) {
		if (dataObserver != null) {
			unregisterAdapterDataObserver(dataObserver);
			dataObserver = null;
		}
		if (listener != null) {
			dataObserver = new RecyclerView.AdapterDataObserver() {
				@Override
				public void onChanged() {
					notifyEmptyState(listener);
				}

				@Override
				public void onItemRangeInserted(int positionStart, int itemCount) {
					notifyEmptyState(listener);
				}

				@Override
				public void onItemRangeRemoved(int positionStart, int itemCount) {
					notifyEmptyState(listener);
				}
			};
			registerAdapterDataObserver(dataObserver);
			notifyEmptyState(listener);
		}
	}

	@Override
	public void onBindViewHolder(final BaseViewHolder holder, final int position) {
		bindHolder(holder, position);
	}

	@Override
	public BaseViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		return createHolder(parent, viewType);
	}

	/**
	 * Clicks are wired only when a listener is given, so rows built with null do not respond to
	 * clicks.
	 */
	public static abstract class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private ItemClickListener listener;

		public BaseViewHolder(final View view, final ItemClickListener listener) {
			super(view);

			if (listener != null) {
				this.listener = listener;
				view.setOnClickListener(this);
			}
		}

		@Override
		public void onClick(View view) {
			if (listener != null) {
				final int position = getAdapterPosition();
				// getAdapterPosition is -1 while the holder is being removed or the layout is
				// pending, and such clicks are dropped.
				if (position >= 0) {
					listener.onItemClick(view, position, getItemId());
				}
			}
		}

		public interface ItemClickListener {
			void onItemClick(View view, int position, long id);
		}
	}

	public static class FolderViewHolder extends BaseViewHolder {
		RelativeLayout itemLayout;

		public ImageView coverArt;

		public TextView title;

		public TextView subTitle;

		ImageView musicAnimation;

		public ImageView imageDim;

		public FolderViewHolder(View itemView, ItemClickListener listener) {
			super(itemView, listener);
			// Runs after super so the click listener is already attached; it fills the fields
			// through the generated binding class.
			ButterKnife.bind(this, itemView);
		}

		public static FolderViewHolder create(final LayoutInflater inflater, final ViewGroup parent,
		                                      final ItemClickListener listener) {
			final View view = inflater.inflate(R.layout.item_media_usb_folder_list, parent, false);
			return new FolderViewHolder(view, listener);
		}
	}

	public static class ListViewHolder extends BaseViewHolder {
		ImageView coverArt;

		TextView title;

		ImageView musicAnimation;

		public ImageView imageDim;

		public ListViewHolder(final View view, final ItemClickListener listener) {
			super(view, listener);
			ButterKnife.bind(this, view);
		}

		public static ListViewHolder create(final LayoutInflater inflater, final ViewGroup parent,
		                                    final ItemClickListener listener) {
			final View view = inflater.inflate(R.layout.item_media_usb_file_list, parent, false);
			// Applied only to file rows; folder rows do not get this call.
			AppUtils.setTouchHotspot(view);

			return new ListViewHolder(view, listener);
		}
	}

	/**
	 * Called with the result of each empty-state check, once per triggering change.
	 */
	interface EmptyStateListener {
		void onEmpty();

		void onNotEmpty();
	}
}
