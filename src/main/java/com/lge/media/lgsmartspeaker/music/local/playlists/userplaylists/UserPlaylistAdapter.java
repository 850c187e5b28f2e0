/*
 * Renders user playlist rows from a cursor supplied by its owner through swapCursor. Each row
 * shows the playlist name, its song count and a cover image. Rows must carry "_id" and "name"
 * columns. For every bound row the adapter runs two queries on the member table through a helper
 * fetched once in the constructor: a count, and a lookup of the first member's album art.
 */
package com.lge.media.lgsmartspeaker.music.local.playlists.userplaylists;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.AlbumArt;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.lge.media.lgsmartspeaker.music.local.playlists.PlaylistsDatabaseHelper;
import com.lge.media.lgsmartspeaker.music.local.playlists.userplaylists.members.UserPlaylistMember;

import java.sql.SQLException;

public class UserPlaylistAdapter extends CursorAdapter {
    /**
     * Passed to AlbumArt.showAlbumArt with every cover request.
     */
    private static final String TAG = "b";

    private PlaylistsDatabaseHelper helper;

    public UserPlaylistAdapter(Context context, Cursor cursor) {
        // Passes autoRequery as true to the support CursorAdapter.
        super(context, cursor, true);

        // Kept for the adapter's lifetime and used for the per-row member queries.
        helper =
                OpenHelperManager.getHelper(context, PlaylistsDatabaseHelper.class);
    }

    /**
     * Uses the album art of the member with the lowest "order" value. Returns null when the
     * playlist is empty, the query fails, or the stored value is blank.
     */
    private Uri findCoverArtUri(long id) {
        String uri;
        Uri parsedUri = null;

        try {
            QueryBuilder<UserPlaylistMember, Long> builder =
                    helper.getUserPlaylistMemberDao().queryBuilder();
            builder.where().eq("playlist_id", id);
            builder.orderBy("order", true);
            UserPlaylistMember member = builder.queryForFirst();
            if (member != null) {
                uri = member.getAlbumArt();
            } else {
                uri = null;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            uri = null;
        }
        // A null, empty or whitespace-only art string yields null instead of a parsed Uri.
        if (!(uri == null || uri.trim().isEmpty())) {
            parsedUri = Uri.parse(uri);
        }

        return parsedUri;
    }

    /**
     * Counts member rows for the playlist. Returns 0 on SQLException, and the long count is
     * narrowed to int.
     */
    protected int countMembers(long playlistId) {
        long count = 0;
        try {
            QueryBuilder<UserPlaylistMember, Long> builder =
                    helper.getUserPlaylistMemberDao().queryBuilder();
            builder.where().eq("playlist_id", playlistId);
            count = builder.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return (int)count;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(R.id.list_item_title)).setText(
                cursor.getString(cursor.getColumnIndex("name")));

        // A negative id shows a count of zero without querying.
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        ((TextView) view.findViewById(R.id.list_item_subtitle))
                .setText(AppUtils.getSongCountText(context, id >= 0L ? countMembers(id) : 0));

        ImageView imageView = (ImageView) view.findViewById(R.id.list_item_cover_art);
        // Looks up the cover on the thread that binds the row, then hands the Uri to AlbumArt for
        // display.
        AlbumArt.showAlbumArt(false, imageView, findCoverArtUri(id), TAG);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        View root = LayoutInflater.from(context)
                        .inflate(R.layout.item_media_list, viewGroup, false);
        // Hides the description line, since these rows show only title, count and cover.
        root.findViewById(R.id.list_item_desc).setVisibility(View.GONE);

        return root;
    }
}
