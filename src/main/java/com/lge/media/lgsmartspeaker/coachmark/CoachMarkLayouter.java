/*
 * Single callback for code that places views inside a coach mark overlay.
 */
package com.lge.media.lgsmartspeaker.coachmark;

public interface CoachMarkLayouter {
    void layoutCoachMarkView();
}
