package com.lge.media.lgsmartspeaker.testing;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.lge.media.lgsmartspeaker.MainActivity;
import com.lge.media.lgsmartspeaker.MediaRecyclerFragment;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.item.MediaItem2;
import com.lge.media.lgsmartspeaker.music.local.playlists.userplaylists.AddToPlaylistDialog;
import com.lge.media.lgsmartspeaker.playback.services.GoogleCastService;
import com.lge.media.lgsmartspeaker.playback.services.PlaybackService;
import com.lge.media.lgsmartspeaker.playback.services.PlaybackService2;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the phone's media store for tests (the device's part: Android's media scanner and media provider, which
 * Robolectric lacks). {@link #song} writes a small real WAV file under the phone's Music folder and records it as the
 * scanner would; the provider registered for the "media" authority answers the app's queries on
 * external/audio/{media, albums, artists, artists/#/albums, genres, genres/#/members} with the columns Android has,
 * running their selections and sort orders on SQLite as Android's media provider does. The phone's decoder
 * (ShadowMediaPlayer) knows each song's file and length. The DLNA, media-server and playback tests use it too.
 */
public class PhoneMusic extends ContentProvider {
    private static final String AUDIO = "SELECT _id, _id AS audio_id, _data, _display_name, _size, mime_type, title,"
            + " artist, artist_id, album, album_id, duration, is_music, year, track, date_added, date_modified, genre, genre_id"
            + " FROM audio";
    private static final String ALBUMS = "SELECT album_id AS _id, album_id, album, artist, artist_id,"
            + " COUNT(*) AS numsongs, COUNT(*) AS numsongs_by_artist, MIN(year) AS minyear, MAX(year) AS maxyear,"
            + " NULL AS album_art FROM audio GROUP BY album_id";
    private static final String ARTISTS = "SELECT artist_id AS _id, artist, COUNT(DISTINCT album_id) AS number_of_albums,"
            + " COUNT(*) AS number_of_tracks FROM audio GROUP BY artist_id";
    private static final String GENRES = "SELECT genre_id AS _id, genre AS name FROM audio WHERE genre IS NOT NULL"
            + " GROUP BY genre_id";

    private static SQLiteDatabase db;

    /** Registers the phone's media provider with an empty library, and grants the app storage access. */
    public static void install() {
        restartApp();
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER,"
                + " mime_type TEXT, title TEXT, artist TEXT, artist_id INTEGER, album TEXT, album_id INTEGER,"
                + " duration INTEGER, is_music INTEGER, year INTEGER, track INTEGER, date_added INTEGER, date_modified INTEGER,"
                + " genre TEXT, genre_id INTEGER)");
        Robolectric.setupContentProvider(PhoneMusic.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * The "My phone" tests' start: the three-song library, the app open on "My phone" ({@link #main}); the play queue
     * emptied after each test.
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(shadows = PlayServices.class, qualifiers = "w360dp-h640dp-xhdpi")
    public abstract static class OnMyPhone {
        protected MainActivity main;

        @Before
        public void phoneWithSongs() throws Exception {
            installThreeSongs();
            main = openMyPhone();
        }

        @After
        public void emptyQueue() {
            clearQueue();
        }
    }

    /** The phone's library most tests use: two albums by two artists in two genres and folders. */
    public static void installThreeSongs() throws IOException {
        install();
        song("Blue Sky", "Anna", "Summer", 2, "Pop", "Anna/Summer");
        song("apple tree", "Anna", "Summer", 1, "Pop", "Anna/Summer");
        song("Cold Rain", "Bert", "Winter", 1, "Rock", "Bert/Winter");
    }

    /** Writes a one-second WAV (track number track of its album) into Music/folder and scans it in; returns its id. */
    public static long song(String title, String artist, String album, int track, String genre, String folder)
            throws IOException {
        return scan(null, wav(folder, title, 1), title, artist, album, track, genre, 1);
    }

    /** Writes a WAV of the given length into Music/artist/album and scans it in with the given id (track 1, no genre). */
    public static File song(long id, String title, String artist, String album, int seconds) throws IOException {
        File file = wav(artist + "/" + album, title, seconds);
        scan(id, file, title, artist, album, 1, null, seconds);
        return file;
    }

    /** The album id the phone's media store gave the song. */
    public static long albumId(long id) {
        try (Cursor c = db.rawQuery("SELECT album_id FROM audio WHERE _id = " + id, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    /** An 8 kHz mono 8-bit WAV of a 440 Hz tone in Music/folder. */
    private static File wav(String folder, String title, int seconds) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "Music/" + folder);
        dir.mkdirs();
        File file = new File(dir, title + ".wav");
        int rate = 8000;
        int length = rate * seconds;
        ByteBuffer wav = ByteBuffer.allocate(44 + length).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + length).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(length);
        for (int i = 0; i < length; i++) {
            wav.put((byte) (128 + 100 * Math.sin(i * 2 * Math.PI * 440 / rate)));
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
        }
        return file;
    }

    /** Records the file as the media scanner would (id null: the next one), and tells the phone's decoder its length. */
    private static long scan(Long id, File file, String title, String artist, String album, int track, String genre,
            int seconds) throws IOException {
        ContentValues v = new ContentValues();
        v.put("_id", id);
        v.put("_data", file.getAbsolutePath());
        v.put("_display_name", file.getName());
        v.put("_size", file.length());
        v.put("mime_type", "audio/x-wav");
        v.put("title", title);
        v.put("artist", artist);
        v.put("artist_id", idOf("artist", artist));
        v.put("album", album);
        v.put("album_id", idOf("album", album));
        v.put("duration", seconds * 1000);
        v.put("is_music", 1);
        v.put("year", 2020);
        v.put("track", track);
        v.put("date_added", file.lastModified() / 1000);
        v.put("date_modified", file.lastModified() / 1000);
        v.put("genre", genre);
        v.put("genre_id", genre == null ? null : idOf("genre", genre));
        long rowId = db.insert("audio", null, v);
        for (String path : new String[]{file.getAbsolutePath(), file.getCanonicalPath()}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        }
        for (String kind : new String[]{"media/" + rowId, "albums", "artists", "genres"}) {
            RuntimeEnvironment.getApplication().getContentResolver().notifyChange(Uri.parse("content://media/external/audio/" + kind), null);
        }
        return rowId;
    }

    private static long idOf(String column, String value) {
        try (Cursor c = db.rawQuery("SELECT " + column + "_id FROM audio WHERE " + column + " = ?", new String[]{value})) {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        }
        try (Cursor c = db.rawQuery("SELECT IFNULL(MAX(" + column + "_id), 0) + 1 FROM audio", null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    /** The app on the phone, set up and at home, its drawer set to "My phone"; the services Android runs for it run. */
    public static MainActivity openMyPhone() {
        Device.homeWifi("HomeNetwork");
        Device.runServices(PlaybackService.class, GoogleCastService.class);
        RuntimeEnvironment.getApplication().getSharedPreferences("shared_prefs", 0).edit().putBoolean("skip_setup_wizard", true)
                .putBoolean("terms_of_use", true).putBoolean("agree_google_cast", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer(main, R.id.nav_music);
        return main;
    }

    /**
     * What the app's process ending does to its database: the open playlists database goes, so the next use opens the
     * file again (Robolectric keeps statics between tests).
     */
    public static void restartApp() {
        OpenHelperManager.setHelper(null);
    }

    /** Picks a section in the drawer of the main screen. */
    public static void drawer(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        Device.waitFor(() -> false, 300);
    }

    /** The page of the "My phone" tabs showing the given fragment class. */
    public static <F extends Fragment> F tab(FragmentActivity main, Class<F> cls) {
        return child(main.getSupportFragmentManager().findFragmentByTag("LocalMusicFragment"), cls);
    }

    /** The page of a tab host fragment showing the given fragment class. */
    public static <F extends Fragment> F child(Fragment host, Class<F> cls) {
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no tab " + cls.getSimpleName());
    }

    /** The first fragment of an activity that is of the given class. */
    public static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> cls) {
        Device.waitFor(() -> false, 100);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no fragment " + cls.getSimpleName());
    }

    /** The rows a list fragment shows (once its data arrived), each row's texts (those given room) joined by " | ". */
    public static List<String> rows(Fragment fragment) {
        RecyclerView list = fragment.getView().findViewById(android.R.id.list);
        Device.waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0, 5000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    /** The texts a view shows: its shown TextViews that the layout gave some width. */
    public static String texts(View view) {
        if (!view.isShown() || view.getWidth() == 0) {
            return "";
        }
        String out = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String child = texts(((ViewGroup) view).getChildAt(i));
            out = out.isEmpty() ? child : child.isEmpty() ? out : out + " | " + child;
        }
        return out;
    }

    /** The row of a list fragment whose texts hold the given text. */
    public static View row(Fragment fragment, String text) {
        RecyclerView list = fragment.getView().findViewById(android.R.id.list);
        rows(fragment);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Arrays.asList(texts(list.getChildAt(i)).split(" \\| ")).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(fragment));
    }

    /** Taps a row, and returns the activity it started (built as Android would), or null. */
    public static <A extends Activity> A open(FragmentActivity from, Fragment list, String text, Class<A> cls) {
        row(list, text).performClick();
        Device.waitFor(() -> false, 100);
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Taps a row's overflow button, then the popup's entry. */
    public static void menu(Fragment list, String text, int itemId) throws Exception {
        row(list, text).findViewById(R.id.list_item_overflow_menu).performClick();
        popup(list, itemId);
    }

    /** Taps an entry of the popup menu the list fragment shows. */
    public static void popup(Fragment list, int itemId) throws Exception {
        Field field = MediaRecyclerFragment.class.getDeclaredField("popupMenu");
        field.setAccessible(true);
        PopupMenu popup = (PopupMenu) field.get(list);
        assertTrue(popup.getMenu().performIdentifierAction(itemId, 0));
        Device.waitFor(() -> false, 100);
    }

    /**
     * Drags a row of a reorderable list from one place to another: what the list's touch helper reports to its
     * callback as the row passes the others, then the drop.
     */
    public static void drag(Fragment list, int from, int to) throws Exception {
        RecyclerView view = list.getView().findViewById(android.R.id.list);
        Field field = MediaRecyclerFragment.class.getDeclaredField("itemTouchHelper");
        field.setAccessible(true);
        Field callbackField = ItemTouchHelper.class.getDeclaredField("mCallback");
        callbackField.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) callbackField.get(field.get(list));
        callback.onSelectedChanged(view.findViewHolderForAdapterPosition(from), ItemTouchHelper.ACTION_STATE_DRAG);
        for (int at = from, step = Integer.signum(to - from); at != to; at += step) {
            assertTrue(callback.onMove(view, view.findViewHolderForAdapterPosition(at), view.findViewHolderForAdapterPosition(at + step)));
            Device.waitFor(() -> false, 50);
        }
        callback.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);
        Device.waitFor(() -> false, 300);
    }

    /** The "add to playlist" dialog that a list fragment opened. */
    public static AlertDialog picker(Fragment list) {
        Device.waitFor(() -> false, 200);
        for (Fragment f : list.getFragmentManager().getFragments()) {
            if (f instanceof AddToPlaylistDialog) {
                return (AlertDialog) ((DialogFragment) f).getDialog();
            }
        }
        throw new AssertionError("no playlist picker");
    }

    /** Picks the first playlist of the "add to playlist" dialog a list fragment opened. */
    public static void pickFirstPlaylist(Fragment list) {
        ListView playlists = picker(list).findViewById(android.R.id.list);
        Device.waitFor(() -> playlists.getChildCount() > 0, 3000);
        playlists.performItemClick(playlists.getChildAt(0), 0, 0);
        Device.waitFor(() -> false, 300);
    }

    /** The titles in the play queue, in order. */
    public static List<String> queue() {
        List<String> titles = new ArrayList<>();
        for (MediaItem2 song : new ArrayList<>(PlaybackService2.getPlaylist())) {
            titles.add(song.getTrackTitle());
        }
        return titles;
    }

    /** Empties the play queue the app keeps in statics. */
    public static void clearQueue() {
        PlaybackService2.getPlaylist().clear();
        PlaybackService2.setCurrentIndex(-1);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        String table;
        String where = null;
        String kind = path.size() > 2 ? path.get(2) : "";
        if (kind.equals("media")) {
            table = AUDIO;
            where = path.size() > 3 ? "_id = " + Long.parseLong(path.get(3)) : null;
        } else if (kind.equals("albums")) {
            table = ALBUMS;
            where = path.size() > 3 ? "_id = " + Long.parseLong(path.get(3)) : null;
        } else if (kind.equals("artists")) {
            table = path.size() > 4 ? ALBUMS : ARTISTS;
            where = path.size() > 4 ? "artist_id = " + Long.parseLong(path.get(3))
                    : path.size() > 3 ? "_id = " + Long.parseLong(path.get(3)) : null;
        } else if (kind.equals("genres")) {
            table = path.size() > 4 ? AUDIO : GENRES;
            where = path.size() > 4 ? "genre_id = " + Long.parseLong(path.get(3))
                    : path.size() > 3 ? "_id = " + Long.parseLong(path.get(3)) : null;
        } else {
            return null;
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("(" + table + ")");
        if (where != null) {
            builder.appendWhere(where);
        }
        Cursor c = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
