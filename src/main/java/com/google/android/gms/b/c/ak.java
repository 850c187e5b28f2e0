package com.google.android.gms.b.c;

final class ak {
    // Maps the mode values of al to switch case labels
    static final int[] a = new int[al.a().length];

    static {
        // Each slot is guarded, so a missing al field leaves that entry 0.
        try {
            a[al.b - 1] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            a[al.a - 1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
