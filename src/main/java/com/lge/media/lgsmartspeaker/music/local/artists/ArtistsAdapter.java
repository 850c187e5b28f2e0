/*
 * Adapter for rows from a MediaStore artists cursor, drawn as list items with a sticky section
 * header above each group of artists. One KoreanSectionIndexer backs both the sticky-header
 * callbacks and the SectionIndexer methods. swapCursor rebuilds it from the artist column. While
 * it is null, section lookups return 0 and getSections returns an empty array. Rows in the same
 * section share a header id, so the sticky-header library draws one header per section.
 */
package com.lge.media.lgsmartspeaker.music.local.artists;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Audio.Artists;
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

public class ArtistsAdapter extends CursorRecyclerAdapter
        implements StickyRecyclerHeadersAdapter, SectionIndexer {

    private static final String IMAGE_TAG = "b";

    private KoreanSectionIndexer sectionIndexer;

    public ArtistsAdapter(Context context, Cursor cursor,
            MediaRecyclerAdapter.MediaItemViewHolder.ItemEventListener itemListener) {

        super(context, cursor, itemListener);
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {

        // The base swap runs first, and its return value is passed back unchanged. The indexer is
        // rebuilt only when the new cursor has at least one row.
        Cursor newCursor = super.swapCursor(cursor);

        // Rebuild the section index from the artist column of the new cursor
        if (cursor != null && cursor.moveToFirst()) {

            sectionIndexer = new KoreanSectionIndexer(cursor,
                    cursor.getColumnIndex(Artists.ARTIST));
        }
        return newCursor;
    }

    @Override
    public MediaItemViewHolder newViewHolder(ViewGroup parent) {
        return createListViewHolder(parent);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSectionHeader((HeaderViewHolder) holder, position);
    }

    @Override
    public void bindView(MediaItemViewHolder holder, Cursor cursor) {
        bindListItem((ListViewHolder) holder, cursor);
    }

    public ListViewHolder createListViewHolder(ViewGroup parent) {
        ListViewHolder holder = ListViewHolder.create(inflater, parent, itemListener,
                        hasFooter);

        // Artist rows show only a title and a subtitle, so the description line is hidden on each
        // new holder.
        holder.description.setVisibility(View.GONE);
        return holder;
    }

    public HeaderViewHolder createHeaderViewHolder(ViewGroup parent) {
        return new HeaderViewHolder(
                inflater.inflate(R.layout.header_sticky_header_list, parent, false));

    }

    public void bindListItem(final ListViewHolder holder, final Cursor cursor) {
        String title = cursor.getString(cursor.getColumnIndex(Artists.ARTIST));
        holder.title.setText(title);

        // The subtitle is the artist's track count, turned into display text by AppUtils.
        int numberOfSongs = cursor.getInt(cursor.getColumnIndex(Artists.NUMBER_OF_TRACKS));
        String description = AppUtils.getSongCountText(getContext(), numberOfSongs);
        holder.subtitle.setText(description);

        // The overflow button shows only in edit mode. There it is kept out of focus order and
        // labelled with the artist name for accessibility. Outside edit mode it is removed from
        // the layout.
        if (isEditMode()) {
            holder.overflowMenu.setVisibility(View.VISIBLE);
            holder.overflowMenu.setFocusable(false);
            holder.overflowMenu.setContentDescription(
                    context.getString(R.string.label_option, title));
        } else {
            holder.overflowMenu.setVisibility(View.GONE);
        }

        // album_art is not a standard artists column, so the cursor given to this adapter must
        // carry it as a string.
        final Uri uri = Uri.parse(cursor.getString(
                cursor.getColumnIndex("album_art")));

        loadCoverArt(false, holder.coverArt, uri, IMAGE_TAG);
    }

    public void bindSectionHeader(HeaderViewHolder holder, int position) {
        if (sectionIndexer != null) {
            // Maps the adapter position to its section index and then reads that section's label.
            // For example, a row in section 2 shows getSections()[2].
            holder.titleView.setText((CharSequence) sectionIndexer.getSections()[
                    sectionIndexer.getSectionForPosition(position)]);
        }
    }

    @Override
    public long getHeaderId(int position) {
        // The section index doubles as the header id, so consecutive rows in one section share one
        // header.
        return sectionIndexer != null ? sectionIndexer.getSectionForPosition(position) : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return createHeaderViewHolder(parent);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return sectionIndexer != null ? sectionIndexer.getPositionForSection(sectionIndex) : 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return sectionIndexer != null ? sectionIndexer.getSectionForPosition(position) : 0;
    }

    @Override
    public Object[] getSections() {
        // Returns an empty array rather than null when no index exists yet.
        return sectionIndexer != null ? sectionIndexer.getSections() : new String[]{};
    }

    /**
     * Holds the sticky header's single text view, found as android.R.id.text1 in
     * header_sticky_header_list.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
