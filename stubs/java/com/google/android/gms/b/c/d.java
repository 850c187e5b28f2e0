// Stand-in for the Google Cast framework's internal class com.google.android.gms.b.c.d (missing sibling; Cast
// is not served by any registry).
package com.google.android.gms.b.c;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for a Google Cast framework internal class (SDK-internal name, not served by any registry): loads the bitmap of an
 * image URI in the background (content, file and android.resource URIs through the
 * ContentResolver, http(s) only from 127.0.0.0/8), scales it to the wanted size if one is given
 * (cropping to it when asked) and hands it to the callback (null when it failed).
 */
final class d extends AsyncTask<Uri, Void, Bitmap> {
    private static final String TAG = "ImageLoader";

    private final Context a;
    private final int b;
    private final int c;
    private final boolean e;
    private final f h;

    d(Context context, f callback) {
        this(context, 0, 0, false, callback);
    }

    d(Context context, int width, int height, boolean crop, f callback) {
        this.a = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.b = width;
        this.c = height;
        this.e = crop;
        this.h = callback;
    }

    @Override
    protected final Bitmap doInBackground(Uri... uris) {
        if (uris.length != 1 || uris[0] == null) {
            return null;
        }
        Uri uri = uris[0];
        Bitmap bitmap = null;
        try (InputStream in = open(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "could not load " + uri + ": " + e);
        }
        if (bitmap == null || b <= 0 || c <= 0 || isCancelled()) {
            return bitmap;
        }
        float scale = e ? Math.max((float) b / bitmap.getWidth(), (float) c / bitmap.getHeight())
                : Math.min((float) b / bitmap.getWidth(), (float) c / bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (!e) {
            return scaled;
        }
        return Bitmap.createBitmap(scaled, (width - Math.min(b, width)) / 2, (height - Math.min(c, height)) / 2,
                Math.min(b, width), Math.min(c, height));
    }

    private InputStream open(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            if (uri.getHost() == null || !uri.getHost().matches("127\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
                throw new IOException("images are only fetched from 127.0.0.0/8");
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            return connection.getInputStream();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_FILE.equals(scheme)
                || ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            InputStream in = a.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("no stream for " + uri);
            }
            return in;
        }
        throw new IOException("unsupported image URI");
    }

    @Override
    protected final void onPostExecute(Bitmap bitmap) {
        h.a(bitmap);
    }
}
