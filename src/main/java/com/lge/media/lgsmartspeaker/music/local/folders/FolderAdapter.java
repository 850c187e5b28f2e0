/*
 * Shows the folder list built by FolderCountCursor in a RecyclerView, one row per folder with its
 * name and song count, grouped under sticky section headers. Each time a non-empty cursor is
 * swapped in, a KoreanSectionIndexer is built over its TITLE column. The header id, header text,
 * fast-scroll sections and position lookups all read that one indexer. Rows are bound through
 * bindView to bindItem and headers through onBindHeaderViewHolder to bindHolder, so swapCursor
 * must have run with data before headers are asked for.
 */
package com.lge.media.lgsmartspeaker.music.local.folders;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lge.media.lgsmartspeaker.CursorRecyclerAdapter;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.lge.media.lgsmartspeaker.widget.KoreanSectionIndexer;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

public class FolderAdapter extends CursorRecyclerAdapter
        implements SectionIndexer, StickyRecyclerHeadersAdapter {

    private static final String TAG = "c";
    /**
     * Rebuilt in swapCursor from each non-empty cursor, and null until the first one arrives.
     */
    private KoreanSectionIndexer sectionIndexer;

    public FolderAdapter(Context context, Cursor cursor,  MediaItemViewHolder.ItemEventListener listener) {
        super(context, cursor, listener);
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        final Cursor ret = super.swapCursor(cursor);

        // A null or empty cursor leaves the indexer from the previous cursor in place while the
        // adapter still takes the new cursor.
        if (cursor == null || !cursor.moveToFirst()) {
            return ret;
        }

        // Sections come from the TITLE column, which in FolderCountCursor's rows holds the folder
        // name, so headers are derived from folder names.
        sectionIndexer = new KoreanSectionIndexer(cursor, cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
        return ret;
    }

    @Override
    public MediaItemViewHolder newViewHolder(ViewGroup parent) {
        return createItemViewHolder(parent);
    }

    // Binds a sticky header
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((HeaderViewHolder)holder, position);
    }

    @Override
    public void bindView(MediaItemViewHolder holder, Cursor cursor) {
        bindItem((ItemViewHolder)holder, cursor);
    }

    public  void bindItem(ItemViewHolder holder, Cursor cursor) {
        // TITLE and _count are the folder name and song count columns written by
        // FolderCountCursor, so this binder only works with cursors of that shape.
        String folderName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));

        holder.title.setText(folderName);

        int numSongs = cursor.getInt(cursor.getColumnIndex("_count"));
        holder.subtitle.setText(AppUtils.getSongCountText(getContext(), numSongs));

        // The overflow menu shows only in edit mode. It is kept unfocusable and gets a content
        // description built from R.string.label_option and the folder name.
        if (isEditMode()) {
            holder.overflowMenu.setVisibility(View.VISIBLE);
            holder.overflowMenu.setFocusable(false);
            holder.overflowMenu.setContentDescription(context.getString(R.string.label_option, folderName));
        } else {
            holder.overflowMenu.setVisibility(View.GONE);
        }
    }

    public  void bindHolder(HeaderViewHolder holder, int position) {
        // The position maps to a section index, and that index picks the header text from the
        // indexer's section array.
        holder.sectionTitle.setText((CharSequence)sectionIndexer.getSections()[sectionIndexer.getSectionForPosition(position)]);
    }

    /**
     * Row holder inflated from item_media_folder_list, with a touch hotspot set on its root view
     * and the listener handed on to ListViewHolder.
     */
    public static class ItemViewHolder extends ListViewHolder {
        public  ItemViewHolder(View itemView, ItemEventListener listener) {
            super(itemView, listener, false);
        }

        public static ItemViewHolder create(LayoutInflater inf, ViewGroup parent, ItemEventListener listener) {
            View view = inf.inflate(R.layout.item_media_folder_list, parent, false);
            AppUtils.setTouchHotspot(view);
            return new ItemViewHolder(view, listener);
        }

    }

    public  ItemViewHolder createItemViewHolder(ViewGroup parent) {
        return ItemViewHolder.create(inflater, parent, this.itemListener);
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView sectionTitle;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            // The header layout must contain a TextView with id android.R.id.text1, or
            // sectionTitle is null.
            sectionTitle = (TextView)itemView.findViewById(android.R.id.text1);
        }
    }

    public HeaderViewHolder createHeaderViewHolder(ViewGroup parent) {
        final View view = inflater.inflate(R.layout.header_sticky_header_list, parent, false);
        return new HeaderViewHolder(view);
    }

    // Sticky header id: the section of the item at this position
    @Override
    public long getHeaderId(int position) {
        // Rows in the same section return the same id, so the sticky header decoration draws one
        // header for each run of them.
        return sectionIndexer.getSectionForPosition(position);
    }

    // Creates a sticky header view holder
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return createHeaderViewHolder(parent);
    }

    @Override
    public int getPositionForSection(int section) {
        return sectionIndexer.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return sectionIndexer.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        // Before any non-empty cursor has been swapped in there is no indexer, and an empty
        // section array is returned.
        return sectionIndexer != null ? sectionIndexer.getSections() : new String[0];
    }
}
