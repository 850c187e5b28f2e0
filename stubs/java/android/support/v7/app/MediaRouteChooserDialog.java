// Stand-in for MediaRouter v7's android.support.v7.app.MediaRouteChooserDialog
// (com.android.support:mediarouter-v7, not served by any registry).
package android.support.v7.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.support.v7.mediarouter.R;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MediaRouter v7's MediaRouteChooserDialog (com.android.support:mediarouter-v7, not
 * served by any registry): lists the names of the routes that match the selector (the Cast
 * stand-in's devices); choosing one selects it, which starts a Cast session on that device.
 */
public class MediaRouteChooserDialog extends AppCompatDialog {
    private final MediaRouter router;
    private final List<MediaRouter.RouteInfo> routes = new ArrayList<>();
    private MediaRouteSelector selector = MediaRouteSelector.EMPTY;
    private ArrayAdapter<String> adapter;

    private final MediaRouter.Callback callback = new MediaRouter.Callback() {
        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
            refreshRoutes();
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
            refreshRoutes();
        }
    };

    public MediaRouteChooserDialog(Context context) {
        this(context, 0);
    }

    public MediaRouteChooserDialog(Context context, int theme) {
        super(context, theme);
        router = MediaRouter.getInstance(getContext());
    }

    public MediaRouteSelector getRouteSelector() {
        return selector;
    }

    public void setRouteSelector(MediaRouteSelector selector) {
        // A null selector becomes EMPTY in this stub, where the library throws
        // IllegalArgumentException; the stub also does not re-register the callback added in
        // onStart, so discovery keeps the old selector until the next start.
        this.selector = selector != null ? selector : MediaRouteSelector.EMPTY;
        refreshRoutes();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.mr_chooser_title);
        FrameLayout content = new FrameLayout(getContext());
        ListView list = new ListView(getContext());
        list.setId(android.R.id.list);
        TextView empty = new TextView(getContext());
        empty.setId(android.R.id.empty);
        empty.setText(R.string.mr_chooser_no_devices);
        empty.setGravity(Gravity.CENTER);
        int padding = (int) (24 * getContext().getResources().getDisplayMetrics().density);
        empty.setPadding(padding, padding, padding, padding);
        content.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        list.setEmptyView(empty);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            MediaRouter.RouteInfo route = routes.get(position);
            route.select();
            dismiss();
        });
        setContentView(content);
    }

    @Override
    protected void onStart() {
        super.onStart();
        router.addCallback(selector, callback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
        refreshRoutes();
    }

    @Override
    protected void onStop() {
        router.removeCallback(callback);
        super.onStop();
    }

    /** Shows the routes that match the selector, by name. */
    public void refreshRoutes() {
        routes.clear();
        // Matching routes keep the router's order; unlike the library, this stub neither drops the
        // default or disabled routes nor sorts them by name.
        for (MediaRouter.RouteInfo route : router.getRoutes()) {
            if (route.matchesSelector(selector)) {
                routes.add(route);
            }
        }
        if (adapter != null) {
            adapter.clear();
            for (MediaRouter.RouteInfo route : routes) {
                adapter.add(route.getName());
            }
            adapter.notifyDataSetChanged();
        }
    }
}
