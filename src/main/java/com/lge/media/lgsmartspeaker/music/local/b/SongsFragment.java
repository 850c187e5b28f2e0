/*
 * Shows every song in the external media store whose is_music flag is not 0, sorted by title under
 * sticky section headers, and plays or appends a song when it is tapped. The loader supplies
 * MediaStore columns plus album_art, toMedia turns one row into a MediaItem2, and the adapter from
 * unregisterCastReceiver renders rows and headers. onCreateView adds the header decoration only
 * after the base fragment has built its view. Each creation of the fragment logs a monitoring
 * event.
 */
package com.lge.media.lgsmartspeaker.music.local.b;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lge.media.lgsmartspeaker.CursorListFragment;
import com.lge.media.lgsmartspeaker.CursorRecyclerAdapter;
import com.lge.media.lgsmartspeaker.MediaMapper;
import com.lge.media.lgsmartspeaker.MediaRecyclerAdapter;
import com.lge.media.lgsmartspeaker.MediaRecyclerFragment;
import com.lge.media.lgsmartspeaker.albumart.EventLogger;
import com.lge.media.lgsmartspeaker.item.MediaItem2;
import com.lge.media.lgsmartspeaker.playback.PlaybackController;
import com.lge.media.lgsmartspeaker.widget.cursor.AlbumArtCursorLoader;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

@MediaRecyclerFragment.MultiSelect
public class SongsFragment extends CursorListFragment implements MediaMapper<Cursor, MediaItem2> {

    public static SongsFragment newInstance() {
        return new SongsFragment();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // The is_music <> ? filter, with 0 as its argument, drops rows flagged as not music.
        return new AlbumArtCursorLoader(getActivity(),
                                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                        MediaItem2.PROJECTION,
                                        MediaStore.Audio.Media.IS_MUSIC + " <>?",
                                        new String[]{"0"},
                                        "UPPER(" + MediaStore.Audio.Media.TITLE + ") COLLATE UNICODE ASC");
    }

    /**
     * Builds a MediaItem2 from the cursor's current row, looking up each column by name, including
     * the non-MediaStore album_art column.
     */
    public MediaItem2 toMedia(final Cursor cursor) {
        final int idIdx = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
        final int titleIdx = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
        final int artistIdx = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
        final int albumIdx = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
        final int durationIdx = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
        final int albumIdIdx = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
        final int dataIdx = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
        final int sizeIdx = cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
        final int mimeTypeIdx = cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE);
        final int albumArtIdx = cursor.getColumnIndex("album_art");

        return new MediaItem2(cursor.getLong(idIdx),
                cursor.getString(titleIdx), cursor.getString(albumIdx),
                Uri.parse(cursor.getString(albumArtIdx)),
                cursor.getString(artistIdx), cursor.getLong(durationIdx),
                cursor.getLong(albumIdIdx), Uri.parse(cursor.getString(dataIdx)),
                cursor.getLong(sizeIdx), cursor.getString(mimeTypeIdx));
    }

    /**
     * Both adapter hooks of the base fragment get a newly built SongsAdapter from
     * unregisterCastReceiver.
     */
    @Override
    protected CursorRecyclerAdapter getTagName() {
        return unregisterCastReceiver();
    }

    @Override
    public void onItemClick(View v, int position, long itemId) {
        // Takes the adapter item at the tapped position, casts it to MediaItem2 and passes it to
        // the shared PlaybackController.
        PlaybackController.getInstance().playOrAppend((MediaItem2) ((SongsAdapter) adapter).getItem(position));
    }

    @Override
    protected MediaRecyclerAdapter dismissCoachMarkIfShown() {
        return unregisterCastReceiver();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate also runs when the fragment is recreated, so the event is logged again each
        // time.
        EventLogger.logMonitorEvent("lg_mf2_monitoring_songs");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View result = super.onCreateView(inflater, container, bundle);
        // Must follow super.onCreateView, which sets up recyclerView. The cast to
        // StickyRecyclerHeadersAdapter holds for the SongsAdapter that the factory hooks return.
        recyclerView.addItemDecoration(new StickyRecyclerHeadersDecoration((StickyRecyclerHeadersAdapter)adapter));
        return result;
    }

    /**
     * Creates the adapter without a cursor and with this fragment as the item listener.
     */
    protected SongsAdapter unregisterCastReceiver() {
        return new SongsAdapter(getActivity(), null, this);
    }

}
