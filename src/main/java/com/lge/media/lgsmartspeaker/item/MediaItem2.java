/*
 * Models an audio track with its title, artist, album-art and content URIs, duration, size and
 * file path, and turns it into the URLs and Cast metadata needed to play it on another device.
 * Items are passed around as Parcelables, so writeToParcel and the Parcel constructor must keep
 * the same field order, with null URIs carried as empty strings. For local items, getAudioUrl and
 * getAlbumArtUrl build links to the embedded HTTP server from the local IP, MediaServer.port and
 * the library UUID. resolveMediaId goes the other way and pulls the numeric id back out of such a
 * link. toCastMediaInfo combines these results into one Cast MediaInfo.
 */
package com.lge.media.lgsmartspeaker.item;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;
import com.lge.media.lgsmartspeaker.MediaApplication;
import com.lge.media.lgsmartspeaker.mediaserver.MediaLibrary;
import com.lge.media.lgsmartspeaker.mediaserver.MediaServer;
import com.lge.media.lgsmartspeaker.permission.PermissionChecker;
import com.lge.media.lgsmartspeaker.upnp.BrowseNode;
import com.lge.media.lgsmartspeaker.upnp.BrowseNodeCache;
import com.lge.media.lgsmartspeaker.albumart.AlbumArt;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;

import java.net.InetAddress;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Items are ordered by id, except that two items with negative ids are ordered by their URIs.
 */
public class MediaItem2 extends MediaItem implements Comparable {
    private static final String TAG = "h";
    /**
     * Parcelable requires this creator; it rebuilds items through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<MediaItem2> CREATOR = new Parcelable.Creator<MediaItem2>() {
        public MediaItem2 createFromParcel(Parcel parcel) {
            return new MediaItem2(parcel);
        }

        public MediaItem2[] newArray(int i) {
            return new MediaItem2[i];
        }
    };
    private static final Uri ALBUM_ART_URI_BASE = Uri.parse("content://media/external/audio/albumart");
    /**
     * Column lists for MediaStore audio queries; the first nine columns of both arrays are
     * identical, so their indices match.
     */
    public static final String[] PROJECTION = new String[]{"_id", "title", "artist", "duration", "album", "album_id", "_data", "_size", "mime_type"};
    public static final String[] PROJECTION_WITH_ART = new String[]{"_id", "title", "artist", "duration", "album", "album_id", "_data", "_size", "mime_type", "album_art"};
    protected Uri albumArt;
    protected String artist;
    protected String title;
    protected String dataPath;
    protected long duration;
    /**
     * A value of -1 means no image; the value forms the numeric tail of the image-item path in
     * getAlbumArtUrl.
     */
    protected long imageId;
    protected Uri uri;
    protected long size;
    protected int type;

    /**
     * Reads fields in exactly the order writeToParcel writes them, after the superclass has read
     * its own part.
     */
    protected MediaItem2(Parcel parcel) {
        super(parcel);
        String albumArtUri;
        this.title = "";
        this.albumArt = null;
        this.artist = "";
        this.duration = 0;
        this.imageId = -1;
        this.uri = null;
        this.size = 0;
        this.dataPath = "";
        this.type = 0;
        this.title = parcel.readString();
        this.artist = parcel.readString();
        albumArtUri = parcel.readString();
        // An empty string stands for a null URI, mirroring writeToParcel.
        if (!albumArtUri.isEmpty()) {
            this.albumArt = Uri.parse(albumArtUri);
        } else {
            this.albumArt = null;
        }

        this.duration = parcel.readLong();
        this.imageId = parcel.readLong();
        // The same local variable is reused here for the content URI string.
        albumArtUri = parcel.readString();
        if (!albumArtUri.isEmpty()) {
            this.uri = Uri.parse(albumArtUri);
        } else {
            this.uri = null;
        }

        this.size = parcel.readLong();
        this.dataPath = parcel.readString();

    }

    protected MediaItem2() {
        this.title = "";
        this.albumArt = null;
        this.artist = "";
        this.duration = 0;
        this.imageId = -1;
        this.uri = null;
        this.size = 0;
        this.dataPath = "";
        this.type = 0;
    }

    protected MediaItem2(long id, String name) {
        super(id, name);
        this.title = "";
        this.albumArt = null;
        this.artist = "";
        this.duration = 0;
        this.imageId = -1;
        this.uri = null;
        this.size = 0;
        this.dataPath = "";
        this.type = 0;
    }


