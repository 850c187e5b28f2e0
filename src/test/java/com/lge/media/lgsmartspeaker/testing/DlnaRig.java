package com.lge.media.lgsmartspeaker.testing;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lge.media.lgsmartspeaker.MainActivity;
import com.lge.media.lgsmartspeaker.mediaserver.MediaLibrary;
import com.lge.media.lgsmartspeaker.playback.PlaybackController;
import com.lge.media.lgsmartspeaker.playback.services.GoogleCastService;
import com.lge.media.lgsmartspeaker.playback.services.PlaybackService;
import com.lge.media.lgsmartspeaker.upnp.MediaServerUpnpService;
import com.lge.media.lgsmartspeaker.upnp.SmartSpeakerUpnpService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's part for the DLNA jobs (G1, G2): its media store holding songs (files written as WAV), and starting the
 * app's services in the order Android runs them when MainActivity starts on Wi-Fi.
 */
public final class DlnaRig {
    private static final String[] COLUMNS = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.MIME_TYPE,
            MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.TRACK, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DATE_MODIFIED};
    private static final List<Object[]> songs = new ArrayList<>();

    private DlnaRig() {
    }

    /** The device's media store (authority "media"): the songs added, answering "date_modified > ?"; no genres. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(uri.getPath().startsWith("/external/audio/media") ? COLUMNS : projection);
            if (cursor.getColumnCount() == COLUMNS.length) {
                for (Object[] song : songs) {
                    if (selection == null || !selection.contains("date_modified >") || (Long) song[10] > Long.parseLong(args[1])) {
                        cursor.addRow(song);
                    }
                }
            }
            return cursor;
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
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Adds to the device's media store (installing it) a song of the given length: a silent 8 kHz mono WAV file. */
    public static File addSong(long id, String title, String artist, String album, int seconds) throws IOException {
        ByteBuffer wav = ByteBuffer.allocate(44 + 8000 * seconds).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + 8000 * seconds).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(8000 * seconds);
        File file = File.createTempFile("song", ".wav");
        file.deleteOnExit();
        Files.write(file.toPath(), wav.array());
        songs.add(new Object[]{id, title, file.getPath(), artist, "audio/x-wav", file.length(), seconds * 1000L, album, 1,
                id, 1700L + id});
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        return file;
    }

    /**
     * The phone on the home Wi-Fi with the terms agreed; MainActivity starts and binds PlaybackService and
     * GoogleCastService (which shares the library, G2), then MediaServerUpnpService that GoogleCastService started.
     */
    public static MainActivity startAtHome() {
        Application app = RuntimeEnvironment.getApplication();
        Device.homeWifi("HomeNetwork");
        app.getSharedPreferences("shared_prefs", 0).edit().putBoolean("skip_setup_wizard", true)
                .putBoolean("terms_of_use", true).putBoolean("agree_google_cast", true).commit();
        if (MediaLibrary.isReady()) {
            MediaLibrary.getInstance(app).reset(app); // left by an earlier test class in this JVM
        }
        Device.runServices(SmartSpeakerUpnpService.class, PlaybackService.class, GoogleCastService.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.waitFor(() -> castService() != null, 10000);
        Device.runServices(MediaServerUpnpService.class);
        return main;
    }

    private static GoogleCastService castService() {
        GoogleCastService cast = PlaybackController.getInstance().getCastService();
        return cast != null && cast.getApplication() == RuntimeEnvironment.getApplication() ? cast : null;
    }

    /** Stops what startAtHome started that outlives the test: the UPnP stack and the shared library. */
    public static void stop() {
        if (MediaServerUpnpService.getUpnpService() != null) {
            MediaServerUpnpService.getUpnpService().get().shutdown();
        }
        if (castService() != null && castService().getPlaybackManager() != null) {
            castService().getPlaybackManager().reset(RuntimeEnvironment.getApplication());
        }
        songs.clear();
    }

    /** Clicks the list row that shows the text. */
    public static boolean clickRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (Device.describe(row).contains(": " + text + "\n")) {
                return row.performClick();
            }
        }
        return false;
    }
}
