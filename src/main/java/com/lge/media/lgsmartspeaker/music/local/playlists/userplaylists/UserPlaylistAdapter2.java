/*
 * Binds each row of a user playlist cursor into a list row, showing the playlist name, a song
 * count and a cover image. The cursor supplies only "name" and _id. The member count and the cover
 * come from the member table through the ORMLite helper, which the constructor fetches once and
 * both queries share. newViewHolder builds ListViewHolder rows, and bindView casts back to that
 * type, so the two must stay in step.
 */
package com.lge.media.lgsmartspeaker.music.local.playlists.userplaylists;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.view.View;
import android.view.ViewGroup;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.lge.media.lgsmartspeaker.CursorRecyclerAdapter;
import com.lge.media.lgsmartspeaker.MediaRecyclerAdapter;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.lge.media.lgsmartspeaker.music.local.playlists.PlaylistsDatabaseHelper;
import com.lge.media.lgsmartspeaker.music.local.playlists.userplaylists.members.UserPlaylistMember;

import java.sql.SQLException;

public class UserPlaylistAdapter2 extends CursorRecyclerAdapter {

    private static final String TAG = "e";
    private PlaylistsDatabaseHelper helper;
    /**
     * Nothing in this class changes it, so every row is bound with the index shown.
     */
    private boolean showIndex = true;
    public UserPlaylistAdapter2(Context context, Cursor cursor, MediaRecyclerAdapter.MediaItemViewHolder.ItemEventListener clickListener) {
        super(context, cursor, clickListener);
        helper = OpenHelperManager.getHelper(context, PlaylistsDatabaseHelper.class);
    }


    /**
     * Queries the playlist's members in ascending "order" and takes the first one's album art, so
     * the cover follows the top track. It returns null for an empty playlist, a failed query, or
     * art that is blank after trimming (for example "  " gives null, not an empty Uri).
     */
    private Uri getCoverUri(long playlistId) {
        String coverArtWork = null;
        try {
            QueryBuilder<UserPlaylistMember, Long> queryBuilder = helper.getUserPlaylistMemberDao().queryBuilder();
            queryBuilder.where().eq("playlist_id", playlistId);
            queryBuilder.orderBy("order", true);
            UserPlaylistMember member = queryBuilder.queryForFirst();
            if (member != null) {
                coverArtWork = member.getAlbumArt();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return coverArtWork != null && !coverArtWork.trim().isEmpty() ?  Uri.parse(coverArtWork) : null;
    }

    /**
     * Counts rows whose playlist_id matches. A SQLException leaves the count at 0, so a failing
     * query looks the same as an empty playlist. The long count is narrowed to int.
     */
    protected int countMembers(long playlistId) {
        long count = 0;
        try {
            QueryBuilder<UserPlaylistMember, Long> queryBuilder =
                    helper.getUserPlaylistMemberDao()
                            .queryBuilder();
            queryBuilder.where().eq("playlist_id", playlistId);
            count = queryBuilder.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return (int) count;
    }

    @Override
    public MediaRecyclerAdapter.MediaItemViewHolder newViewHolder(final ViewGroup viewGroup) {
         return createListViewHolder(viewGroup);
    }

    public void bindViewHolder(final MediaRecyclerAdapter.ListViewHolder holder, final Cursor cur) {

        applyItemState(holder, cur.getPosition(), true, showIndex , 0L) ;
        holder.title.setText(cur.getString(cur.getColumnIndex("name")));


        long rowId = cur.getLong(cur.getColumnIndex(BaseColumns._ID));
        // Negative ids skip the count query and show zero songs; the cover lookup below still runs
        // with the same id.
        final int members = rowId >= 0 ? countMembers(rowId) : 0;

        holder.subtitle.setText(AppUtils.getSongCountText(getContext(), members));
        Uri embeddedImageUri = getCoverUri(rowId);
         loadCoverArt(false, holder.coverArt, embeddedImageUri, TAG);
    }

    @Override
    public void bindView(MediaRecyclerAdapter.MediaItemViewHolder holder, Cursor item) {
        // The cast holds only because newViewHolder returns createListViewHolder's ListViewHolder.
        bindViewHolder((MediaRecyclerAdapter.ListViewHolder) holder, item);
    }

    public  MediaRecyclerAdapter.ListViewHolder createListViewHolder(ViewGroup parent) {
        MediaRecyclerAdapter.ListViewHolder holder = MediaRecyclerAdapter.ListViewHolder.create(inflater, parent, itemListener, hasFooter);
        // Rows show only title, subtitle and cover, so the description line is hidden once when
        // the holder is created, not on each bind.
        holder.description.setVisibility(View.GONE);
        return holder;
    }


}
