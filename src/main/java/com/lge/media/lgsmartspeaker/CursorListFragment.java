/*
 * Base list fragment that feeds Cursor results from one or more loaders into a
 * CursorRecyclerAdapter. Loader ids come from onRetryConnection, and onActivityCreated starts them
 * (init on a fresh start, restart after saved state) unless the concrete class carries
 * SkipAutoLoad; without storage permission the permission view is shown instead. Each finished
 * load is swapped into the adapter, and a subclass that is also a MediaMapper gets the adapter's
 * items rebuilt from the new cursor. The cast-state receiver is registered on start or when the
 * page becomes visible, and unregistered on stop or when it is hidden.
 */
package com.lge.media.lgsmartspeaker;

import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.lge.media.lgsmartspeaker.item.MediaItem;
import com.lge.media.lgsmartspeaker.permission.PermissionChecker;
import com.lge.media.lgsmartspeaker.widget.cursor.MediaCursorLoader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class CursorListFragment<MEDIA extends MediaItem, ADAPTER extends CursorRecyclerAdapter<MEDIA, ?>> extends MediaRecyclerFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Kept at runtime because onActivityCreated reads it by reflection on the concrete class; a
     * class marked with it gets no loaders started there, though disableCoachMark still restarts
     * them.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface SkipAutoLoad {}

    /** return the adapter shown by this list */
    protected abstract ADAPTER getTagName();

    /** return loader ids array. each loader ids are set different */
    protected int[] onRetryConnection() {
        // Default is a single loader with id 0; LoaderManager keys loaders by id, so a subclass
        // running several queries has to return distinct ids or they share one loader.
        return new int[] {0};
    }

    /**
     * The adapter drops its reference and unregisters its observers from the outgoing cursor
     * through swapCursor(null).
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        ((CursorRecyclerAdapter) adapter).swapCursor(null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        ((CursorRecyclerAdapter) adapter).swapCursor(data);
        showProgress();

        // After swapCursor has installed the new cursor, a fragment that also maps rows to media
        // items has the adapter's item list rebuilt from that cursor.
        if (this instanceof MediaMapper) {
            ((CursorRecyclerAdapter) adapter).registerEmptyStateObserver((MediaMapper) this);
        }

        if (loader instanceof MediaCursorLoader) {
            ((MediaCursorLoader) loader).attachObserver(data);
        }
    }

    protected synchronized void disableCoachMark() {
        // Restarts every loader so the data is queried again. Without storage permission nothing
        // loads and the permission view is shown.
        if (isAdded()) {
            if (PermissionChecker.hasStoragePermission()) {
                LoaderManager lm = getLoaderManager();
                // restartLoader discards any existing loader for the id and queries again, unlike
                // initLoader, which would reuse it.
                final int[] ids = onRetryConnection();
                for (int id : ids) {
                    lm.restartLoader(id, null, this);
                }
            } else {
                showPermissionView();
            }
        }
    }

    @Override
    protected MediaRecyclerAdapter dismissCoachMarkIfShown() {
        return getTagName();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The check is made on the runtime subclass, which works only because SkipAutoLoad has
        // runtime retention.
        if (!getClass().isAnnotationPresent(SkipAutoLoad.class)) {
            if (PermissionChecker.hasStoragePermission()) {
                for (int id : onRetryConnection()) {
                    LoaderManager loaderManager = getLoaderManager();
                    // A fresh start uses initLoader, which reuses or creates the loader for the
                    // id; after saved state the loader is restarted so a new query runs.
                    if (savedInstanceState == null) {
                        loaderManager.initLoader(id, null, this);
                    } else {
                        loaderManager.restartLoader(id, null, this);
                    }
                }
            } else {
                showPermissionView();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The cast route item and the search item are stored in inherited fields before
        // setupCoachMarks runs, so coach marks are set up after both are filled.
        inflater.inflate(R.menu.ab_global, menu);
        mediaRouteMenuItem = AppUtils.setUpCastMenuItem(menu);
        mediaRouteMenuItemHidden = menu.findItem(R.id.media_search_menu_item);
        setupCoachMarks();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearActivityListener();
    }

    /**
     * LocalBroadcastManager needs a context, so a detached fragment registers nothing.
     */
    private void registerCastReceiver() {
        if (getActivity() != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("googlecast_state_change");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(castStateReceiver, filter);
        }
    }

    private void unregisterCastReceiver() {
        // Any exception from unregistering is printed and swallowed, so onStop and the visibility
        // change carry on.
        try {
            if (getActivity() != null) {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(castStateReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        registerCastReceiver();
    }

    @Override
    public void onStop() {
        unregisterCastReceiver();
        removeLayoutListener();
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A hidden page stops listening for cast changes and removes its layout listener, the same as on
        // stop.
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            registerCastReceiver();
        } else {
            unregisterCastReceiver();
            removeLayoutListener();
        }
    }
}
