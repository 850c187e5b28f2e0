/*
 * Subclasses SlidingPanelActivity without adding or overriding any member.
 */
package com.lge.media.lgsmartspeaker.setup;

import com.lge.media.lgsmartspeaker.SlidingPanelActivity;

public class SetupStepActivity extends SlidingPanelActivity {
}
