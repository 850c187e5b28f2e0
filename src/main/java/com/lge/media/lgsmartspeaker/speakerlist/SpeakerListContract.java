/*
 * Declares the callbacks a speaker list view offers its presenter: progress visibility and
 * connection retry.
 */
package com.lge.media.lgsmartspeaker.speakerlist;

import com.lge.media.lgsmartspeaker.RetryCallback;

public interface SpeakerListContract {

    interface SpeakerListView extends RetryCallback {

        void setProgressVisible(boolean visible);

        void onRetryConnection();
    }

}
