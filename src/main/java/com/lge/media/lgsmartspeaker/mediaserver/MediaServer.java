/*
 * Publishes the device as a UPnP media server and serves its audio and image files over HTTP. The
 * constructor builds a jupnp LocalDevice with the content directory service, then starts an
 * AndroidAsync HTTP server on the local IP. Each GET or HEAD path is looked up in BrowseNodeCache,
 * and an item node's parent id is used as the file path to send. The static port is shared with
 * MediaItem2's URL builders: each IOException moves it up one step, to at most 8202, and stop
 * resets it to 8192.
 */
package com.lge.media.lgsmartspeaker.mediaserver;

import android.os.Build;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.http.server.AsyncHttpServer;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.lge.media.lgsmartspeaker.upnp.BrowseNode;
import com.lge.media.lgsmartspeaker.upnp.BrowseNodeCache;
import com.lge.media.lgsmartspeaker.upnp.MediaContentDirectoryService;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jupnp.binding.annotations.AnnotationLocalServiceBinder;
import org.jupnp.model.DefaultServiceManager;
import org.jupnp.model.ValidationException;
import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.DeviceIdentity;
import org.jupnp.model.meta.Icon;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.meta.ManufacturerDetails;
import org.jupnp.model.meta.ModelDetails;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDN;

public class MediaServer {
    /**
     * Static and changed at run time by handleError and stop; MediaItem2 reads it when it builds
     * item URLs.
     */
    public static int port = 8192;
    // Matches the "audio-item-" or "image-item-" prefix at the start of a path
    private static final String ITEM_PREFIX_REGEX = "^(" + "audio-item-".replace("-", "\\-") + "|"
            + "image-item-".replace("-", "\\-") + ")";
    // Matches a full item path: prefix, device UUID and numeric item id
    private static final String ITEM_ID_REGEX = ITEM_PREFIX_REGEX
            + "[a-fA-F0-9]{8}\\-[a-fA-F0-9]{4}\\-[a-fA-F0-9]{4}\\-[a-fA-F0-9]{4}\\-[a-fA-F0-9]{12}\\-\\d+";
    private AsyncHttpServer server;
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

    private void handleRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
        // Strips the leading slash, e.g. /audio-item-<uuid>-42 becomes audio-item-<uuid>-42, which
        // is the BrowseNodeCache key.
        String uri = request.getPath().replaceFirst("/", "");
        String mimeType;

        // Try to rewrite item path if no match with current device is found.
        if (!isItemPath(uri)) {
            // A path that does not match the full pattern, such as one with a different UUID, is
            // rebuilt with this device's UDN. A path without a known prefix becomes an empty
            // string.
            uri = rewriteItemPath(uri);
        }

        mimeType = null;
        String filePath = null;
        if (BrowseNodeCache.containsNode(uri)) {
            BrowseNode node = BrowseNodeCache.getNode(uri);
            if (node != null && node.isItem()) {
                // Only item nodes are served; for these, parentId holds the file path.
                filePath = node.getParentId();
            }
        }

        if (filePath != null) {
            File file = new File(filePath);

            try {
                // The MIME type comes from the lower-cased extension of the canonical path; no
                // extension, or an unknown one, falls back to application/octet-stream.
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

            response.setContentType(mimeType);
            String method = request.getMethod();

            // GET sends the file; only image responses are explicitly ended afterwards.
            if (method.equals("GET")) {
                response.sendFile(file);

                if (mimeType.startsWith("image")) {
                    response.end();
                }
            }

            // HEAD returns only headers, with the file length and byte-range support.
            if (method.equals("HEAD")) {
                com.koushikdutta.async.http.Headers headers = response.getHeaders();
                headers.set("Accept-Ranges", "bytes");
                headers.set("Content-Length", String.valueOf(file.length()));
                response.end();
            }
        } else {
            // Any path that does not resolve to an item node gets a 404.
            response.code(404);
            response.send("Error 404, file not found.");
            response.end();
        }
    }

    /**
     * Each IOException raises the static port by one and listens again, so ports 8193 to 8202 are
     * tried in turn. Once the port reaches 8202, errors are only logged.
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
     * Keeps the prefix and the digits after the last dash, and puts this device's UDN identifier
     * between them, e.g. audio-item-<other uuid>-42 becomes audio-item-<this uuid>-42. Input
     * without a known prefix returns an empty string.
     */
    private String rewriteItemPath(String path) {
        String newPath = "";

        Pattern pattern = Pattern.compile(ITEM_PREFIX_REGEX);
        Matcher matcher = pattern.matcher(path);
        if (matcher.find()) {
            newPath = path.substring(matcher.start(), matcher.end());
            newPath += getDevice().getIdentity().getUdn().getIdentifierString();
            newPath += "-" + path.substring(path.lastIndexOf("-") + 1);
        }

        return newPath;
    }

    private void initServer() {
        server = new AsyncHttpServer();

        HttpServerRequestCallback handler = (request, response) -> handleRequest(request, response);

        // Route HEAD requests and all other requests to the same handler
        server.addAction("HEAD", "[\\w/\\-]*", handler);
        // Both routes accept only paths made of word characters, slashes and dashes.
        server.get("[\\w/\\-]*", handler);
        server.setErrorCallback(ex -> handleError(ex));

        startServer();
    }

    private void startServer() {
        // Binds only the local address (the "speaker.localAddress" setting when there is no wlan0).
        try {
            AsyncServer.getDefault().listen(InetAddress.getByName(AppUtils.getLocalIpAddress()), port, server.getListenCallback());
        } catch (UnknownHostException e) {
            Log.e("MediaServer", "ex : " + e);
        }
    }

    public void stop() {
        server.stop();
        // Resetting the shared port makes a later server start again from 8192.
        port = 8192;
    }

    public LocalDevice getDevice() {
        return device;
    }
}
