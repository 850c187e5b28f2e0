/*
 * Shared base for fragments that list playlist members from a cursor whose column names follow
 * PlaylistMediaItem's fields. It maps rows to MediaItem2 and handles clicks: in edit mode a click
 * toggles selection, otherwise it plays the item. Subclasses get the selected row ids, the
 * PlaylistsDatabaseHelper opened in onCreate, and reloadCursor, which dismisses any popup and
 * requeries the adapter's cursor.
 */
package com.lge.media.lgsmartspeaker.music.local.playlists;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.lge.media.lgsmartspeaker.CursorListFragment;
import com.lge.media.lgsmartspeaker.CursorRecyclerAdapter;
import com.lge.media.lgsmartspeaker.MediaMapper;
import com.lge.media.lgsmartspeaker.MediaRecyclerAdapter;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.item.MediaItem2;
import com.lge.media.lgsmartspeaker.playback.PlaybackController;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePlaylistMembersFragment extends CursorListFragment implements MediaMapper<Cursor, MediaItem2> {

    /**
     * Set in onCreate through OpenHelperManager and null before that.
     */
    private PlaylistsDatabaseHelper dbHelper;

    public MediaItem2 toMedia(Cursor cursor) {
        // "media_id" is the media-store id of the track, while "_id" is the playlist row's own
        // generated id.
        int idIndex = cursor.getColumnIndex("media_id");
        int mediaTitleIndex = cursor.getColumnIndex("title");
        int artistIndex = cursor.getColumnIndex("artist");
        int albumIndex = cursor.getColumnIndex("album");
        int albumIdIndex = cursor.getColumnIndex("album_id");
        int durationIndex = cursor.getColumnIndex("duration");
        int dataIndex = cursor.getColumnIndex("data");
        int mediaSizeIndex = cursor.getColumnIndex("size");
        int mimeTypeIndex = cursor.getColumnIndex("mime_type");
        int trackIndex = cursor.getColumnIndex("album_art");
        return new MediaItem2(
                cursor.getLong(idIndex),
                cursor.getString(mediaTitleIndex),
                cursor.getString(albumIndex),
                Uri.parse(cursor.getString(trackIndex) == null ? "" : cursor.getString(trackIndex)),
                cursor.getString(artistIndex),
                cursor.getLong(durationIndex),
                cursor.getLong(albumIdIndex),
                Uri.parse(cursor.getString(dataIndex) == null ? "" : cursor.getString(dataIndex)),
                cursor.getLong(mediaSizeIndex),
                cursor.getString(mimeTypeIndex));
    }

    @Override
    public CursorRecyclerAdapter getTagName() {
        return registerCastReceiver();
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // In edit mode a click only flips the item's selection flag, and notifyDataSetChanged
        // redraws the rows to show it.
        if (((PlaylistMembersAdapter)adapter).isEditMode()) {
            MediaItem2 item = (MediaItem2) ((PlaylistMembersAdapter) adapter).getItem(position);

            if(item != null) {
                item.toggleSelected();
                adapter.notifyDataSetChanged();
            }
        } else {
            PlaybackController.getInstance().playOrAppend((MediaItem2) ((PlaylistMembersAdapter)adapter).getItems().get(position));
        }
    }

    @Override
    public MediaRecyclerAdapter dismissCoachMarkIfShown() {
        return registerCastReceiver();
    }

    @Override
    protected int showCoachMarkIfEnabled() {
        // Returns a menu resource id.
        return R.menu.item_user_playlist_member;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbHelper = OpenHelperManager.getHelper(getActivity(), PlaylistsDatabaseHelper.class);
    }

    public PlaylistMembersAdapter registerCastReceiver() {
        return new PlaylistMembersAdapter(getActivity(), null, this);
    }

    /**
     * Collects the row ids of the selected members, or null if a row's cursor is missing.
     */
    protected List<Long> getSelectedIds() {
        List<Long> toBeDeleted = new ArrayList<>();
        List<MediaItem2> list = ((PlaylistMembersAdapter)adapter).getItems();
        for(int i = 0; i < list.size(); i++) {
            if(list.get(i).isSelected()) {
                // The value from isItemSelected(i) is used as a cursor, and its "_id" is the
                // playlist row id, not the media id.
                Cursor cursor = (Cursor) ((PlaylistMembersAdapter) adapter).isItemSelected(i);
                if(cursor == null) return null;
                toBeDeleted.add(cursor.getLong(cursor.getColumnIndex("_id")));
            }
        }
        // When nothing is selected the list is empty, not null.
        return toBeDeleted;
    }

    protected PlaylistsDatabaseHelper getDbHelper() {
        return dbHelper;
    }

    protected void reloadCursor() {
        if(popupMenu != null) {
            popupMenu.dismiss();
        }

        Cursor cursor = ((PlaylistMembersAdapter)adapter).getCursor();
        if(cursor != null) {
            // requery re-runs the cursor's existing query in place, so the adapter sees changed
            // rows without a new loader.
            cursor.requery();
        }
        ((PlaylistMembersAdapter)adapter).registerEmptyStateObserver(this);
    }
}
