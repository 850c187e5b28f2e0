/*
 * Receives the current ad breaks, or null, and refresh calls.
 */
package com.google.android.gms.b.c;

import com.google.android.gms.cast.AdBreakInfo;

import java.util.List;

public interface ap {
    void a(List<AdBreakInfo> adBreaks);
    void b();
    void a();
}
