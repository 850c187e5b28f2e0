/*
 * Runs the app in Robolectric against real jUPnP stacks, with PlayServices as a shadow, to test
 * media-server browsing and sharing. Each test installs the phone's music library first and stops
 * DlnaRig afterwards. The G1 tests use the app's UI: the drawer's servers page lists servers, and
 * tapping one builds a MediaContentsActivity from the Intent that was started, which browses one
 * container level at a time. The G2 test and the last G1 test each start a second UpnpService in
 * the same JVM as another device on the network. One acts as a control point that finds, browses
 * and downloads from the phone's server; the other hosts a server whose root is empty. Both are
 * shut down in finally blocks.
 */
package com.lge.media.lgsmartspeaker.music.remote;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;

import com.lge.media.lgsmartspeaker.MainActivity;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.mediaserver.MediaLibrary;
import com.lge.media.lgsmartspeaker.mediaserver.MediaServer;
import com.lge.media.lgsmartspeaker.music.remote.mediacontent.MediaContentsActivity;
import com.lge.media.lgsmartspeaker.playback.PlaybackController;
import com.lge.media.lgsmartspeaker.playback.services.PlaybackService2;
import com.lge.media.lgsmartspeaker.testing.Device;
import com.lge.media.lgsmartspeaker.testing.DlnaRig;
import com.lge.media.lgsmartspeaker.testing.PhoneMusic;
import com.lge.media.lgsmartspeaker.testing.PlayServices;
import com.lge.media.lgsmartspeaker.upnp.MediaServerUpnpService;

