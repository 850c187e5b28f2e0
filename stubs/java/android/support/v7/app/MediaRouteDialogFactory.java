// Stand-in for MediaRouter v7's android.support.v7.app.MediaRouteDialogFactory
// (com.android.support:mediarouter-v7, not served by any registry).
package android.support.v7.app;

/**
 * Stand-in for MediaRouter v7's MediaRouteDialogFactory (com.android.support:mediarouter-v7, not
 * served by any registry): makes the route chooser and controller dialog fragments of a
 * MediaRouteButton.
 */
public class MediaRouteDialogFactory {
    private static final MediaRouteDialogFactory DEFAULT = new MediaRouteDialogFactory();

    public MediaRouteDialogFactory() {
    }

    public static MediaRouteDialogFactory getDefault() {
        return DEFAULT;
    }

    public MediaRouteChooserDialogFragment onCreateChooserDialogFragment() {
        return new MediaRouteChooserDialogFragment();
    }

    public MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
        return new MediaRouteControllerDialogFragment();
    }
}
