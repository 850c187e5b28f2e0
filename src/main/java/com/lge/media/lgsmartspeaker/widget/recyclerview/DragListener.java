package com.lge.media.lgsmartspeaker.widget.recyclerview;

/**
 * Receives the moves of a list row dragged by the user (MediaRecyclerFragment.attachDragListener).
 */
public interface DragListener {
    /** The dragged row moved from one adapter position to another (never the same position). */
    void onItemMoved(int from, int to);

    /** The drag ended (the touch helper went back to idle). */
    void onDragEnd();
}
