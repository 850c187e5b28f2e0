/*
 * Media route discovery fragment subclass that adds no behaviour of its own.
 */
package com.lge.media.lgsmartspeaker;

import android.support.v7.app.MediaRouteDiscoveryFragment;

public class DiscoveryFragment extends MediaRouteDiscoveryFragment {
}