import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.android.AndroidUpnpServiceConfiguration;
import org.jupnp.binding.annotations.AnnotationLocalServiceBinder;
import org.jupnp.model.DefaultServiceManager;
import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.DeviceIdentity;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.meta.RemoteDevice;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDAServiceId;
import org.jupnp.model.types.UDN;
import org.jupnp.support.contentdirectory.AbstractContentDirectoryService;
import org.jupnp.support.contentdirectory.callback.Browse;
import org.jupnp.support.model.BrowseFlag;
import org.jupnp.support.model.BrowseResult;
import org.jupnp.support.model.DIDLContent;
import org.jupnp.support.model.SortCriterion;
import org.jupnp.support.model.item.Item;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** G1 (browse a media server and play from it) and G2 (the phone's library shared as a media server). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class)
public class MediaServersTest {
    /**
     * The friendly name the phone's own server advertises under Robolectric. It is matched both in
     * the drawer list and in the UPnP device details.
     */
    private static final String OWN_SERVER = "Music Flow Media Server (robolectric)";

    @Before
    public void phone() {
        PhoneMusic.install();
    }

    @After
    public void stop() {
        DlnaRig.stop();
    }

    /** Drawer "servers" → the phone's own server → MediaContentsActivity at the server's root. */
    private static MediaContentsActivity openOwnServer() {
        MainActivity main = DlnaRig.startAtHome();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_server, 0);
        // Server discovery is asynchronous, so the test polls the whole window's text for up to
        // 20000.
        assertTrue(Device.waitFor(() -> Device.describe(main.getWindow().getDecorView()).contains(OWN_SERVER), 20000));
        RecyclerView servers = main.findViewById(android.R.id.list);
        assertTrue(DlnaRig.clickRow(servers, OWN_SERVER));
        // The server page starts the contents screen for a result. The test builds that activity
        // by hand from the Intent.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        MediaContentsActivity contents = Robolectric.buildActivity(MediaContentsActivity.class, open).setup().get();
        RecyclerView rows = contents.findViewById(android.R.id.list);
        // Device.describe lists each text view as "Class: text" on its own line. The server's root
        // holds exactly two containers, Audio and Image.
        assertTrue(Device.waitFor(() -> Device.describe(rows).equals("AppCompatTextView: Audio\nAppCompatTextView: Image\n"), 10000));
        return contents;
    }

    @Test
    public void g1_ownLibraryIsListedBrowsedAndASongPlays() throws Exception {
        // The song's last argument, 3, shows as "0:03" in the browse row.
        PhoneMusic.song(7, "Moment's Notice", "John Coltrane", "Blue Train", 3);
        MediaContentsActivity contents = openOwnServer();
        RecyclerView rows = contents.findViewById(android.R.id.list);

        assertTrue(DlnaRig.clickRow(rows, "Audio"));
        assertTrue(Device.waitFor(() -> Device.describe(rows).contains("Moment's Notice"), 10000));
        assertEquals("AppCompatTextView: 0:03\nAppCompatTextView: Moment's Notice\nAppCompatTextView: John Coltrane\n", Device.describe(rows));

        // The URL the app is expected to play is the server's loopback HTTP address. It is built
        // from the server port, the library's UUID and the song's id 7.
        String url = "http://127.0.0.1:" + MediaServer.port + "/audio-item-" + MediaLibrary.getUuidString() + "-7";
        // Robolectric's media player only plays data sources registered beforehand. This registers
        // a 3000 ms duration with no preparation delay for that URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        assertTrue(DlnaRig.clickRow(rows, "Moment's Notice"));
        assertTrue(Device.waitFor(() -> PlaybackController.getInstance().isPlaying(), 10000));
        assertEquals("Moment's Notice", PlaybackService2.getCurrentTrack().getTrackTitle());
        // The current track's URI is the server's HTTP URL, not a file path, so playback is
        // streamed through the phone's own server.
        assertEquals(url, PlaybackService2.getCurrentTrack().getUri().toString());
    }

    /** One level at a time: an empty folder is a failed browse ("no song", the parent stays); back goes up a level. */
    @Test
    public void g1_anEmptyFolderFailsAndBackGoesUpALevel() throws Exception {
        PhoneMusic.song(8, "Naima", "John Coltrane", "Giant Steps", 1);
        MediaContentsActivity contents = openOwnServer();
        RecyclerView rows = contents.findViewById(android.R.id.list);

        assertTrue(DlnaRig.clickRow(rows, "Image"));
        // Image has no items. Browsing it only shows the "no song" toast.
        assertTrue(Device.waitFor(() -> contents.getString(R.string.no_song).equals(ShadowToast.getTextOfLatestToast()), 10000));
        Device.waitFor(() -> false, 500);
        // After the pause the root rows are still shown, so a failed browse leaves the parent
        // level in place.
        assertEquals("AppCompatTextView: Audio\nAppCompatTextView: Image\n", Device.describe(rows));
        assertTrue(DlnaRig.clickRow(rows, "Audio"));
        assertTrue(Device.waitFor(() -> Device.describe(rows).contains("Naima"), 10000));
        assertTrue(Device.describe(contents.getWindow().getDecorView()).contains(": /Audio\n"));
        // The first back press goes up from /Audio to the root, and the activity stays open. Only
        // a back press at the root finishes it.
        contents.onBackPressed();
        assertTrue(Device.waitFor(() -> Device.describe(rows).equals("AppCompatTextView: Audio\nAppCompatTextView: Image\n"), 10000));
        assertFalse(Device.describe(contents.getWindow().getDecorView()).contains("/Audio"));
        assertFalse(contents.isFinishing());
        contents.onBackPressed();
        assertTrue(contents.isFinishing());
    }

    /** G2: another device on the network finds the phone's server by SSDP, browses it by SOAP and fetches a song. */
    @Test
    public void g2_theNetworkFindsBrowsesAndStreamsThePhonesLibrary() throws Exception {
        File song = PhoneMusic.song(9, "Alabama", "John Coltrane", "Live at Birdland", 2);
        DlnaRig.startAtHome();
        // The phone's server is identified by its library UUID, so the remote lookup below can
        // target it exactly.
        UDN udn = new UDN(MediaLibrary.getUuidString());
        UpnpService speaker = new UpnpServiceImpl(new AndroidUpnpServiceConfiguration());
        speaker.startup();
        try {
            // Sends an SSDP search. The phone's server must then appear in this stack's registry
            // as a remote root device.
            speaker.getControlPoint().search();
            assertTrue(Device.waitFor(() -> speaker.getRegistry().getRemoteDevice(udn, true) != null, 20000));
            RemoteDevice server = speaker.getRegistry().getRemoteDevice(udn, true);
            assertEquals(OWN_SERVER, server.getDetails().getFriendlyName());
            assertEquals("MediaServer", server.getType().getType());

            List<Item> items = new ArrayList<>();
            // Browses the direct children of container "2" over SOAP. The empty updateStatus and
            // failure leave items empty on error, which the size assertion below then catches.
            speaker.getControlPoint().execute(new Browse(server.findService(new UDAServiceId("ContentDirectory")), "2",
                    BrowseFlag.DIRECT_CHILDREN) {
                @Override
                public void received(ActionInvocation invocation, DIDLContent didl) {
                    items.addAll(didl.getItems());
                }

                @Override
                public void updateStatus(Status status) {
                }

                @Override
                public void failure(ActionInvocation invocation, UpnpResponse response, String message) {
                }
            }).get();
            assertEquals(1, items.size());
            assertEquals("Alabama", items.get(0).getTitle());
            // The song's duration argument of 2 is published as the DIDL resource duration
            // "00:00:02".
            assertEquals("00:00:02", items.get(0).getFirstResource().getDuration());
            try (InputStream in = new URL(items.get(0).getFirstResource().getValue()).openStream()) {
                // The streamed bytes must equal the song file that song() returned, byte for byte.
                assertArrayEquals(Files.readAllBytes(song.toPath()), in.readAllBytes());
            }
        } finally {
            speaker.shutdown();
        }
    }

    /** A server on the network with nothing at its root: opening it says "no song" and the loading wheel stops. */
    @Test
    public void g1_aServerWithAnEmptyRootSaysNoSongAndStopsLoading() throws Exception {
        MainActivity main = DlnaRig.startAtHome();
        UpnpService nas = new UpnpServiceImpl(new AndroidUpnpServiceConfiguration());
        nas.startup();
        try {
            // Builds the ContentDirectory service description from the annotations on
            // AbstractContentDirectoryService. The manager's instance answers every browse with an
            // empty DIDL-Lite document, with 0 returned and 0 total.
            LocalService<AbstractContentDirectoryService> directory = new AnnotationLocalServiceBinder().read(AbstractContentDirectoryService.class);
            directory.setManager(new DefaultServiceManager<AbstractContentDirectoryService>(directory) {
                @Override
                protected AbstractContentDirectoryService createServiceInstance() {
                    return new AbstractContentDirectoryService() {
                        @Override
                        public BrowseResult browse(String id, BrowseFlag flag, String filter, long first, long max, SortCriterion[] order) {
                            return new BrowseResult("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\"/>", 0, 0);
                        }
                    };
                }
            });
            // Registering a local device with a random UDN and the MediaServer device type lets
            // the app discover it as "Empty NAS".
            nas.getRegistry().addDevice(new LocalDevice(new DeviceIdentity(new UDN(UUID.randomUUID())),
                    new UDADeviceType("MediaServer", 1), new DeviceDetails("Empty NAS"), directory));

            ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_server, 0);
            assertTrue(Device.waitFor(() -> Device.describe(main.getWindow().getDecorView()).contains("Empty NAS"), 20000));
            assertTrue(DlnaRig.clickRow(main.findViewById(android.R.id.list), "Empty NAS"));
            Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
            MediaContentsActivity contents = Robolectric.buildActivity(MediaContentsActivity.class, open).setup().get();
            // An empty root only shows the "no song" toast. The wait below checks that the
            // toolbar's progress wheel is hidden afterwards.
            assertTrue(Device.waitFor(() -> contents.getString(R.string.no_song).equals(ShadowToast.getTextOfLatestToast()), 10000));
            assertTrue(Device.waitFor(() -> !contents.findViewById(R.id.toolbar_progress_wheel).isShown(), 5000));
            // The screen stays open instead of closing on the empty result.
            assertFalse(contents.isFinishing());
        } finally {
            nas.shutdown();
        }
    }
}
