/*
 * Turns a cursor of songs into list rows grouped under sticky section headers. Each time a
 * non-empty cursor is swapped in, a KoreanSectionIndexer is rebuilt over the title column. That
 * indexer answers the SectionIndexer queries and also supplies header ids and header text. Rows
 * show title, artist, formatted duration and cover art from the album_art column.
 */
package com.lge.media.lgsmartspeaker.music.local.b;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lge.media.lgsmartspeaker.CursorRecyclerAdapter;
import com.lge.media.lgsmartspeaker.MediaRecyclerAdapter;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.lge.media.lgsmartspeaker.widget.KoreanSectionIndexer;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

public class SongsAdapter extends CursorRecyclerAdapter implements SectionIndexer, StickyRecyclerHeadersAdapter {

    private static final String TAG = "b";

    /**
     * Null until the first non-empty cursor is swapped in. The SectionIndexer methods guard
     * against null, but getHeaderId and bindHeader use it directly.
     */
    private KoreanSectionIndexer sectionIndexer;

    public SongsAdapter(final Context context, final Cursor cursor,
                        final MediaRecyclerAdapter.MediaItemViewHolder.ItemEventListener itemListener) {
        super(context, cursor, itemListener);
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        Cursor old = super.swapCursor(cursor);
        // moveToFirst is false for an empty cursor, so a null or empty cursor keeps the previous
        // indexer; it is replaced only when there are rows to index.
        if (cursor != null && cursor.moveToFirst()) {
            sectionIndexer = new KoreanSectionIndexer(cursor, cursor.getColumnIndex("title"));
        }
        return old;
    }

    @Override
    public MediaRecyclerAdapter.MediaItemViewHolder newViewHolder(final ViewGroup parent) {
        return createListViewHolder(parent);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateHeaderViewHolder only creates HeaderViewHolder instances.
        bindHeader((HeaderViewHolder)holder, position);
    }

    public void bindViewHolder(final MediaRecyclerAdapter.ListViewHolder holder, final Cursor cursor) {
        final int position = cursor.getPosition();

        holder.title.setText(cursor.getString(cursor.getColumnIndex("title")));
        holder.subtitle.setText(cursor.getString(cursor.getColumnIndex("artist")));

        final long duration = cursor.getLong(cursor.getColumnIndex("duration"));
        holder.description.setText(AppUtils.formatDuration(duration));
        final Uri coverArtUri = Uri.parse(cursor.getString(cursor.getColumnIndex("album_art")));
        loadCoverArt(true, holder.coverArt, coverArtUri, TAG);
        applyItemState(holder, position, true, false, duration);
    }

    @Override
    public void bindView(MediaRecyclerAdapter.MediaItemViewHolder holder , final Cursor cursor) {
        bindViewHolder((MediaRecyclerAdapter.ListViewHolder) holder, cursor);
    }

    public void bindHeader(final HeaderViewHolder holder, final int position) {
        // Maps the position to its section index and shows that section's label. For example, a
        // row in section 2 shows getSections()[2]; the labels must be CharSequences.
        holder.title.setText((CharSequence) sectionIndexer.getSections()[sectionIndexer.getSectionForPosition(position)]);
    }

    public MediaRecyclerAdapter.ListViewHolder createListViewHolder(final ViewGroup parent) {
        return MediaRecyclerAdapter.ListViewHolder.create(inflater, parent, itemListener, hasFooter);
    }

    public HeaderViewHolder createHeaderViewHolder(final ViewGroup parent) {
        return new HeaderViewHolder(inflater.inflate(R.layout.header_sticky_header_list, parent, false));
    }

    @Override
    public long getHeaderId(final int position) {
        // Using the section index as the header id lets every row in one section share a single
        // sticky header, and a new header starts where the index changes.
        return sectionIndexer.getSectionForPosition(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(final ViewGroup parent) {
        return createHeaderViewHolder(parent);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Returns 0 before any cursor has been indexed, so a fast-scroll lookup does not fail on
        // an empty list.
        return sectionIndexer != null ? sectionIndexer.getPositionForSection(sectionIndex) : 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return sectionIndexer != null ? sectionIndexer.getSectionForPosition(position) : 0;
    }

    @Override
    public Object[] getSections() {
        // With no indexer yet, an empty array means there are no sections to show.
        return sectionIndexer != null ? sectionIndexer.getSections() : new String[] {};
    }

    /**
     * Holds the single text view of a sticky header row.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView title;

        public HeaderViewHolder(final View itemView) {
            super(itemView);
            // The header_sticky_header_list layout must contain a TextView with id
            // android.R.id.text1.
            title = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
