/*
 * Lists the tracks of one genre, sorted by upper-cased title. onCreate reads the arguments written
 * by newInstance, and onCreateLoader then chooses between two queries. With an explicit member-id
 * list it selects those ids from the external media table; otherwise it queries the genre's member
 * URI for music rows. When loading finishes, the first row's album id supplies header art, which
 * the hosting ParallaxMediaActivity shows along with the genre name and song count. A click plays
 * or appends the clicked item through PlaybackController.
 */
package com.lge.media.lgsmartspeaker.music.local.genres.members;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.Media;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;

import com.lge.media.lgsmartspeaker.CursorListFragment;
import com.lge.media.lgsmartspeaker.CursorRecyclerAdapter;
import com.lge.media.lgsmartspeaker.MediaMapper;
import com.lge.media.lgsmartspeaker.MediaRecyclerAdapter;
import com.lge.media.lgsmartspeaker.MediaRecyclerFragment;
import com.lge.media.lgsmartspeaker.ParallaxMediaActivity;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.item.MediaItem2;
import com.lge.media.lgsmartspeaker.item.MediaProjections;
import com.lge.media.lgsmartspeaker.playback.PlaybackController;
import com.lge.media.lgsmartspeaker.widget.cursor.AlbumArtCursorLoader;

import java.util.ArrayList;
import java.util.List;

public class GenreMembersFragment extends CursorListFragment implements MediaMapper<Cursor, MediaItem2> {

    /**
     * These keys are shared by the argument bundle here and the hosting activity's extras and
     * saved state, so renaming one affects all of them.
     */
    static final String KEY_ID = "key_id";

    static final String KEY_NAME = "key_name";

    static final String GENRE_MEMBERS = "genre_members";

    static final String NUMBER_OF_SONGS = "number_of_songs";

    private long genreId;

    private String genreName;

    /**
     * Null means no explicit member list was given, and the loader then queries the genre member
     * URI.
     */
    private List<String> memberIds = null;

    private int songCount;

    /**
     * A null memberIds list is stored as-is; after onCreate reads it back, it selects the
     * genre-URI query.
     */
    public static GenreMembersFragment newInstance(long id, String name, ArrayList<String> memberIds, int songCount) {
        GenreMembersFragment genreMembersFragment = new GenreMembersFragment();
        Bundle args = new Bundle();
        args.putLong(KEY_ID, id);
        args.putString(KEY_NAME, name);
        args.putStringArrayList(GENRE_MEMBERS, memberIds);
        args.putInt(NUMBER_OF_SONGS, songCount);

        genreMembersFragment.setArguments(args);
        return genreMembersFragment;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Example: memberIds ["12", "40"] gives the selection "_id IN (12, 40)". The ids are
        // joined straight into the SQL text, with no selection arguments.
        if (memberIds != null) {
            return new AlbumArtCursorLoader(getActivity(),
                    Audio.Media.EXTERNAL_CONTENT_URI,
                    MediaItem2.PROJECTION,
                    Audio.Media._ID + " IN (" + TextUtils.join(", ", memberIds) + ")",
                    null,
                    "UPPER(" + MediaStore.MediaColumns.TITLE + ") COLLATE UNICODE ASC");
        } else {
            // Selecting IS_MUSIC <> '0' keeps only rows flagged as music. This branch uses
            // TRACK_PROJECTION, while the id branch uses MediaItem2.PROJECTION.
            return new AlbumArtCursorLoader(getActivity(),
                    Audio.Genres.Members.getContentUri("external", genreId),
                    MediaProjections.TRACK_PROJECTION,
                    Audio.Media.IS_MUSIC + " <>?",
                    new String[]{"0"},
                    "UPPER(" + MediaStore.MediaColumns.TITLE + ") COLLATE UNICODE ASC");
        }
    }

    /**
     * Maps the cursor's current row to a MediaItem2, looking up column indexes on every call. The
     * "album_art" value is parsed as the art Uri and the DATA path as the item Uri.
     */
    public MediaItem2 toMedia(Cursor cursor) {
        int idIndex = cursor.getColumnIndex(Media._ID);
        int mediaTitleIndex = cursor.getColumnIndex(Media.TITLE);
        int artistIndex = cursor.getColumnIndex(Media.ARTIST);
        int albumIndex = cursor.getColumnIndex(Media.ALBUM);
        int albumIdIndex = cursor.getColumnIndex(Media.ALBUM_ID);
        int durationIndex = cursor.getColumnIndex(Media.DURATION);
        int dataIndex = cursor.getColumnIndex(Media.DATA);
        int mediaSizeIndex = cursor.getColumnIndex(Media.SIZE);
        int mimeTypeIndex = cursor.getColumnIndex(Media.MIME_TYPE);
        int trackIndex = cursor.getColumnIndex("album_art");
        return new MediaItem2(
                cursor.getLong(idIndex),
                cursor.getString(mediaTitleIndex),
                cursor.getString(albumIndex),
                Uri.parse(cursor.getString(trackIndex)),
                cursor.getString(artistIndex),
                cursor.getLong(durationIndex),
                cursor.getLong(albumIdIndex),
                Uri.parse(cursor.getString(dataIndex)),
                cursor.getLong(mediaSizeIndex),
                cursor.getString(mimeTypeIndex));
    }

    /**
     * Both this method and dismissCoachMarkIfShown return a new, cursor-less adapter from
     * registerCastReceiver.
     */
    @Override
    public CursorRecyclerAdapter getTagName() {
        return registerCastReceiver();
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // The position indexes the adapter's item list, so it must match the order the items were
        // built in.
        PlaybackController.getInstance().playOrAppend((MediaItem2) ((GenreMembersAdapter)adapter).getItems().get(position));
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor data) {
        super.onLoadFinished(loader, data);
        // moveToFirst is false for an empty cursor, so a genre with no tracks leaves the header
        // unbound.
        if (data != null && data.moveToFirst()) {
            int albumIdIndex = data.getColumnIndex(Media.ALBUM_ID);
            long albumId = data.getLong(albumIdIndex);
            ((ParallaxMediaActivity)getActivity()).bindHeader(
                    new MediaProjections(genreId, genreName, MediaItem2.buildAlbumArtUri(albumId), songCount));
        }
    }

    @Override
    public MediaRecyclerAdapter dismissCoachMarkIfShown() {
        return registerCastReceiver();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An empty or missing name falls back to the localized "unknown genre" string before the
        // title is set.
        if (genreName == null || genreName.isEmpty()) {
            genreName = getString(R.string.genre_unknown);
        }
        setActionBarTitle(genreName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is assumed non-null, which holds only when the fragment was built through
        // newInstance.
        Bundle bundle = getArguments();
        genreId = bundle.getLong(KEY_ID);
        genreName = bundle.getString(KEY_NAME);
        memberIds = bundle.getStringArrayList(GENRE_MEMBERS);
        songCount = bundle.getInt(NUMBER_OF_SONGS);
   }

    @Override
    public void onStart() {
        // The header click listener is attached only while the fragment is started and cleared in
        // onStop.
        super.onStart();
        ((ParallaxMediaActivity) getActivity()).setClickListener(clickListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        ((ParallaxMediaActivity) getActivity()).setClickListener((MediaRecyclerFragment.ClickListener) null);
    }

    public GenreMembersAdapter registerCastReceiver() {
        return new GenreMembersAdapter(getActivity(), null, this);
    }
}
