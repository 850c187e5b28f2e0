/*
 * Lists audio genres built from two MediaStore loaders: loader 0 gives genre ids and names, loader
 * 1 gives the ids of all music files. Once both cursors are present and open, onLoadFinished
 * cancels any running build and startLoading runs buildGenreCursor on an io thread. That build
 * counts each genre's music members, picks cover art from its first member by title, and collects
 * song ids that belong to no genre into an extra row with id -2. The resulting MatrixCursor is
 * swapped into the adapter on the main thread. Clicks open GenreMembersActivity, and menu items
 * load a genre's songs to queue, play or add to a playlist.
 */
package com.lge.media.lgsmartspeaker.music.local.genres;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.lge.media.lgsmartspeaker.CursorListFragment;
import com.lge.media.lgsmartspeaker.MediaRecyclerAdapter;
import com.lge.media.lgsmartspeaker.MediaRecyclerFragment;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.EventLogger;
import com.lge.media.lgsmartspeaker.CursorRecyclerAdapter;
import com.lge.media.lgsmartspeaker.item.MediaItem2;
import com.lge.media.lgsmartspeaker.item.MediaProjections;
import com.lge.media.lgsmartspeaker.music.local.genres.members.GenreMembersActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@MediaRecyclerFragment.MultiSelect
public class GenresFragment extends CursorListFragment {
    public static final String tag = "a";
    private static final String[] genreColumns = new String[]{"_id", "name"};
    private static final String[] songColumns = new String[]{"_id"};
    /**
     * Ids of music files in no genre from the latest build; read by loadSongs and passed on clicks
     * for the -2 row, and null until a build finishes.
     */
    private ArrayList<String> memberIds;
    private ContentObserver changeObserver;
    /**
     * Running genre build; cancelled before a new build starts and in onDestroyView.
     */
    private Subscription loadSubscription;
    /**
     * Set when a build starts and cleared when buildGenreCursor returns or the stream completes.
     */
    public boolean loading = false;
    private String unknownGenreName;
    /**
     * Latest cursors from loaders 0 and 1; a build starts only when both are set and open, and
     * onPause clears both.
     */
    private Cursor genreCursor = null;
    private Cursor songCursor = null;

    /**
     * Returns the art Uri for the album of the genre's first music member by uppercase title, or
     * null when the query returns no cursor, has no rows, or the album id is negative; the cursor
     * is closed before returning.
     */
    private Uri findAlbumArt(long genreId) {
        Uri albumArt = null;
        Cursor genreMemberCursor = getContext().getContentResolver().query(MediaStore.Audio.Genres.Members.getContentUri("external", genreId), MediaProjections.ALBUM_PROJECTION, "is_music <>?", new String[]{"0"}, "UPPER(title) COLLATE UNICODE ASC");
        if (genreMemberCursor != null) {
            if (genreMemberCursor.moveToFirst()) {
                long albumId = genreMemberCursor.getLong(genreMemberCursor.getColumnIndex("album_id"));
                if (albumId >= 0) {
                    albumArt = com.lge.media.lgsmartspeaker.item.MediaItem2.buildAlbumArtUri(albumId);
                }
            }
            genreMemberCursor.close();
        }
        return albumArt;
    }

