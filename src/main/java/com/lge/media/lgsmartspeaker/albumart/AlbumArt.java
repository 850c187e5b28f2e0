/*
 * Resolves album art to image URIs, loads it into image views through Picasso, and keeps a JPEG
 * copy for each album in a private app directory. Content URIs become file URIs through their
 * "_data" column, but only up to API 28 and with storage permission. showAlbumArt remembers these
 * results in a shared concurrent map that clearCache empties. getAlbumArtFile checks the size of a
 * cached file and may rewrite it through saveAlbumArt, which blocks while Picasso fetches a
 * 400x400 bitmap.
 */
package com.lge.media.lgsmartspeaker.albumart;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.lge.media.lgsmartspeaker.MediaApplication;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.item.MediaItem2;
import com.lge.media.lgsmartspeaker.permission.PermissionChecker;
import com.lge.media.lgsmartspeaker.widget.transform.ImageTransform;
import com.lge.media.lgsmartspeaker.widget.transform.ImageTransformB;
import com.lge.media.lgsmartspeaker.widget.transform.RoundedCornersTransform;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AlbumArt {
    public static final String TAG = "a";
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");
    /**
     * Maps a source URI to its resolved file URI. Only non-empty results are stored, so a failed
     * conversion is tried again on the next call.
     */
    private static Map<Uri, Uri> uriCache = new ConcurrentHashMap<>();

    public static Uri resolveArtUri(long id, String artPath) {
        Uri resolvedUri;
        // A file path is only used up to API 28.
        if (artPath != null && !artPath.isEmpty() && Build.VERSION.SDK_INT <= 28) {
            resolvedUri = artPath.startsWith("file:") ? Uri.parse(artPath) : Uri.parse("file:" + artPath);
        } else {
            // On API 29 and above, or with no path, the URI is built from the album id instead.
            resolvedUri = MediaItem2.buildAlbumArtUri(id);
        }
        return resolvedUri;
    }

    /**
     * Non-content URIs, and all URIs when permission is missing or the API is above 28, are
     * returned unchanged. A content URI whose query gives no cursor or no rows gives null.
     */
    public static Uri toFileUri(Uri uri) {
        // Resolves a content URI to a file URI through its "_data" column.
        if (uri != null && uri.toString().startsWith("content") && PermissionChecker.hasStoragePermission()
                && Build.VERSION.SDK_INT <= 28) {
            Cursor cursor = MediaApplication.getInstance().getContentResolver().query(uri, null, null, null, null);
            Uri fileUri = null;
            if (cursor != null) {
                fileUri = cursor.moveToFirst() ? Uri.parse("file:" + cursor.getString(cursor.getColumnIndex("_data"))) : null;
                cursor.close();
            }
            uri = fileUri;
        }
        return uri;
    }

    public static File getAlbumArtFile(long albumId) {
        Context context = MediaApplication.getInstance();
        File cacheDir = context.getDir("album_art", Context.MODE_PRIVATE);

        if (!cacheDir.exists() && !cacheDir.mkdirs()) return null;

        // One file per album; albumId 12 maps to "album_art_cache_12.jpg".
        File cacheFile = new File(cacheDir, "album_art_cache_" + albumId + ".jpg");
        if (cacheFile.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true; // Set to true to decode only the bounds
            // Only the bounds are decoded, so no pixels are allocated. A file that can't be
            // decoded reports -1 for both sizes and so counts as small.
            BitmapFactory.decodeFile(cacheFile.getPath(), options);
            // Either side under 400 counts as small, so a 300x500 file is checked against its
            // source.
            if (options.outWidth < 400 || options.outHeight < 400) {
                boolean storeAlbumArt = false;
                Uri uri = toFileUri(ContentUris.withAppendedId(ALBUM_ART_URI, albumId));
                // If the source can't be resolved to a file, the existing small file is kept.
                if (uri == null || uri.getPath() == null) return cacheFile;
                else {
                    ParcelFileDescriptor fileDescriptor = null;
                    try {
                        fileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
                        if (fileDescriptor != null) {
                            // The same options are reused, so the source's bounds overwrite the
                            // cached file's bounds.
                            BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
                            // If the source is also under 400 on both sides, the cached file is
                            // returned as it is. Otherwise the result of saving decides; an
                            // 800x800 source triggers a rewrite.
                            storeAlbumArt = (options.outWidth < 400 && options.outHeight < 400) || saveAlbumArt(cacheFile, albumId);
                        } else {
                            storeAlbumArt = true;
                        }
                    } catch (FileNotFoundException e) {
                        // No readable source; no file is returned.
                    } finally {
                        try {
                            if (fileDescriptor != null) fileDescriptor.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // A FileNotFoundException leaves the flag false, so null is returned.
                    return storeAlbumArt ? cacheFile : null;
                }
            } else {
                return cacheFile;
            }
        } else {
            // A missing file has length 0, so it gets written here; null comes back only when
            // saving fails.
            return (cacheFile.length() == 0 && !saveAlbumArt(cacheFile, albumId)) ? null : cacheFile;
        }
    }

    public static void clearCache() {
        if (uriCache != null) uriCache.clear();
    }


    /**
     * A null or empty URI loads just the placeholder, with no tag. Otherwise the request is
     * tagged, and the same resource serves as placeholder and error image. fit() waits until the
     * view is measured.
     */
    private static void loadAlbumArt(int placeholder, ImageView imageView, final Uri uri, String tag) {
        RequestCreator requestCreator;
        if (uri == null || uri.toString().isEmpty()) {
            requestCreator = Picasso.with(MediaApplication.getInstance()).load(placeholder);
        } else {
            requestCreator = Picasso.with(MediaApplication.getInstance()).load(uri).tag(tag).placeholder(placeholder).error(placeholder);
        }
        requestCreator.fit().into(imageView);
    }


    /**
     * Both views load the same source. Only the thumbnail gets the callback, and only the shadow
     * is transformed and center-cropped.
     */
    public static void displayAlbumArt(ImageView thumbnail, ImageView shadow, Uri uri, Callback callback) {
        final Context context = MediaApplication.getInstance();
        // Nothing is cached here, so the content query runs on every call.
        final Uri uri2 = toFileUri(uri);
        if (uri2 == null || uri2.toString().isEmpty()) {
            RequestCreator creator1 = Picasso.with(context).load(R.drawable.img_music_album).fit();
            creator1.into(thumbnail, callback);

            RequestCreator creator2 = Picasso.with(context).load(R.drawable.img_music_album)
                    .transform(new RoundedCornersTransform(10))
                    .transform(new ImageTransformB())
                    .transform(new ImageTransform(10)).fit();
            creator2.centerCrop().into(shadow);
        } else {
            RequestCreator creator1 = Picasso.with(context).load(uri2).placeholder(R.drawable.img_music_album).error(R.drawable.img_music_album).fit();
            creator1.into(thumbnail, callback);
            RequestCreator creator2 = Picasso.with(context).load(uri2).transform(new RoundedCornersTransform(10))
                    .transform(new ImageTransformB()).transform(new ImageTransform(10)).fit();
            creator2.centerCrop().into(shadow);
        }

    }

    public static void showAlbumArt(boolean isList, ImageView imageView, Uri uri, String tag) {
        // A lookup happens only for a non-empty URI; a miss gives null.
        Uri fromCache = (uri == null || uri.toString().isEmpty() || uriCache.get(uri) == null) ? null : uriCache.get(uri);
        if (fromCache == null && uri != null && !uri.toString().isEmpty()) {
            fromCache = toFileUri(uri);
            if (fromCache != null && !fromCache.toString().isEmpty()) uriCache.put(uri, fromCache);
        }
        // List rows use the list placeholder; other views use the full album image.
        int res = isList ? R.drawable.img_music_album_list : R.drawable.img_music_album;
        loadAlbumArt(res, imageView, fromCache, tag);
    }

    private static boolean saveAlbumArt(File cacheFile, long albumId) {
        FileOutputStream fos = null;
        Uri uri;
        try {
            // FileOutputStream truncates any existing content before the source is known.
            cacheFile.createNewFile();
            fos = new FileOutputStream(cacheFile);

            uri = toFileUri(ContentUris.withAppendedId(ALBUM_ART_URI, albumId));
            if (uri != null) {
                Bitmap bitmap = null;
                try {
                    // Both memory-cache policies are set, so the bitmap is neither read from nor
                    // kept in Picasso's memory cache. get() blocks until the image is loaded.
                    bitmap = Picasso.with(MediaApplication.getInstance()).load(uri).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).resize(400, 400).get();
                    if (bitmap != null) {
                        // Written as JPEG at quality 60.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                    }
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                } finally {
                    // The bitmap is recycled only after compress has written it.
                    if (bitmap != null) bitmap.recycle();
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }

        // Also reached when the source can't be resolved or no bitmap comes back, which leaves an
        // empty file behind and still reports success.
        return true;
    }
}
