/*
 * Publishes the device's music library from MediaStore as a UPnP media server, turning audio rows
 * into MusicTrack items and album art into ImageItem items. Each constructor derives the server
 * UUID, creates the shared MediaServer device if none exists, and calls startSync. startSync may
 * launch a loader thread that runs runScan: genres first, then an optional full track load into
 * the static maps, then a rebuild of the Audio ("2") and Image ("3") containers under root "0" in
 * BrowseNodeCache. A ContentObserver flags ScanThread, which adds tracks modified after
 * lastModified straight into BrowseNodeCache. All state is static and shared by every instance;
 * release and reset stop the threads through stopRequested and clear that state.
 */
package com.lge.media.lgsmartspeaker.mediaserver;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import com.lge.media.lgsmartspeaker.albumart.AlbumArt;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.lge.media.lgsmartspeaker.upnp.BrowseNode;
import com.lge.media.lgsmartspeaker.upnp.BrowseNodeCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.jupnp.model.ModelUtil;
import org.jupnp.model.ValidationException;
import org.jupnp.model.meta.Icon;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.support.model.DIDLObject;
import org.jupnp.support.model.PersonWithRole;
import org.jupnp.support.model.Res;
import org.jupnp.support.model.WriteStatus;
import org.jupnp.support.model.container.Container;
import org.jupnp.support.model.item.ImageItem;
import org.jupnp.support.model.item.MusicTrack;
import org.jupnp.util.MimeType;

