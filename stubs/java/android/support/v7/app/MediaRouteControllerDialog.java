// Stand-in for MediaRouter v7's android.support.v7.app.MediaRouteControllerDialog
// (com.android.support:mediarouter-v7, not served by any registry).
package android.support.v7.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.media.MediaRouter;
import android.support.v7.mediarouter.R;
import android.view.View;

/**
 * Stand-in for MediaRouter v7's MediaRouteControllerDialog (com.android.support:mediarouter-v7,
 * not served by any registry): shows the selected route's name, the media control view of
 * onCreateMediaControlView if any, and a "Stop casting" button that unselects the route (ending
 * the Cast session).
 */
public class MediaRouteControllerDialog extends AlertDialog {
    private final MediaRouter router;

    public MediaRouteControllerDialog(Context context) {
        this(context, 0);
    }

    public MediaRouteControllerDialog(Context context, int theme) {
        super(context, theme);
        router = MediaRouter.getInstance(getContext());
    }

    /** The view shown under the route name; none by default. */
    public View onCreateMediaControlView(Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MediaRouter.RouteInfo route = router.getSelectedRoute();
        setTitle(route != null ? route.getName() : "");
        View mediaControlView = onCreateMediaControlView(savedInstanceState);
        if (mediaControlView != null) {
            setView(mediaControlView);
        }
        setButton(BUTTON_POSITIVE, getContext().getString(R.string.mr_controller_stop_casting),
                (dialog, which) -> router.unselect(MediaRouter.UNSELECT_REASON_STOPPED));
        super.onCreate(savedInstanceState);
    }
}
