/*
 * Declares the refresh callback that RadioInfoController uses to redraw a dialog.
 */
package com.lge.media.lgsmartspeaker.radio.fmmode;

import com.lge.media.lgsmartspeaker.RetryCallback;

public interface RadioView {
    interface RadioViewCallback extends RetryCallback {
        // 뷰 갱신
        void refresh();
    }
}