    /**
     * Every field is first reset to its default and then overwritten with the argument, so null
     * arguments stay null; getTitle and getArtist map null to an empty string.
     */
    public MediaItem2(long id, String name, String title, Uri albumArt, String artist, long duration, long imageId, Uri uri, long size, String dataPath) {
        super(id, name);
        this.title = "";
        this.albumArt = null;
        this.artist = "";
        this.duration = 0;
        this.imageId = -1;
        this.uri = null;
        this.size = 0;
        this.dataPath = "";
        this.type = 0;
        this.title = title;
        this.albumArt = albumArt;
        this.artist = artist;
        this.duration = duration;
        this.imageId = imageId;
        this.uri = uri;
        this.size = size;
        this.dataPath = dataPath;
    }

    public static Uri buildAlbumArtUri(long albumId) {
        if (albumId != -1) {
            return ContentUris.withAppendedId(ALBUM_ART_URI_BASE, albumId);
        }
        return null;
    }

    /**
     * A null other makes this item sort first (returns -1), unless this item has a negative id and
     * no usable URI, in which case they compare equal.
     */
    public int compareItems(MediaItem2 other) {
        if (other == null) {
            if (this.id < 0) {
                Uri uri = this.uri;
                if (uri == null || uri.toString().isEmpty()) {
                    return 0;
                }
            }
            return -1;
        }

        long otherId = other.getId();
        // When both ids are negative the URIs decide; if either URI is missing or empty, the
        // result is 1.
        if (this.id < 0 && otherId < 0) {
            Uri uri = this.uri;
            if (uri != null && !uri.toString().isEmpty() && other.getUri() != null && !other.getUri().toString().isEmpty()) {
                return this.uri.compareTo(other.getUri());
            }
            return 1;
        }
        // Otherwise the ids are compared as numbers, e.g. ids 3 and 7 give -1.
        return Long.valueOf(this.id).compareTo(Long.valueOf(other.getId()));
    }

    public Uri getAlbumArtUri() {
        return albumArt;
    }

    /**
     * A non-http URI is returned as its own string. For an http URI, the node keyed
     * audio-item-<uuid>-<id> is looked up in BrowseNodeCache and its parent id is returned, which
     * MediaServer.handleRequest also treats as the file path. The result is null when the id or
     * the node cannot be found.
     */
    public String toResourceUrl(InetAddress address) {
        if (uri != null) {
            String resUrl = uri.toString();
            if (resUrl.startsWith("http")) {
                long id = resolveMediaId(address);
                if (id >= 0) {
                    String uuid = MediaLibrary.getUuidString();
                    BrowseNode node = BrowseNodeCache.getNode("audio-item-" + uuid + "-" + id);
                    if (node != null) {
                        return node.getParentId();
                    }
                }
                return null;
            }
            return resUrl;
        }
        return null;
    }

