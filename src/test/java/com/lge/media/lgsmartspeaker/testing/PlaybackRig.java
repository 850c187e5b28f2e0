package com.lge.media.lgsmartspeaker.testing;

import android.net.Uri;

import com.lge.media.lgsmartspeaker.item.MediaItem2;
import com.lge.media.lgsmartspeaker.mediaserver.MediaLibrary;
import com.lge.media.lgsmartspeaker.playback.PlaybackController;
import com.lge.media.lgsmartspeaker.playback.services.GoogleCastService;
import com.lge.media.lgsmartspeaker.playback.services.PlaybackService;
import com.lge.media.lgsmartspeaker.playback.services.PlaybackService2;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * The phone's part for the playback tests: songs in its media store ({@link PhoneMusic}), and time that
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
        public final long albumId;

        Song(long id, String title, String artist, String album, File file, long durationMs, long albumId) {
            this.id = id;
            this.title = title;
            this.artist = artist;
            this.album = album;
            this.file = file;
            this.durationMs = durationMs;
            this.albumId = albumId;
        }

        /** The queue item, built as the song lists build it from a media-store row. */
        public MediaItem2 item() {
            return new MediaItem2(id, title, album, MediaItem2.buildAlbumArtUri(albumId), artist, durationMs, albumId,
                    Uri.parse(file.getPath()), file.length(), "audio/x-wav");
        }
    }

    private PlaybackRig() {
    }

    /** Puts a song of the given length into the phone's media store ({@link PhoneMusic}, installed first). */
    public static Song addSong(long id, String title, String artist, String album, int seconds) throws IOException {
        File file = PhoneMusic.song(id, title, artist, album, seconds);
        return new Song(id, title, artist, album, file, seconds * 1000L, PhoneMusic.albumId(id));
    }

    /** Runs the main looper, its clock moving with real time, until the condition holds or the time is up. */
    public static boolean run(BooleanSupplier condition, long millis) {
        return SpeakerRig.waitFor(condition, millis);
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
        System.clearProperty("cast.devices");
    }
}
