// Stand-in for MediaRouter v7's android.support.v7.app.MediaRouteDiscoveryFragment
// (com.android.support:mediarouter-v7, not served by any registry).
package android.support.v7.app;

import android.support.v4.app.Fragment;

/**
 * Stand-in for MediaRouter v7's MediaRouteDiscoveryFragment (com.android.support:mediarouter-v7,
 * not served by any registry): a fragment that runs route discovery for a route selector while it
 * is started. No caller gives it a selector, and with an empty selector the real fragment
 * discovers nothing, so the stand-in is the plain fragment.
 */
public class MediaRouteDiscoveryFragment extends Fragment {
}
