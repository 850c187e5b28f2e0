package com.lge.media.lgsmartspeaker.testing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lge.media.lgsmartspeaker.item.MediaItem2;
import com.lge.media.lgsmartspeaker.mediaserver.MediaLibrary;
import com.lge.media.lgsmartspeaker.playback.PlaybackController;
import com.lge.media.lgsmartspeaker.playback.services.GoogleCastService;
import com.lge.media.lgsmartspeaker.playback.services.PlaybackService;
import com.lge.media.lgsmartspeaker.playback.services.PlaybackService2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The phone's part for the playback tests: songs in its media store (small WAV files, served by a
 * MediaStore provider), the audio decoder's knowledge of them (ShadowMediaPlayer), and time that
 * passes on both the real clock (the app's RxJava timers, the HTTP server) and the looper's clock.
 */
public final class PlaybackRig {
    /** One song of the phone's media store. */
    public static final class Song {
        public final long id;
        public final String title;
        public final String artist;
        public final String album;
        public final File file;
        public final long durationMs;

        Song(long id, String title, String artist, String album, File file, long durationMs) {
            this.id = id;
            this.title = title;
            this.artist = artist;
            this.album = album;
            this.file = file;
            this.durationMs = durationMs;
        }

        /** The queue item, built as the song lists build it from a media-store row. */
        public MediaItem2 item() {
            return new MediaItem2(id, title, album, MediaItem2.buildAlbumArtUri(id + 100), artist, durationMs, id + 100,
                    Uri.parse(file.getPath()), file.length(), "audio/x-wav");
        }
    }

    static final List<Song> SONGS = new ArrayList<>();

    private PlaybackRig() {
    }

    /** Writes a silent 8 kHz mono 8-bit WAV of the given length and puts it into the media store. */
    public static Song addSong(long id, String title, String artist, String album, int seconds) throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Music");
        dir.mkdirs();
        File file = new File(dir, title.replace(' ', '_') + ".wav");
        int rate = 8000;
        int dataLength = rate * seconds;
        byte[] wav = new byte[44 + dataLength];
        put(wav, 0, "RIFF");
        le(wav, 4, 36 + dataLength);
        put(wav, 8, "WAVEfmt ");
        le(wav, 16, 16);
        wav[20] = 1;
        wav[22] = 1;
        le(wav, 24, rate);
        le(wav, 28, rate);
        wav[32] = 1;
        wav[34] = 8;
        put(wav, 36, "data");
        le(wav, 40, dataLength);
        java.util.Arrays.fill(wav, 44, wav.length, (byte) 0x80);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav);
        }
        Song song = new Song(id, title, artist, album, file, seconds * 1000L);
        SONGS.add(song);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo((int) song.durationMs, 0));
        return song;
    }

    private static void put(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) b[at + i] = (byte) s.charAt(i);
    }

    private static void le(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) b[at + i] = (byte) (v >> (8 * i));
    }

    /** Registers the media store (authority "media") for this test's application. */
    public static void mediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Runs the main looper, its clock moving with real time, until the condition holds or the time is up. */
    public static boolean run(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            long before = System.currentTimeMillis();
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            ShadowLooper.idleMainLooper(System.currentTimeMillis() - before, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper();
        return condition.getAsBoolean();
    }

    /** True once PlaybackController holds this test's services (its statics outlive a test's application). */
    public static boolean bound() {
        PlaybackController controller = PlaybackController.getInstance();
        return controller.getController() != null && controller.getCastService() != null && controller.getPlaybackService() != null
                && controller.getCastService().getApplication() == RuntimeEnvironment.getApplication()
                && controller.getPlaybackService().getApplication() == RuntimeEnvironment.getApplication();
    }

    /** Android's part in the end of the app's process: the services are destroyed, the statics of the queue reset. */
    public static void tearDown() {
        PlaybackController controller = PlaybackController.getInstance();
        GoogleCastService cast = controller.getCastService();
        PlaybackService phone = controller.getPlaybackService();
        if (cast != null) cast.onDestroy();
        if (phone != null) phone.onDestroy();
        // The process ends: PlaybackController's static bindings go with it (else the next test's calls reach these services).
        for (String name : new String[]{"controller", "playbackService", "castService"}) {
            try {
                java.lang.reflect.Field field = PlaybackController.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        PlaybackService2.getPlaylist().clear();
        PlaybackService2.setCurrentIndex(-1);
        PlaybackService2.setPosition(0);
        PlaybackService2.setShuffle(false);
        PlaybackService2.setRepeatMode(PlaybackService2.RepeatMode.NONE);
        if (MediaLibrary.isReady()) {
            MediaLibrary.getInstance(RuntimeEnvironment.getApplication()).reset(RuntimeEnvironment.getApplication());
        }
        SONGS.clear();
        System.clearProperty("cast.devices");
    }

    /** The phone's media store: the songs added by the test, in the columns asked for; genres are empty. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            String[] columns = projection != null ? projection : new String[]{"_id", "title", "_data", "artist", "album"};
            MatrixCursor cursor = new MatrixCursor(columns);
            if (!uri.getPath().contains("/audio/media")) {
                return cursor;
            }
            for (Song song : new ArrayList<>(SONGS)) {
                if (selection != null && selection.startsWith("_id") && !String.valueOf(song.id).equals(selectionArgs[0])) {
                    continue;
                }
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    row[i] = value(song, columns[i]);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        private static Object value(Song song, String column) {
            switch (column) {
                case "_id": return song.id;
                case "title": return song.title;
                case "_data": return song.file.getPath();
                case "artist": return song.artist;
                case "album": return song.album;
                case "mime_type": return "audio/x-wav";
                case "_size": return song.file.length();
                case "duration": return song.durationMs;
                case "track": return 1;
                case "album_id": return song.id + 100;
                case "date_modified": return song.file.lastModified() / 1000;
                default: return null;
            }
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
}
