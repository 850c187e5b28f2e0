package com.lge.media.lgsmartspeaker.mediaserver;

import android.os.Build;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.b.a.c.c.d;
import com.b.a.c.c.g;
import com.lge.media.lgsmartspeaker.upnp.BrowseNode;
import com.lge.media.lgsmartspeaker.upnp.BrowseNodeCache;
import com.lge.media.lgsmartspeaker.upnp.MediaContentDirectoryService;

import java.io.File;
import java.io.IOException;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.fourthline.cling.binding.annotations.AnnotationLocalServiceBinder;
import org.fourthline.cling.model.DefaultServiceManager;
import org.fourthline.cling.model.ValidationException;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.DeviceIdentity;
import org.fourthline.cling.model.meta.Icon;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.LocalService;
import org.fourthline.cling.model.meta.ManufacturerDetails;
import org.fourthline.cling.model.meta.ModelDetails;
import org.fourthline.cling.model.types.UDADeviceType;
import org.fourthline.cling.model.types.UDN;

/**
 * UPnP MediaServer device with a content directory service, plus an HTTP server that serves files
 * registered as item nodes in BrowseNodeCache.
 */
public class MediaServer {
    /**
     * Static and shared with the URLs built in MediaItem2. It moves up on bind errors, to at most
     * 8202, and returns to 8192 on stop.
     */
    public static int port = 8192;
    // Matches the "audio-item-" or "image-item-" prefix at the start of a path
    private static final String ITEM_PREFIX_REGEX = "^(" + "audio-item-".replace("-", "\\-") + "|"
            + "image-item-".replace("-", "\\-") + ")";
    // Matches a full item path: prefix, device UUID and numeric item id
    private static final String ITEM_ID_REGEX = ITEM_PREFIX_REGEX
            + "[a-fA-F0-9]{8}\\-[a-fA-F0-9]{4}\\-[a-fA-F0-9]{4}\\-[a-fA-F0-9]{4}\\-[a-fA-F0-9]{12}\\-\\d+";
    private com.b.a.c.c.a_2 server;
    private LocalDevice device;

    public MediaServer(UUID uuid, Icon icon) throws ValidationException {
        UDADeviceType deviceType = new UDADeviceType("MediaServer", 1);

        DeviceDetails deviceDetails = new DeviceDetails("Music Flow Media Server (" + Build.MODEL + ")",
                new ManufacturerDetails("LG Electronics"),
                new ModelDetails("Music Flow", "Music Flow Media Server", "v1"));

        LocalService<MediaContentDirectoryService> contentDirectoryService;
        AnnotationLocalServiceBinder binder = new AnnotationLocalServiceBinder();
        contentDirectoryService = binder.read(MediaContentDirectoryService.class);
        contentDirectoryService.setManager(
                new DefaultServiceManager<>(contentDirectoryService, MediaContentDirectoryService.class));

        UDN udn = new UDN(uuid);
        device = new LocalDevice(new DeviceIdentity(udn), deviceType, deviceDetails, icon, contentDirectoryService);

        initServer();
    }

    /**
     * Path lookup goes through BrowseNodeCache; the file path is the node's parent id. A missing
     * node, or a node that is not an item, yields 404. Only GET sends the file, and only HEAD sets
     * Accept-Ranges and Content-Length.
     */
    private void handleRequest(com.b.a.c.c.b_2 request, d response) {
        // Only the leading slash is removed: "/audio-item-..." becomes "audio-item-...".
        String uri = request.c().replaceFirst("/", "");
        String mimeType;

        // Try to rewrite item path if no match with current device is found.
        if (!isItemPath(uri)) {
            uri = rewriteItemPath(uri);
        }

        mimeType = null;
        String filePath = null;
        if (BrowseNodeCache.containsNode(uri)) {
            BrowseNode node = BrowseNodeCache.getNode(uri);
            if (node != null && node.isItem()) {
                filePath = node.getParentId();
            }
        }

        if (filePath != null) {
            File file = new File(filePath);

            try {
                // The extension is taken after the last dot of the canonical path and lowercased,
                // so "Song.MP3" maps via "mp3". If there is no extension or the lookup fails, it
                // falls back to application/octet-stream.
                int pos = file.getCanonicalPath().lastIndexOf('.');
                if (pos >= 0) {
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    mimeType = mime.getMimeTypeFromExtension(file.getCanonicalPath().substring(pos + 1).toLowerCase());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (mimeType == null) {
                mimeType = "application/octet-stream";
            }

            response.b(mimeType);
            String method = request.h_();

            if (method.equals("GET")) {
                response.a(file);

                if (mimeType.startsWith("image")) {
                    response.a();
                }
            }

            if (method.equals("HEAD")) {
                com.b.a.c.b_2 headers = response.c();
                headers.b("Accept-Ranges", "bytes");
                headers.b("Content-Length", String.valueOf(file.length()));
                response.d();
            }
        } else {
            response.a(404);
            response.a("Error 404, file not found.");
            response.a();
        }
    }

    /**
     * Only I/O errors trigger a retry on port+1. Starting from 8192, this allows at most 10
     * retries before giving up.
     */
    private void handleError(Exception ex) {
        Log.e("MediaServer", "ex : " + ex);
        // On I/O errors retry on the next port, up to a fixed limit
        if (ex instanceof IOException) {
            if (port < 8202) {
                port++;
                startServer();
            }
        }
    }

    private boolean isItemPath(String path) {
        return Pattern.matches(ITEM_ID_REGEX, path);
    }

    /**
     * Keeps the item prefix and the trailing number but substitutes this device's UDN identifier.
     * For example, "audio-item-<other uuid>-42" becomes "audio-item-<own uuid>-42". Returns ""
     * when the path has no item prefix.
     */
    private String rewriteItemPath(String path) {
        String newPath = "";

        Pattern pattern = Pattern.compile(ITEM_PREFIX_REGEX);
        Matcher matcher = pattern.matcher(path);
        if (matcher.find()) {
            newPath = path.substring(matcher.start(), matcher.end());
            newPath += getDevice().getIdentity().getUdn().getIdentifierString();
            // The id is the text after the last hyphen. The prefix itself contains a hyphen, so
            // lastIndexOf never returns -1 here.
            newPath += "-" + path.substring(path.lastIndexOf("-") + 1);
        }

        return newPath;
    }

    private void initServer() {
        server = new com.b.a.c.c.a_2();

        g handler = (request, response) -> handleRequest(request, response);

        // Route HEAD requests and all other requests to the same handler
        server.a("HEAD", "[\\w/\\-]*", handler);
        // The route accepts only word characters, slashes and hyphens, which covers item paths.
        server.a("[\\w/\\-]*", handler);
        server.a(ex -> handleError(ex));

        startServer();
    }

    private void startServer() {
        server.a(port);
    }

    public void stop() {
        server.a();
        // Resetting the port makes the next server start probe from 8192 again.
        port = 8192;
    }

    public LocalDevice getDevice() {
        return device;
    }
}
