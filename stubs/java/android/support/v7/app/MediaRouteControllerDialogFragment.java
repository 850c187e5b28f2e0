// Stand-in for MediaRouter v7's android.support.v7.app.MediaRouteControllerDialogFragment
// (com.android.support:mediarouter-v7, not served by any registry).
package android.support.v7.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Stand-in for MediaRouter v7's MediaRouteControllerDialogFragment (com.android.support:mediarouter-v7,
 * not served by any registry): shows the route controller dialog made by onCreateControllerDialog.
 */
public class MediaRouteControllerDialogFragment extends DialogFragment {
    public MediaRouteControllerDialogFragment() {
        setCancelable(true);
    }

    public MediaRouteControllerDialog onCreateControllerDialog(Context context, Bundle savedInstanceState) {
        return new MediaRouteControllerDialog(context);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return onCreateControllerDialog(getContext(), savedInstanceState);
    }
}
