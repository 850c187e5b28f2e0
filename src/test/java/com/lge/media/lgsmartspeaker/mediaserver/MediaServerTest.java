/*
 * Runs the app's media HTTP server over a phone library holding one song and fetches it on
 * loopback the way a speaker would. It makes a full GET, a GET by the short item path, a HEAD and
 * a byte range request, then tries two paths that must give 404. The song file's bytes, read from
 * disk, are the expected body each time.
 */
package com.lge.media.lgsmartspeaker.mediaserver;

import android.app.Application;
import android.webkit.MimeTypeMap;

import com.lge.media.lgsmartspeaker.testing.Device;
import com.lge.media.lgsmartspeaker.testing.PhoneMusic;
import com.lge.media.lgsmartspeaker.testing.PlaybackRig;
import com.lge.media.lgsmartspeaker.testing.PlaybackRig.Song;
import com.lge.media.lgsmartspeaker.upnp.BrowseNodeCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** G2/F10: the app's HTTP server for the phone's songs, as the speaker asks it. */
@RunWith(RobolectricTestRunner.class)
public class MediaServerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept in a field so tearDown can reset it even after a failure.
     */
    private MediaLibrary library;

    @After
    public void tearDown() {
        // The library is reset only if the test got as far as creating it; PlaybackRig is always
        // torn down.
        if (library != null) library.reset(app);
        PlaybackRig.tearDown();
    }

    @Test
    public void servesTheLibrarysSongsWholeOrInPartsAndNothingElse() throws Exception {
        Device.homeWifi("HomeNetwork");
        // Registers the wav type in Robolectric's MIME map; the Content-Type assertion below
        // depends on it.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("wav", "audio/x-wav");
        PhoneMusic.install();
        // Song id 7 gives the -7 at the end of the item path below.
        Song song = PlaybackRig.addSong(7, "Song", "Artist", "Album", 2);
        byte[] bytes = Files.readAllBytes(song.file.toPath());
        library = MediaLibrary.getInstance(app);
        String item = "audio-item-" + MediaLibrary.getUuidString() + "-7";
        // Waits until BrowseNodeCache holds the item node, so the server can find the item before
        // it is requested.
        assertTrue(Device.waitFor(() -> BrowseNodeCache.containsNode(item), 10000));
        // The port is read from MediaServer only after the library has started it.
        String base = "http://127.0.0.1:" + MediaServer.port + "/";

        HttpURLConnection get = open(base + item, "GET");
        assertEquals(200, get.getResponseCode());
        assertEquals("audio/x-wav", get.getContentType());
        assertArrayEquals(bytes, read(get.getInputStream()));

        // An item path without this server's id is completed with it.
        assertArrayEquals(bytes, read(open(base + "audio-item-7", "GET").getInputStream()));

        // HEAD reports the full length and range support without sending a body.
        HttpURLConnection head = open(base + item, "HEAD");
        assertEquals(200, head.getResponseCode());
        assertEquals("bytes", head.getHeaderField("Accept-Ranges"));
        assertEquals(String.valueOf(bytes.length), head.getHeaderField("Content-Length"));

        HttpURLConnection range = open(base + item, "GET");
        // The range end is inclusive, so bytes=100-199 is 100 bytes, which matches
        // copyOfRange(bytes, 100, 200).
        range.setRequestProperty("Range", "bytes=100-199");
        assertEquals(206, range.getResponseCode());
        assertArrayEquals(Arrays.copyOfRange(bytes, 100, 200), read(range.getInputStream()));

        // Song id 8 was never added, so a well-formed item path still gives 404, and so does a
        // path that is not in item form.
        HttpURLConnection unknown = open(base + "audio-item-" + MediaLibrary.getUuidString() + "-8", "GET");
        assertEquals(404, unknown.getResponseCode());
        assertEquals(404, open(base + "music.mp3", "GET").getResponseCode());
    }

    private static HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        // Timeouts make a hung server fail the test instead of blocking it.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        return connection;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads until read returns -1 at end of stream; with a non-empty buffer it never returns
        // 0.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }
}
