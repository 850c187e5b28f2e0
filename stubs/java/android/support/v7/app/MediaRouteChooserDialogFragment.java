// Stand-in for MediaRouter v7's android.support.v7.app.MediaRouteChooserDialogFragment
// (com.android.support:mediarouter-v7, not served by any registry).
package android.support.v7.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.media.MediaRouteSelector;

import java.util.ArrayList;

/**
 * Stand-in for MediaRouter v7's MediaRouteChooserDialogFragment (com.android.support:mediarouter-v7,
 * not served by any registry): shows the route chooser dialog made by onCreateChooserDialog.
 */
public class MediaRouteChooserDialogFragment extends DialogFragment {
    private static final String ARGUMENT_SELECTOR = "selector";

    public MediaRouteChooserDialogFragment() {
        setCancelable(true);
    }

    /** The selector, kept in the arguments so that a re-created fragment has it too. */
    public MediaRouteSelector getRouteSelector() {
        MediaRouteSelector.Builder builder = new MediaRouteSelector.Builder();
        ArrayList<String> categories = getArguments() != null ? getArguments().getStringArrayList(ARGUMENT_SELECTOR) : null;
        if (categories != null) {
            for (String category : categories) {
                builder.addControlCategory(category);
            }
        }
        return builder.build();
    }

    public void setRouteSelector(MediaRouteSelector selector) {
        if (selector == null) {
            throw new IllegalArgumentException("selector must not be null");
        }
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        args.putStringArrayList(ARGUMENT_SELECTOR, new ArrayList<>(selector.getControlCategories()));
        setArguments(args);
    }

    public MediaRouteChooserDialog onCreateChooserDialog(Context context, Bundle savedInstanceState) {
        return new MediaRouteChooserDialog(context);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MediaRouteChooserDialog dialog = onCreateChooserDialog(getContext(), savedInstanceState);
        dialog.setRouteSelector(getRouteSelector());
        return dialog;
    }
}
