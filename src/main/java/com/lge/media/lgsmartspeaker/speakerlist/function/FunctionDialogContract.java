/*
 * Defines the callbacks a function-selection view receives: current-function changes,
 * function-list changes and retries.
 */
package com.lge.media.lgsmartspeaker.speakerlist.function;

import com.lge.media.lgsmartspeaker.RetryCallback;

public interface FunctionDialogContract {
    interface Listener extends RetryCallback {
        void onCurrentFunctionChanged();

        void onFunctionListChanged();
    }
}
