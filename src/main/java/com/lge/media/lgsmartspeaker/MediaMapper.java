/*
 * Converts a value of type T into a MediaItem subtype MEDIA.
 */
package com.lge.media.lgsmartspeaker;

import com.lge.media.lgsmartspeaker.item.MediaItem;

public interface MediaMapper<T, MEDIA extends MediaItem> {
    MEDIA toMedia(T type);
}
