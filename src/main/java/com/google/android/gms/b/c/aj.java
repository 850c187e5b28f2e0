/*
 * Maps a cast session's stream position onto a seek bar and its time labels, all in milliseconds.
 * h() gives the start offset: 0 for non-live media, and for live streams the section start from
 * metadata, else m(), else the approximate stream position. i() gives the end, so a() is the
 * range, b() the current progress and a(int) turns progress back into a stream position. f() and
 * g() bound the seekable window, and d() and e() test the progress against it with a 10-second
 * margin. Each call re-reads the RemoteMediaClient, so the only kept state is the formatter that
 * a(long) creates on first use.
 */
package com.google.android.gms.b.c;

import android.text.format.DateUtils;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.uicontroller.UIController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class aj extends UIController {
    /**
     * Read once when the class loads. k() can return al.b only while this differs from al.a.
     */
    private static int b = al.b;
    /**
     * Created on the first call that takes the clock-time branch of a(long), then reused.
     */
    private SimpleDateFormat a;

    public aj() {
    }

    /**
     * Drops the sub-second part and formats negative values by their magnitude with a leading
     * minus, so -61500 becomes 61 seconds and "-01:01".
     */
    private static String b(long millis) {
        if (millis >= 0) {
            return DateUtils.formatElapsedTime(millis / 1000);
        }
        String sign = "-";
        String formatted = String.valueOf(DateUtils.formatElapsedTime((-millis) / 1000));
        return new StringBuilder(sign.length() + String.valueOf(formatted).length()).append(sign).append(formatted).toString();
    }

    /**
     * Gives the section start only for a live stream whose media info and metadata both exist and
     * whose metadata holds the section-start key; otherwise null. h() prefers this value, and j()
     * needs it to build a section end.
     */
    private final Long l() {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient != null && remoteMediaClient.hasMediaSession() && remoteMediaClient.isLiveStream()) {
            MediaInfo mediaInfo = remoteMediaClient.getMediaInfo();
            MediaMetadata mediaMetadata = o();
            if (!(mediaInfo == null || mediaMetadata == null) && mediaMetadata.containsKey("com.google.android.gms.cast.metadata.SECTION_START_TIME_IN_MEDIA")) {
                return Long.valueOf(mediaMetadata.zze("com.google.android.gms.cast.metadata.SECTION_START_TIME_IN_MEDIA"));
            }
        }
        return null;
    }

    private final Long m() {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null || !remoteMediaClient.hasMediaSession() || !remoteMediaClient.isLiveStream() || remoteMediaClient.getMediaStatus() == null) {
            return null;
        }
        return null;
    }

    private final Long n() {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null || !remoteMediaClient.hasMediaSession() || !remoteMediaClient.isLiveStream() || remoteMediaClient.getMediaStatus() == null) {
            return null;
        }
        return null;
    }

    /**
     * Null when there is no session or no media info, so callers must check before reading keys.
     */
    private final MediaMetadata o() {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null || !remoteMediaClient.hasMediaSession()) {
            return null;
        }
        MediaInfo mediaInfo = remoteMediaClient.getMediaInfo();
        if (mediaInfo == null) {
            return null;
        }
        return mediaInfo.getMetadata();
    }

    /**
     * A value of -1 counts as absent. A non-null result is what lets k() pick the al.b mode, and
     * a(long) adds it to the time it formats.
     */
    private final Long p() {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null || !remoteMediaClient.hasMediaSession() || !remoteMediaClient.isLiveStream()) {
            return null;
        }
        MediaInfo mediaInfo = remoteMediaClient.getMediaInfo();
        if (mediaInfo == null || mediaInfo.zzj() == -1) {
            return null;
        }
        return Long.valueOf(mediaInfo.zzj());
    }

    /**
     * The range is at least 1, so the seek bar max never drops to 0. Example: h()=5000 and
     * i()=65000 give 60000.
     */
    public final int a() {
        return Math.max((int) (i() - h()), 1);
    }

    /**
     * Reverses the offset that b() subtracts: progress 2000 with h()=5000 gives stream position
     * 7000.
     */
    public final long a(int iProgress) {
        return Long.valueOf((long) iProgress).longValue() + h();
    }

    /**
     * Returns null without a session. Otherwise k() picks the format through ak's table, where its
     * result minus one is the index.
     */
    public final String a(long millis) {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null || !remoteMediaClient.hasMediaSession()) {
            return null;
        }
        // ak maps the mode values of al to the case labels below
        switch (ak.a[k() - 1]) {
            // Elapsed-time format. A live stream with no section start is shown as given;
            // otherwise the offset is removed first, so millis 7000 with h()=5000 shows "00:02".
            case 2:
                if (remoteMediaClient.isLiveStream() && l() == null) {
                    return b(millis);
                }
                return b(millis - h());
            // Clock-time format. It reaches here only when k() returned al.b, which k() does only
            // after p() was non-null. The sum is then printed as 12-hour hh:mm:ss in the device's
            // default time zone.
            case 1:
                millis += p().longValue();
                if (this.a == null) {
                    this.a = new SimpleDateFormat("hh:mm:ss", Locale.US);
                }
                return this.a.format(new Date(millis));
            default:
                return null;
        }
    }

    /**
     * The two h() terms cancel, so this is b() - f() < 10000: the seekable progress sits less than
     * 10 s above the lower bound.
     */
    public final boolean d() {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient != null && remoteMediaClient.hasMediaSession()) {
            if (c()) {
                if (((long) b()) + h() - (((long) f()) + h()) < 10000) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * The offsets cancel again, giving g() - b() < 10000. Example: g()=60000 and b()=52000 leave
     * 8000, so true. an uses this to snap live progress to g().
     */
    public final boolean e() {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient != null && remoteMediaClient.hasMediaSession()) {
            if (c()) {
                long streamStart = ((long) b()) + h();
                if ((((long) g()) + h()) - streamStart < 10000) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Lower bound of the seekable window, in progress units. It is 0 for non-live media and
     * whenever m() is null.
     */
    public final int f() {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null || !remoteMediaClient.hasMediaSession() || !remoteMediaClient.isLiveStream()) {
            return 0;
        }
        Long livePositionStart = m();
        return livePositionStart != null ? co.a((int) (livePositionStart.longValue() - h()), 0, a()) : 0;
    }

    /**
     * Upper bound of the seekable window. It falls back to the full range a() for non-live media
     * or when n() is null.
     */
    public final int g() {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null || !remoteMediaClient.hasMediaSession() || !remoteMediaClient.isLiveStream()) {
            return a();
        }
        Long livePositionEnd = n();
        return livePositionEnd != null ? co.a((int) (livePositionEnd.longValue() - h()), 0, a()) : a();
    }

    /**
     * With a session, non-live media always counts as seekable. A live stream with no media status
     * returns false.
     */
    public final boolean c() {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null || !remoteMediaClient.hasMediaSession()) {
            return false;
        }
        if (!remoteMediaClient.isLiveStream()) {
            return true;
        }
        MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
        if (mediaStatus == null) {
            return false;
        }
        // The result is not used; live streams are never reported as seekable
        mediaStatus.isMediaCommandSupported(2);
        return false;
    }

    /**
     * Non-live media returns 0, so progress equals stream position. For a live stream without
     * section start, the fallback is the current approximate position, which makes b() start near
     * 0.
     */
    public final long h() {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null || !remoteMediaClient.hasMediaSession() || !remoteMediaClient.isLiveStream()) {
            return 0;
        }
        Long sectionStart = l();
        if (sectionStart != null) {
            return sectionStart.longValue();
        }
        Long livePositionStart = m();
        return livePositionStart != null ? livePositionStart.longValue() : remoteMediaClient.getApproximateStreamPosition();

    }

    /**
     * Each fallback returns 1, which keeps a() positive. A live section end from j() is returned
     * as is. All other durations are raised to at least 1.
     */
    public final long i() {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null || !remoteMediaClient.hasMediaSession()) {
            return 1;
        }
        long streamDuration;
        if (remoteMediaClient.isLiveStream()) {
            Long sectionEnd = j();
            if (sectionEnd != null) {
                return sectionEnd.longValue();
            }
            Long livePositionEnd = n();
            streamDuration = livePositionEnd != null ? livePositionEnd.longValue() : remoteMediaClient.getApproximateStreamPosition();

        } else if (remoteMediaClient.isLoadingNextItem()) {

            // While the next queue item loads, its own duration is used rather than the current
            // stream's.
            MediaQueueItem loadingItem = remoteMediaClient.getLoadingItem();

            if (loadingItem == null) {
                return 1;
            }
            MediaInfo media = loadingItem.getMedia();
            if (media == null) {
                return 1;
            }
            streamDuration = media.getStreamDuration();

        } else {
            streamDuration = remoteMediaClient.getStreamDuration();

        }
        return Math.max(streamDuration, 1);
    }

    /**
     * Progress is the stream position minus h(). It goes through co.a first with f() and g() when
     * c() holds, then with 0 and a().
     */
    public final int b() {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null || !remoteMediaClient.hasMediaSession()) {
            return 0;
        }
        // Non-live media that is loading the next item reports 0, so the bar restarts for the new
        // item.
        if (!remoteMediaClient.isLiveStream() && remoteMediaClient.isLoadingNextItem()) {
            return 0;
        }
        int approximateStreamPosition = (int) (remoteMediaClient.getApproximateStreamPosition() - h());
        if (c()) {
            approximateStreamPosition = co.a(approximateStreamPosition, f(), g());
        }
        return co.a(approximateStreamPosition, 0, a());
    }

    /**
     * Section end is section start plus the SECTION_DURATION value: 30000 plus 60000 gives 90000.
     * It is null if either key is missing.
     */
    public final Long j() {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null || !remoteMediaClient.hasMediaSession() || !remoteMediaClient.isLiveStream()) {
            return null;
        }
        MediaMetadata mediaMetadata = o();
        if (mediaMetadata != null && mediaMetadata.containsKey("com.google.android.gms.cast.metadata.SECTION_DURATION")) {
            Long sectionStart = l();
            if (sectionStart != null) {
                return Long.valueOf(sectionStart.longValue() + mediaMetadata.zze("com.google.android.gms.cast.metadata.SECTION_DURATION"));
            }
        }
        return null;
    }

    /**
     * Without a session, or for non-live media, the result is al.a. Only a live stream with a
     * non-null p() and a class field b other than al.a gets al.b.
     */
    public final int k() {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null || !remoteMediaClient.hasMediaSession()) {
            return al.a;
        }
        if (remoteMediaClient.isLiveStream() && b != al.a) {
            if (p() != null) {
                return al.b;
            }
            return al.a;
        }
        return al.a;
    }
}