    private List<MediaItem2> loadSongs(long id) {
        List<MediaItem2> songs = new ArrayList<>();
        ContentResolver cr = getActivity().getContentResolver();
        Cursor c;
        // The -2 row has no MediaStore genre, so its songs are fetched by id, e.g. member ids 12
        // and 40 give the selection '_id IN (12, 40)'; both queries sort by uppercase title.
        if (id == -2) {
            c = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaItem2.PROJECTION, "_id IN (" + TextUtils.join(", ", this.memberIds) + ")", null, "UPPER(title) COLLATE UNICODE ASC");
        } else {
            c = cr.query(MediaStore.Audio.Genres.Members.getContentUri("external", id), MediaProjections.TRACK_PROJECTION, "is_music<>?", new String[]{"0"}, "UPPER(title) COLLATE UNICODE ASC");
        }
        // A null cursor or one with no rows yields an empty list, not null.
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    songs.add(readSong(c));
                } while (c.moveToNext());
            }
            c.close();
        }
        return songs;
    }

    /**
     * Runs on the main thread via observeOn; swaps the built cursor into the adapter and clears
     * the busy state.
     */
    private void onGenresLoaded(Cursor cursor) {
        ((GenresAdapter) this.adapter).swapCursor(cursor);
        showProgress();
        setBusy(false);
    }

    public static GenresFragment newInstance() {
        return new GenresFragment();
    }

    /**
     * defer delays buildGenreCursor until subscription, so its queries run on the io scheduler
     * instead of the calling thread; results arrive on the main thread, where onNext goes to
     * onGenresLoaded and completion to finishLoading. Errors are printed both by doOnError and by
     * the subscriber.
     */
    private void startLoading() {
        this.loadSubscription = Observable.defer((rx.functions.Func0<Observable<Cursor>>) () -> buildGenreObservable()).doOnError((rx.functions.Action1<Throwable>) Throwable::printStackTrace).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(cursor -> onGenresLoaded(cursor), Throwable::printStackTrace, () -> finishLoading());
    }

    /**
     * Runs off the main thread and reads both loader cursors, moving each to its first row.
     */
    private Cursor buildGenreCursor() {
        ContentResolver cr = getActivity().getContentResolver();
        MatrixCursor cursor = new MatrixCursor(MediaProjections.PLAYLIST_PROJECTION);
        ArrayList<String> memberIds = new ArrayList<>();
        // Starts from every music song id; each genre member found below is removed, leaving the
        // ids with no genre.
        if (this.songCursor != null && this.songCursor.moveToFirst()) {
            int idColumn = this.songCursor.getColumnIndex("_id");
            do {
                memberIds.add(this.songCursor.getString(idColumn));
            } while (this.songCursor.moveToNext());
        }
        if (this.genreCursor != null && this.genreCursor.moveToFirst()) {
            int idColumn = this.genreCursor.getColumnIndex("_id");
            int nameColumn = this.genreCursor.getColumnIndex("name");
            do {
                long genreId = this.genreCursor.getLong(idColumn);
                // Queries every column of the genre's members with non-zero is_music; only the row
                // count and _id are used.
                Cursor c = cr.query(MediaStore.Audio.Genres.Members.getContentUri("external", genreId), null, "is_music <>?", new String[]{"0"}, null);
                if (c != null) {
                    if (c.moveToFirst()) {
                        // Values follow the projection order id, name, count, art; a genre with no
                        // music members gets no row, and art is stored as a string that is empty
                        // when findAlbumArt returns null.
                        cursor.newRow().add(this.genreCursor.getString(idColumn)).add(this.genreCursor.getString(nameColumn)).add(Integer.valueOf(c.getCount())).add(findAlbumArt(genreId) != null ? findAlbumArt(genreId).toString() : "");
                        int songIdColumn = c.getColumnIndex("_id");
                        do {
                            // remove drops one matching id per call, e.g. songs 1, 2 and 3 with a
                            // genre holding 1 and 2 leave only 3.
                            memberIds.remove(c.getString(songIdColumn));
                        } while (c.moveToNext());
                    }
                    c.close();
                }
            } while (this.genreCursor.moveToNext());
        }
        // Songs left over belong to no genre; they get a row with id -2
        if (!memberIds.isEmpty()) {
            // With 3 ids left over this row reads -2, the unknown-genre name set in
            // onCreateLoader, count 3 and empty art.
            cursor.newRow().add(Integer.valueOf(-2)).add(this.unknownGenreName).add(Integer.valueOf(memberIds.size())).add("");
        }
        // The observer plus the notification Uri make changes to external audio media reach
        // changeObserver's onChange.
        cursor.registerContentObserver(this.changeObserver);
        cursor.setNotificationUri(cr, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        this.loading = false;
        // The list is published for loadSongs and for onItemClick on the -2 row.
        this.memberIds = memberIds;
        return cursor;
    }

    /**
     * Completion handler on the main thread; clears the busy state and the loading flag.
     */
    private void finishLoading() {
        setBusy(false);
        this.loading = false;
    }

    /**
     * just takes an already built value, so buildGenreCursor runs when this method is called; the
     * defer in startLoading is what moves that call onto the io thread.
     */
    private Observable<Cursor> buildGenreObservable() {
        return Observable.just(buildGenreCursor());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Read here so the name is ready before any build uses it for the -2 row.
        this.unknownGenreName = getString(R.string.genre_unknown);
        switch (id) {
            case 0:
                // Loader 0: genre ids and names, sorted by uppercase name.
                return new CursorLoader(getActivity(), MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, genreColumns, null, null, "UPPER(name) COLLATE UNICODE ASC");
            case 1:
                // Loader 1: only the _id of each file whose is_music is not '0'.
                return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songColumns, "is_music <>?", new String[]{"0"}, "UPPER(title) COLLATE UNICODE ASC");
            default:
                // Only ids 0 and 1, the ones onRetryConnection returns, are handled.
                throw new RuntimeException();
        }
    }

    /**
     * Builds the art Uri from album_id, so this mapper needs no album_art column in the cursor.
     */
    public MediaItem2 readSong(Cursor cursor) {
        int idColumn = cursor.getColumnIndex("_id");
        int titleColumn = cursor.getColumnIndex("title");
        int artistColumn = cursor.getColumnIndex("artist");
        int albumColumn = cursor.getColumnIndex("album");
        int durationColumn = cursor.getColumnIndex("duration");
        int albumIdColumn = cursor.getColumnIndex("album_id");
        int dataColumn = cursor.getColumnIndex("_data");
        int sizeColumn = cursor.getColumnIndex("_size");
        int mineType = cursor.getColumnIndex("mime_type");
        long albumId = cursor.getLong(albumIdColumn);
        return new MediaItem2(cursor.getLong(idColumn), cursor.getString(titleColumn), cursor.getString(albumColumn), MediaItem2.buildAlbumArtUri(albumId), cursor.getString(artistColumn), cursor.getLong(durationColumn), albumId, Uri.parse(cursor.getString(dataColumn)), cursor.getLong(sizeColumn), cursor.getString(mineType));
    }

    /**
     * Fresh adapter with no cursor that reports item events to this fragment; getTagName and
     * dismissCoachMarkIfShown each return a new one.
     */
    protected GenresAdapter newAdapter() {
        return new GenresAdapter(getActivity(), null, this);
    }

    @Override
    protected CursorRecyclerAdapter getTagName() {
        return newAdapter();
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor cursor) {
        // Other loader ids leave both fields unchanged but still reach the check below.
        switch (loader.getId()) {
            case 0:
                this.genreCursor = cursor;
                break;
            case 1:
                this.songCursor = cursor;
                break;
        }
        // Both cursors are needed because the -2 row is found by subtracting genre members from
        // all music songs.
        if (this.genreCursor != null && !this.genreCursor.isClosed() && this.songCursor != null && !this.songCursor.isClosed()) {
            // Cancels an earlier build so its older cursor cannot be delivered after this one.
            if (!(this.loadSubscription == null || this.loadSubscription.isUnsubscribed())) {
                this.loadSubscription.unsubscribe();
            }
            setBusy(true);
            this.loading = true;
            startLoading();
        }
    }

    @Override
    public void onItemClick(View v, int position, long id) {
        // A null cursor from isItemSelected ends the click without action.
        Cursor cursor = (Cursor) ((GenresAdapter) this.adapter).isItemSelected(position);
        if (cursor == null) return;
        long genreId = cursor.getLong(cursor.getColumnIndex("_id"));
        String genreName = cursor.getString(cursor.getColumnIndex("name"));
        int genreSize = cursor.getInt(cursor.getColumnIndex("_count"));
        Intent intent = new Intent(getActivity(), GenreMembersActivity.class);
        intent.putExtra("key_id", genreId);
        intent.putExtra("key_name", genreName);
        intent.putExtra("number_of_songs", genreSize);
        // The -2 row has no genre to query, so its member ids travel with the intent.
        if (genreId == -2) {
            intent.putStringArrayListExtra("genre_members", this.memberIds);
        }
        // Launched through the activity, so the result for request code 11 goes to the activity,
        // not this fragment.
        getActivity().startActivityForResult(intent, 11);
    }

    @Override
    protected int[] onRetryConnection() {
        return new int[]{0, 1};
    }

    @Override
    protected MediaRecyclerAdapter dismissCoachMarkIfShown() {
        return newAdapter();
    }

    @Override
    protected int showCoachMarkIfEnabled() {
        return R.menu.item_media_albums;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventLogger.logMonitorEvent("lg_mf2_monitoring_genres");
        // The Handler binds to the thread running onCreate, so onChange runs there; self
        // notifications are delivered too.
        this.changeObserver = new ContentObserver(new Handler()) {
            @Override
            public boolean deliverSelfNotifications() {
                return true;
            }

            @Override
            public void onChange(boolean selfChange) {
                GenresFragment.this.disableCoachMark();
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a build in flight so its cursor is not delivered after the view is gone.
        if (this.loadSubscription != null && !this.loadSubscription.isUnsubscribed()) {
            this.loadSubscription.unsubscribe();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // A negative selectedPosition, an empty genre or an unhandled item id falls through to the
        // base handler.
        if (this.selectedPosition >= 0) {
            Cursor cursor = (Cursor) ((GenresAdapter) this.adapter).isItemSelected(this.selectedPosition);
            if (cursor == null) return true;
            // loadSongs queries on the calling thread before the menu action runs.
            List<MediaItem2> genreSongs = loadSongs(cursor.getLong(cursor.getColumnIndex("_id")));
            if (!(genreSongs == null || genreSongs.isEmpty())) {
                switch (menuItem.getItemId()) {
                    case R.id.add_to_now_playing_list:
                        addListToQueue(genreSongs);
                        return true;
                    case R.id.play_all_songs:
                        addAllToNowPlaying(genreSongs);
                        return true;
                    case R.id.add_to_playlist:
                        showAddSongsToPlaylist(genreSongs);
                        return true;
                }
            }
        }
        return super.onMenuItemClick(menuItem);
    }

    @Override
    public void onPause() {
        // With both references dropped, both loaders must deliver again before the next build
        // starts.
        super.onPause();
        this.genreCursor = null;
        this.songCursor = null;
    }
}
