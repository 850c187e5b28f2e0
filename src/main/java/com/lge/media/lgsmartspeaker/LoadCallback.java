/*
 * Callback pair marking the start and the end of a load.
 */
package com.lge.media.lgsmartspeaker;

public interface LoadCallback {
    void onLoadStarted();
    void onLoadFinished();
}
