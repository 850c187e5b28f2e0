/*
 * Single-method callback interface whose onRetry is invoked to request a retry.
 */
package com.lge.media.lgsmartspeaker;

public interface RetryCallback {
    void onRetry();
}
