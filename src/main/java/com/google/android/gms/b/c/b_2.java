/*
 * Loads one image per URI on a background AsyncTask of type d and keeps the resulting Bitmap,
 * passing it to an optional listener c. The fields share state: c is the current URI, d the
 * running task, f the bitmap, and g records that the bitmap arrived. a(Uri) starts a load when the
 * URI changes, keeps the current state when it matches, and clears everything on null. The task is
 * given this object as its f callback, whose a(Bitmap) stores the bitmap. a() resets all of this
 * and drops the listener.
 */
package com.google.android.gms.b.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.android.gms.cast.framework.media.ImageHints;

public final class b_2 implements f {
    private final Context a;
    private final ImageHints b;
    private Uri c;
    private Bitmap f;
    private boolean g;
    private c h;
    private d d;
    private g e;

    public b_2(Context context) {
        // Width and height are both 0, so a(Uri) takes the d constructor that has no target size.
        this(context, new ImageHints(-1, 0, 0));
    }

    public b_2(Context context, ImageHints imageHints) {
        super();
        this.a = context;
        this.b = imageHints;
        this.e = new g();
        this.b();
    }

    // Cancels a running load and forgets the current image.
    private final void b() {
        if(this.d != null) {
            this.d.cancel(true);
            this.d = null;
        }

        this.c = null;
        this.f = null;
        this.g = false;
    }

    public final void a() {
        this.b();
        this.h = null;
    }

    @Override
    public final void a(Bitmap bitmap) {
        this.f = bitmap;
        this.g = true;
        if(this.h != null) {
            this.h.zza(this.f);
        }

        // Dropping the finished task means a later b() has nothing to cancel.
        this.d = null;
    }

    public final void a(c listener) {
        this.h = listener;
    }

    // Starts loading the given image; returns true when nothing more is to be loaded for it.
    public final boolean a(Uri uri) {
        // Stays false while a load is still pending.
        boolean result = false;
        if(uri == null) {
            this.b();
            result = true;
        }
        else if(uri.equals(this.c)) {
            // For the same URI a task is already running or has finished, so no second task
            // starts; the result is true only once g is set.
            if(this.g) {
                result = true;
            }
        }
        else {
            this.b();
            this.c = uri;
            // If either dimension is 0 there is no target size; for example, the default hints
            // from the one-argument constructor take this branch.
            if((this.b.getWidthInPixels() == 0) || (this.b.getHeightInPixels() == 0)) {
                Context context = this.a;
                this.d = new d(context, this);
            }
            else {
                Context context = this.a;
                int width = this.b.getWidthInPixels();
                int height = this.b.getHeightInPixels();
                this.d = new d(context, width, height, false, this);
            }

            d task = this.d;
            Uri[] uris = new Uri[1];
            uris[0] = this.c;
            // Uses the shared thread pool so that loaders run in parallel instead of queueing on
            // AsyncTask's serial default executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uris);
        }

        return result;
    }
}
