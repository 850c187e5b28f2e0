package com.google.android.gms.b.c;

// Maps al values to the case numbers used in ba's switch.
final class bb {
    /**
     * Sized by al.a(); unset slots stay 0 and match no case in ba's switch. A missing constant
     * just leaves its slot 0.
     */
    static final int[] a = new int[al.a().length];

    static {
        try {
            a[al.a - 1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            a[al.b - 1] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
