/*
 * Request-source type that adds nothing beyond the LoadCallback methods.
 */
package com.lge.media.lgsmartspeaker.setup.common;

import com.lge.media.lgsmartspeaker.LoadCallback;

public interface SpeakerRequestSource extends LoadCallback {
}