    public long resolveMediaId(InetAddress host) {
        if (host == null) {
            return -1;
        }

        if (this.id != -1) {
            return this.id;
        }

        if (uri != null) {
            String resUrl = uri.toString();
            if (resUrl.startsWith("http")) {
                if (resUrl.contains(host.getHostAddress() + ":" + MediaServer.port)) {
                    String uuid = MediaLibrary.getUuidString();
                    String prefix = "audio-item-" + uuid + "-";
                    int pos = resUrl.lastIndexOf(prefix);
                    if (pos != -1) {
                        try {
                            // Everything after the prefix must be a number; any trailing text
                            // makes parsing fail and yields -1.
                            return Long.parseLong(resUrl.substring(pos + prefix.length()));
                        } catch (NumberFormatException e) {
                            Log.e(TAG, "Media ID has wrong format.");
                            return -1;
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * An http album-art URI is returned as is. Any other URI is replaced by a link to the local
     * server's image-item path keyed by imageId. No album art gives an empty string.
     */
    public String getAlbumArtUrl() {
        if (albumArt != null) {
            String url = albumArt.toString();
            if (url.startsWith("http")) {
                return url;
            }
            String localAddress = AppUtils.getLocalIpAddress();
            String uuid = MediaLibrary.getUuidString();
            return "http://" + localAddress + ":" + MediaServer.port + "/image-item-" + uuid + "-" + imageId;
        }
        return "";
    }

    /**
     * Starts from the stored album art. Only for an http URI with a resolvable id and storage
     * permission does it query MediaStore for that id's album_id and switch to the album-art URI
     * built from it. If the query finds no row, the stored art is kept.
     */
    public Uri resolveAlbumArt(InetAddress host) {
        Uri uri = albumArt;
        Uri uri2 = this.uri;
        if (uri2 != null) {
            String resUrl = uri2.toString();
            long id = resolveMediaId(host);
            if (!resUrl.startsWith("http") || id == -1 || !PermissionChecker.hasStoragePermission()) {
                return AlbumArt.toFileUri(uri);
            }
            Cursor cur = MediaApplication.getInstance().getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{"_id", "album_id"},
                    "_id = ?",
                    new String[]{String.valueOf(id)},
                    null);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    // An album_id of -1 makes buildAlbumArtUri return null, which replaces the
                    // stored art with null.
                    uri = buildAlbumArtUri(cur.getLong(cur.getColumnIndex("album_id")));
                }
                cur.close();
            }
        }
        return AlbumArt.toFileUri(uri);
    }

    public String getAudioUrl() {
        Uri uri = this.uri;
        if (uri != null) {
            String url = uri.toString();
            if (url.startsWith("http")) {
                return url;
            }
            String localAddress = AppUtils.getLocalIpAddress();
            String uuid = MediaLibrary.getUuidString();
            return "http://" + localAddress + ":" + MediaServer.port + "/audio-item-" + uuid + "-" + this.id;
        }
        return "";
    }

    @Override
    public int compareTo(Object o) {
        // Because of the cast, an argument that is not a MediaItem2 throws ClassCastException.
        return compareItems((MediaItem2) o);
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getSize() {
        return size;
    }

    public String getDataPath() {
        return this.dataPath;
    }

    public String getArtist() {
        return artist == null ? "" : artist;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    /** The track's own title (MediaItem's), as getTitle() here gives the album. */
    public String getTrackTitle() {
        return super.getTitle();
    }

    public long getDuration() {
        return duration;
    }

    public long getImageId() {
        return imageId;
    }

    public MediaInfo toCastMediaInfo() {
        JSONObject customData = new JSONObject();
        try {
            // itemId is -1 when resolveMediaId gets a null address or cannot recover the id.
            customData.put("itemId", resolveMediaId(AppUtils.getWifiAddress()));
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        Uri albumArtUri = null;
        String albumArtUrlStr = getAlbumArtUrl();
        if (!TextUtils.isEmpty(albumArtUrlStr)) {
            albumArtUri = Uri.parse(albumArtUrlStr);
        }
        // Type 3 is the Cast music-track metadata type.
        MediaMetadata mediaMetadata = new MediaMetadata(3);
        mediaMetadata.putString("com.google.android.gms.cast.metadata.TITLE", getTrackTitle());
        mediaMetadata.putString("com.google.android.gms.cast.metadata.SUBTITLE", getTrackTitle());
        mediaMetadata.putString("com.google.android.gms.cast.metadata.ALBUM_ARTIST", getArtist());
        mediaMetadata.putString("com.google.android.gms.cast.metadata.ARTIST", getArtist());
        // Album title comes from getTitle, while title and subtitle both use the track title from
        // the superclass.
        mediaMetadata.putString("com.google.android.gms.cast.metadata.ALBUM_TITLE", getTitle());
        // Album art is attached only when getAlbumArtUrl returns a non-empty string.
        if (albumArtUri != null) {
            WebImage image = new WebImage(albumArtUri);
            mediaMetadata.addImage(image);
            mediaMetadata.addImage(image);
        }
        // Stream type 1 is the Cast buffered stream type; the content type is generic audio.
        return new MediaInfo.Builder(getAudioUrl())
                .setContentType("audio/*")
                .setStreamType(1)
                .setMetadata(mediaMetadata)
                .setCustomData(customData)
                .build();
    }

    @Override
    public String toString() {
        return "Id: " + this.id + ", Title:" + this.title + ", Artist: " + this.artist + ", Duration: " + this.duration;
    }

    /**
     * Field order must match the Parcel constructor, and null URIs are written as empty strings.
     * The type field is not written, so it is 0 after unparceling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        dest.writeString(this.artist);
        String albumArtUri = albumArt != null ? albumArt.toString() : "";
        dest.writeString(albumArtUri);
        dest.writeLong(duration);
        dest.writeLong(imageId);
        albumArtUri = uri != null ? uri.toString() : "";
        dest.writeString(albumArtUri);
        dest.writeLong(size);
        dest.writeString(dataPath);
    }
}