public class MediaLibrary {
    /**
     * Highest DATE_MODIFIED seen by either track load. loadNewTracks asks only for rows newer than
     * this, so at 0 its first query returns every music row.
     */
    private static long lastModified;
    private static UUID serverUuid;
    /**
     * Created only while null, so every instance shares one device until release sets it back to
     * null.
     */
    private static MediaServer mediaServerDevice;
    /**
     * Set when a scan fails with SecurityException. It makes the next startSync run a full load
     * even if the base URL has not changed.
     */
    private static volatile boolean forceRefresh;
    private static ContentObserver contentObserver;
    /**
     * MediaStore audio id mapped to its MusicTrack and canonical file path. Only loadAllTracks
     * writes it; the populate methods read it.
     */
    private static Map<Long, Pair<MusicTrack, String>> tracks;
    /**
     * One ImageItem per album id, so tracks on the same album share one image entry. reset does
     * not clear it.
     */
    private static Map<Long, ImageItem> albumArtItems;
    private static Map<Long, Long> trackAlbumIds;
    /**
     * Genre member id mapped to genre name, looked up by the track's MediaStore _ID during both
     * track loads.
     */
    private static Map<Long, String> genres;
    /**
     * An empty value means no scan has run yet. startSync compares it against the current address
     * to decide whether to rescan.
     */
    private static String serverBaseUrl;
    private static final String[] trackColumns = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.MIME_TYPE,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.TRACK,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DATE_MODIFIED
    };
    private static ScanThread scanThread;
    /**
     * Read by the ScanThread loop, the loadNewTracks loop and the populateImageContainer loop. The
     * constructor clears it and requestStop sets it.
     */
    private static volatile boolean stopRequested;
    private Thread loaderThread;
    private static final String[] genreColumns = {
            MediaStore.Audio.Genres._ID,
            MediaStore.Audio.Genres.NAME
    };
    private static final String[] memberColumns = {
            MediaStore.Audio.Genres.Members._ID
    };

    static {
        // Concurrent maps are used because the loader thread and the scan thread write them while
        // others read them.
        tracks = new ConcurrentHashMap<>();
        albumArtItems = new ConcurrentHashMap<>();
        trackAlbumIds = new ConcurrentHashMap<>();
        genres = new ConcurrentHashMap<>();
        serverBaseUrl = "";
    }

    protected MediaLibrary(Context context) {
        serverUuid = deriveUuid(context);
        if (mediaServerDevice == null) {
            try {
                Icon serverIcon = loadIcon(context);
                mediaServerDevice = new MediaServer(serverUuid, serverIcon);
            } catch (ValidationException e) {
                e.printStackTrace();
            }
        }
        // Cleared before startSync, because a stop flag left over from an earlier release would
        // make the new threads exit at once.
        stopRequested = false;
        startSync(context);
    }

    /**
     * Polls every two seconds and rescans newly modified tracks when a rescan was requested.
     */
    private class ScanThread extends Thread {
        /**
         * Written from the ContentObserver callback thread and read here, so it is volatile.
         */
        private volatile boolean rescanRequested;
        private Context context;

        public ScanThread(Context context) {
            this.context = context;
        }

        public void requestRescan() {
            rescanRequested = true;
        }

        @Override
        public void run() {
            while (!stopRequested) {
                if (rescanRequested) {
                    // Cleared before scanning so that a change arriving during the scan sets it
                    // again and causes another pass.
                    rescanRequested = false;
                    // A SecurityException is swallowed. Because the flag is already cleared, the
                    // scan only runs again after the next change notification or startScanThread
                    // call.
                    try {
                        loadGenres(context);
                        loadNewTracks(context, serverUuid, serverBaseUrl);
                    } catch (SecurityException e) {
                    }
                }
                try {
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                    // An interrupt is only logged. The loop ends only when stopRequested is set.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Converts separators to forward slashes, then resolves the canonical path. If resolving
     * fails, the slash-converted form is returned. Empty input is returned without resolving.
     */
    private String resolveCanonicalPath(String rawPath) {
        String path = org.apache.commons.io.FilenameUtils.separatorsToUnix(rawPath);
        if (!TextUtils.isEmpty(path)) {
            try {
                path = new File(path).getCanonicalPath();
            } catch (IOException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * Splits "type/subtype" at the first separator, so "audio/mpeg" becomes audio + mpeg. With no
     * separator, or one at either end, the whole string becomes the subtype under defaultType, so
     * "mp3" becomes audio + mp3.
     */
    private MimeType parseMimeType(String mimeString, String defaultType) {
        if (mimeString != null) {
            int split = mimeString.indexOf(0x2f);
            if (split > 0 && split < mimeString.length() - 1) {
                return new MimeType(mimeString.substring(0, split), mimeString.substring(split + 1));
            }
        }
        return new MimeType(defaultType, mimeString);
    }

    /**
     * Incremental load used by ScanThread. It builds BrowseNodes directly in BrowseNodeCache for
     * rows not cached yet and does not touch the tracks or trackAlbumIds maps.
     */
    private void loadNewTracks(Context context, UUID deviceUuid, String baseUrl) {
        if (context == null) {
            return;
        }
        // Non-music rows are excluded, and only rows with DATE_MODIFIED greater than lastModified
        // are returned.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                trackColumns,
                "is_music <> ? AND date_modified > ?",
                new String[]{
                        "0",
                        Long.toString(lastModified)
                }, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                int titleIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
                int artistIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
                int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                int mimeIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE);
                int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
                int durationIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
                int albumIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM);
                int trackIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TRACK);
                int albumIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID);
                int dateModifiedIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED);
                do {
                    long trackId = cursor.getLong(idIndex);
                    String trackNodeId = "audio-item-" + deviceUuid + "-" + trackId;
                    String trackTitle = cursor.getString(titleIndex);
                    String artistName = cursor.getString(artistIndex);
                    String trackPath = cursor.getString(dataIndex);
                    trackPath = resolveCanonicalPath(trackPath);
                    String mimeString = cursor.getString(mimeIndex);
                    long trackSize = cursor.getLong(sizeIndex);
                    long durationMs = cursor.getLong(durationIndex);
                    int trackNumber = AppUtils.parseSecondHalf(cursor.getInt(trackIndex));
                    String albumName = cursor.getString(albumIndex);
                    long albumId = cursor.getLong(albumIdIndex);
                    long dateModified = cursor.getLong(dateModifiedIndex);
                    // Tracking the maximum keeps already-seen rows out of the next incremental
                    // query.
                    if (lastModified < dateModified) {
                        lastModified = dateModified;
                    }
                    // A track whose node is already cached is skipped, so edits to an existing
                    // track do not rebuild its node here.
                    if (!BrowseNodeCache.containsNode(trackNodeId)) {
                        MimeType trackMime = parseMimeType(mimeString, "audio");
                        // The URL uses serverBaseUrl, while the album art below uses baseUrl.
                        // ScanThread passes serverBaseUrl for both.
                        Res trackRes = new Res(trackMime, trackSize, serverBaseUrl + "/" + trackNodeId);
                        // MediaStore duration is in milliseconds and is cut to whole seconds
                        // before formatting, so 215900 ms gives 215 s.
                        trackRes.setDuration(ModelUtil.toTimeString(durationMs / 1000L));
                        // Parent id "2" is the Audio container that populateAudioContainer
                        // registers. The artist is also attached as a Performer.
                        MusicTrack track = new MusicTrack(
                                trackNodeId,
                                "2",
                                trackTitle,
                                artistName,
                                albumName,
                                new PersonWithRole(artistName, "Performer"),
                                trackRes
                        );
                        // The track number is stored twice: as upnp:originalTrackNumber and as a
                        // DC-namespace TrackNumberProperty.
                        track.addProperty(new DIDLObject.Property.UPNP.ORIGINAL_TRACK_NUMBER(trackNumber));
                        track.addProperty(new TrackNumberProperty(trackNumber));
                        // The genre is only present if loadGenres has already mapped this id.
                        // ScanThread runs loadGenres just before this method.
                        if (genres.containsKey(trackId)) {
                            track.addProperty(new DIDLObject.Property.UPNP.GENRE(genres.get(trackId)));
                        }
                        File artFile = AlbumArt.getAlbumArtFile(albumId);
                        String artNodeId = "image-item-" + deviceUuid + "-" + albumId;
                        // Art is handled only when the file is non-empty and the album's image
                        // node is not cached yet. A new track on an already-cached album gets no
                        // art URI here.
                        if (artFile != null && artFile.length() > 0L && !BrowseNodeCache.containsNode(artNodeId)) {
                            DIDLObject.Property.UPNP.ALBUM_ART_URI artUri = buildAlbumArtUri(baseUrl, deviceUuid, albumId);
                            if (artUri != null) {
                                track.addProperty(artUri);
                            }
                            MimeType artMime = new MimeType("image", "jpeg");
                            Res artRes = new Res(artMime, artFile.length(), baseUrl + "/image-item-" + albumId);
                            ImageItem artItem = new ImageItem(String.valueOf(albumId), "3", "album_art-" + albumId, "", artRes);
                            Res firstRes = artItem.getFirstResource();
                            if (firstRes != null) {
                                String resValue = firstRes.getValue();
                                firstRes.setValue(resValue.substring(resValue.lastIndexOf("/") + 1));
                                ArrayList<Res> resList = new ArrayList<>(1);
                                resList.add(firstRes);
                                artItem.setResources(resList);
                            }
                            // The image node maps its id to the art file's absolute path on disk.
                            BrowseNode artNode = new BrowseNode(artNodeId, artItem, artFile.getAbsolutePath());
                            BrowseNodeCache.putNode(artNodeId, artNode);
                        }
                        BrowseNode trackNode = new BrowseNode(trackNodeId, track, trackPath);
                        BrowseNodeCache.putNode(trackNodeId, trackNode);
                    }
                } while (cursor.moveToNext() &&
                        !stopRequested);
            }
            // The cursor is closed even when it had no rows.
            cursor.close();
        }
    }

    /**
     * Runs on the loader thread. A SecurityException, for example from missing storage access,
     * sets forceRefresh. The containers are still rebuilt from whatever tracks are already held.
     */
    private void runScan(Context context, boolean fullScan, String baseUrl) {
        try {
            loadGenres(context);
            if (fullScan) {
                loadAllTracks(context, serverUuid, baseUrl);
            }
            forceRefresh = false;
        } catch (SecurityException e) {
            forceRefresh = true;
        }
        // The root's child containers are dropped first so that repeated scans do not attach Audio
        // and Image twice.
        clearContainers();
        populateAudioContainer(serverUuid, baseUrl);
        populateImageContainer(context, serverUuid, baseUrl);
    }

    /**
     * Full load with no date filter, cache check or stop check. It only fills tracks and
     * trackAlbumIds; nodes are created later by populateAudioContainer. Ids no longer returned are
     * not removed from the maps here.
     */
    private void loadAllTracks(Context context, UUID deviceUuid, String baseUrl) {
        if (context == null) {
            return;
        }
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                trackColumns,
                "is_music <>?",
                new String[]{
                        "0"
                }, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                int titleIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
                int artistIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
                int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                int mimeIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE);
                int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
                int durationIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
                int albumIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM);
                int trackIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TRACK);
                int albumIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID);
                int dateModifiedIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED);
                do {
                    long trackId = cursor.getLong(idIndex);
                    String trackNodeId = "audio-item-" + deviceUuid + "-" + trackId;
                    String trackTitle = cursor.getString(titleIndex);
                    String artistName = cursor.getString(artistIndex);
                    String trackPath = cursor.getString(dataIndex);
                    trackPath = resolveCanonicalPath(trackPath);
                    String mimeString = cursor.getString(mimeIndex);
                    long trackSize = cursor.getLong(sizeIndex);
                    long durationMs = cursor.getLong(durationIndex);
                    int trackNumber = AppUtils.parseSecondHalf(cursor.getInt(trackIndex));
                    String albumName = cursor.getString(albumIndex);
                    long albumId = cursor.getLong(albumIdIndex);
                    long dateModified = cursor.getLong(dateModifiedIndex);
                    if (lastModified < dateModified) {
                        lastModified = dateModified;
                    }
                    MimeType trackMime = parseMimeType(mimeString, "audio");
                    // This URL is overwritten with the current base URL in populateAudioContainer.
                    Res trackRes = new Res(trackMime, trackSize, baseUrl + "/" + trackNodeId);
                    trackRes.setDuration(ModelUtil.toTimeString(durationMs / 1000L));
                    MusicTrack track = new MusicTrack(
                            trackNodeId,
                            "2",
                            trackTitle,
                            artistName,
                            albumName,
                            new PersonWithRole(artistName, "Performer"),
                            trackRes
                    );
                    track.addProperty(new DIDLObject.Property.UPNP.ORIGINAL_TRACK_NUMBER(trackNumber));
                    track.addProperty(new TrackNumberProperty(trackNumber));
                    if (genres.containsKey(trackId)) {
                        track.addProperty(new DIDLObject.Property.UPNP.GENRE(genres.get(trackId)));
                    }
                    // The album mapping drives the later loop in populateImageContainer.
                    trackAlbumIds.put(trackId, albumId);
                    tracks.put(trackId, new Pair<>(track, trackPath));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    public static boolean isReady() {
        return mediaServerDevice != null;
    }

    /** The phone's own UPnP MediaServer device, which MediaServerUpnpService adds to the registry. */
    public LocalDevice getDevice() {
        return mediaServerDevice.getDevice();
    }

    public static String getUuidString() {
        return serverUuid != null ? serverUuid.toString() : "";
    }

    /**
     * Each call builds a new instance, but all state is static. The root node "0" is reset first
     * if it is missing, because both populate methods attach their containers to it.
     */
    public static MediaLibrary getInstance(Context context) {
        if (!BrowseNodeCache.containsNode("0")) {
            BrowseNodeCache.resetRoot();
        }
        MediaLibrary library = new MediaLibrary(context.getApplicationContext());
        return library;
    }

    /**
     * Creates container "2" under root "0" and raises the root's child count. It then re-registers
     * each held track under the current baseUrl so that changing the address re-points existing
     * items.
     */
    private void populateAudioContainer(UUID deviceUuid, String baseUrl) {
        BrowseNode rootNode = BrowseNodeCache.getRoot();
        Container audioContainer = new Container("2", "0", "Audio", "MusicFlow MediaServer", new DIDLObject.Class("object.container"), 0);
        audioContainer.setRestricted(true);
        audioContainer.setWriteStatus(WriteStatus.NOT_WRITABLE);
        rootNode.getContainer().addContainer(audioContainer);
        rootNode.getContainer().setChildCount(rootNode.getContainer().getChildCount() + 1);
        BrowseNodeCache.putNode("2", new BrowseNode("2", audioContainer));
        for (Map.Entry<Long, Pair<MusicTrack, String>> entry : tracks.entrySet()) {
            String trackNodeId = "audio-item-" + deviceUuid + "-" + entry.getKey();
            MusicTrack track = entry.getValue().first;
            String trackPath = entry.getValue().second;
            // Rewrites the stream URL each time, so a track loaded under an old address gets the
            // new one.
            track.getFirstResource().setValue(baseUrl + "/" + trackNodeId);
            DIDLObject.Property artProp = track.getFirstProperty(DIDLObject.Property.UPNP.ALBUM_ART_URI.class);
            if (artProp != null && artProp.getValue() != null) {
                URI artUri;
                String originalValue = ((URI) artProp.getValue()).toString();
                try {
                    artUri = new URI(baseUrl + "/" + originalValue.substring(originalValue.lastIndexOf("/") + 1));
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    artUri = null;
                }
                artProp.setValue(artUri);
                track.replaceFirstProperty(artProp);
            }
            audioContainer.addItem(track);
            audioContainer.setChildCount(audioContainer.getChildCount() + 1);
            BrowseNode node = new BrowseNode(trackNodeId, track, trackPath);
            BrowseNodeCache.putNode(trackNodeId, node);
        }
    }

    /**
     * Creates container "3" under root "0". For each track whose album has a non-empty art file,
     * it sets the track's ALBUM_ART_URI, then gets or creates the album's ImageItem and registers
     * it. It runs after populateAudioContainer on the same MusicTrack objects, so the audio items
     * carry the art URI.
     */
    private void populateImageContainer(Context context, UUID deviceUuid, String baseUrl) {
        BrowseNode rootNode = BrowseNodeCache.getRoot();
        Container imageContainer = new Container("3", "0", "Image", "MusicFlow MediaServer", new DIDLObject.Class("object.container"), 0);
        imageContainer.setRestricted(true);
        imageContainer.setWriteStatus(WriteStatus.NOT_WRITABLE);
        rootNode.getContainer().addContainer(imageContainer);
        rootNode.getContainer().setChildCount(rootNode.getContainer().getChildCount() + 1);
        BrowseNodeCache.putNode("3", new BrowseNode("3", imageContainer));
        for (Long trackId : trackAlbumIds.keySet()) {
            if (stopRequested) {
                break;
            }
            Long albumId = trackAlbumIds.get(trackId);
            Pair<MusicTrack, String> entry = tracks.get(trackId);
            // This ends the whole loop, not just the current entry, so later albums are not
            // processed in this pass.
            if (entry == null || albumId == null) {
                break;
            }
            MusicTrack trackItem = entry.first;
            File artFile = AlbumArt.getAlbumArtFile(albumId);
            if (artFile != null && artFile.length() > 0L) {
                DIDLObject.Property.UPNP.ALBUM_ART_URI artUri = buildAlbumArtUri(baseUrl, deviceUuid, albumId);
                if (artUri != null) {
                    trackItem.replaceFirstProperty(artUri);
                }
                ImageItem artItem;
                // Reuses the album's cached item, which may have been built under an earlier base
                // URL. Its resource is kept as a bare segment below.
                if (albumArtItems.containsKey(albumId)) {
                    artItem = albumArtItems.get(albumId);
                } else {
                    MimeType artMime = new MimeType("image", "jpeg");
                    Res artRes = new Res(artMime, artFile.length(), baseUrl + "/image-item-" + albumId);
                    artItem = new ImageItem(String.valueOf(albumId), "3", "album_art-" + albumId, "", artRes);
                    albumArtItems.put(albumId, artItem);
                }
                if (artItem != null) {
                    String artItemId = "image-item-" + deviceUuid + "-" + albumId;
                    Res firstRes = artItem.getFirstResource();
                    if (firstRes != null) {
                        String resValue = firstRes.getValue();
                        // On a reused item the value is already a bare segment, so lastIndexOf
                        // gives -1 and substring(0) leaves it unchanged.
                        firstRes.setValue(resValue.substring(resValue.lastIndexOf("/") + 1));
                        ArrayList<Res> resList = new ArrayList<>(1);
                        resList.add(firstRes);
                        artItem.setResources(resList);
                    }
                    // The container is new on every scan, and this check adds each shared album
                    // item only once although many tracks point to it.
                    if (!imageContainer.getItems().contains(artItem)) {
                        imageContainer.addItem(artItem);
                        imageContainer.setChildCount(imageContainer.getChildCount() + 1);
                    }
                    // Node id "image-item-U-7" matches the URI built by buildAlbumArtUri, and the
                    // node maps to the art file path.
                    BrowseNode artNode = new BrowseNode(artItemId, artItem, artFile.getAbsolutePath());
                    BrowseNodeCache.putNode(artItemId, artNode);
                }
            }
        }
    }

    /**
     * Only sets the shared flag; the running loops see it at their next check.
     */
    private void requestStop() {
        stopRequested = true;
    }

    /**
     * Reads a 128x128, 32-bit PNG from the app assets. On an IOException it returns null, which
     * the constructor passes to MediaServer as is.
     */
    private Icon loadIcon(Context context) {
        Icon icon = null;
        InputStream stream = null;
        try {
            stream = context.getAssets().open("ic_launcher.png");
            String iconName = "ic_launcher.png";
            icon = new Icon("image/png", 128, 128, 32, iconName, stream);
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return icon;
    }

    /**
     * Carries the track number as an Integer property in the Dublin Core namespace, alongside the
     * UPnP originalTrackNumber.
     */
    public static class TrackNumberProperty extends DIDLObject.Property<Integer> implements DIDLObject.Property.DC.NAMESPACE {
        public TrackNumberProperty() {
        }

        public TrackNumberProperty(int trackNumber) {
            super(Integer.valueOf(trackNumber), null);
        }
    }

    /**
     * For each genre, in name order ignoring case, queries its music members and maps each member
     * _ID to the genre name. The map is never cleared, so a track listed under two genres keeps
     * the one processed later.
     */
    private void loadGenres(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor genreCursor = resolver.query(
                MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                genreColumns,
                null,
                null,
                "UPPER(name) ASC");
        if (genreCursor != null) {
            if (genreCursor.moveToFirst()) {
                int idIndex = genreCursor.getColumnIndex(MediaStore.Audio.Genres._ID);
                do {
                    Cursor memberCursor = resolver.query(
                            MediaStore.Audio.Genres.Members.getContentUri(
                                    "external",
                                    genreCursor.getLong(idIndex)),
                            memberColumns,
                            "is_music <>?",
                            new String[]{
                                    "0"
                            },
                            "UPPER(title) ASC");
                    if (memberCursor != null) {
                        if (memberCursor.moveToFirst()) {
                            // The genre name is read only when the genre has at least one music
                            // member.
                            String genreName = genreCursor.getString(genreCursor.getColumnIndex(MediaStore.Audio.Genres.NAME));
                            int memberIdIndex = memberCursor.getColumnIndex(MediaStore.Audio.Genres.Members._ID);
                            do {
                                genres.put(memberCursor.getLong(memberIdIndex), genreName);
                            } while (memberCursor.moveToNext());
                        }
                        memberCursor.close();
                    }
                } while (genreCursor.moveToNext());
            }
            genreCursor.close();
        }
    }

    /**
     * Only the root's child container list and count are reset. The nodes "2", "3" and the item
     * nodes in BrowseNodeCache are replaced by later putNode calls, not removed.
     */
    private void clearContainers() {
        Container rootContainer = BrowseNodeCache.getRoot().getContainer();
        rootContainer.setContainers(new ArrayList<>());
        rootContainer.setChildCount(0);
    }

    public DIDLObject.Property.UPNP.ALBUM_ART_URI buildAlbumArtUri(String baseUrl, UUID deviceUuid, long albumId) {
        URI artUri = null;
        try {
            artUri = new URI(baseUrl + "/image-item-" + deviceUuid + "-" + albumId);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return new DIDLObject.Property.UPNP.ALBUM_ART_URI(artUri);
    }

    /**
     * Synchronized so that concurrent callers create at most one scan thread. The thread runs at
     * priority 1, the lowest Java thread priority. Every call queues a rescan and starts the
     * thread if it is not running.
     */
    public synchronized void startScanThread(Context context) {
        if (scanThread == null) {
            scanThread = new ScanThread(context.getApplicationContext());
            scanThread.setPriority(1);
        }
        scanThread.requestRescan();
        if (!scanThread.isAlive()) {
            scanThread.start();
        }
    }

    /**
     * The base URL comes from the current local IP and the server port. A new address alone only
     * republishes the held tracks under that URL. A full load runs on the first start or when
     * forceRefresh is set.
     */
    public void startSync(Context context) {
        String baseUrl = "http://" +
                AppUtils.getLocalIpAddress() +
                ":" +
                MediaServer.port;
        if (!serverBaseUrl.equals(baseUrl) || forceRefresh) {
            // A full scan is needed on the first start or after a failed scan
            boolean wasReset = serverBaseUrl.isEmpty() || forceRefresh;
            serverBaseUrl = baseUrl;
            loaderThread = new Thread(() -> {
                runScan(context, wasReset, baseUrl);
            });
            loaderThread.start();
        }
        // Registered once for the whole process, covering descendant URIs. With no Handler,
        // onChange runs off the main thread.
        if (contentObserver == null) {
            contentObserver = new ContentObserver(null) {
                @Override
                public void onChange(boolean change, Uri uri) {
                    // Only sets the flag; ScanThread picks the change up within its two-second
                    // poll.
                    scanThread.requestRescan();
                }
            };
            context.getContentResolver().registerContentObserver(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    true,
                    contentObserver);
        }
        // Also queues an incremental rescan, which on first start finds every track because
        // lastModified is 0.
        startScanThread(context);
    }

    /**
     * The observer is unregistered first so that no new rescans are queued. Both threads are then
     * stopped and joined, so no scan touches shared state after this returns. Finally the device
     * is stopped and set to null, so the next constructor builds a new one.
     */
    public void release(Context context) {
        if (mediaServerDevice != null || contentObserver != null || scanThread != null || loaderThread != null) {
            if (contentObserver != null) {
                context.getContentResolver().unregisterContentObserver(contentObserver);
                contentObserver = null;
            }
            // Threads are joined only if at least one is still running. stopRequested stays set
            // until the next constructor clears it.
            if ((scanThread != null && scanThread.isAlive()) || (loaderThread != null && loaderThread.isAlive())) {
                requestStop();
                if (scanThread != null) {
                    try {
                        scanThread.join();
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    scanThread = null;
                }
                if (loaderThread != null) {
                    try {
                        loaderThread.join();
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    loaderThread = null;
                }
            }
            if (mediaServerDevice != null) {
                mediaServerDevice.stop();
            }
            mediaServerDevice = null;
        }
    }

    /**
     * Clears the node cache, the track maps and serverBaseUrl, so the next startSync runs a full
     * load. lastModified, genres and albumArtItems are kept.
     */
    public void reset(Context context) {
        release(context);
        BrowseNodeCache.clear();
        tracks.clear();
        trackAlbumIds.clear();
        serverBaseUrl = "";
        forceRefresh = false;
    }

    /**
     * Derives a stable device UUID from the Wi-Fi MAC, device id (before API 23) and ANDROID_ID.
     */
    private static UUID deriveUuid(Context context) {
        long combinedId = 0L;
        // Before API 23, hash codes of the Wi-Fi MAC and the telephony device id are added to the
        // sum. Fixed placeholders are used when either is null.
        if (Build.VERSION.SDK_INT < 23) {
            WifiInfo wifiInfo = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
            String macAddress = wifiInfo != null ? wifiInfo.getMacAddress() : null;
            if (macAddress == null) {
                macAddress = "00:00:00:00:00:00";
            }
            combinedId += macAddress.hashCode();
            String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (deviceId == null) {
                deviceId = "000000000000000";
            }
            combinedId += deviceId.hashCode();
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        // ANDROID_ID is always added, so on API 23 and later it is the only input.
        combinedId += androidId.hashCode();
        try {
            // Hashes the decimal string of the summed ids. The UUID's high 64 bits come from the
            // low 64 bits of the negated digest, and its low 64 bits are the sum itself, so the
            // same inputs always give the same UUID.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.valueOf(combinedId).getBytes());
            BigInteger digestNum = new BigInteger(-1, digest);
            return new UUID(digestNum.longValue(), combinedId);
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 is a required algorithm on every Java platform, so this wrapper only turns
            // the checked exception into an unchecked one.
            throw new RuntimeException(e);
        }
    }
}
