// Stand-in for the Google Cast SDK's com.google.android.gms.cast.framework.CastButtonFactory (not served by
// any registry).
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.MediaRouteActionProvider;
import android.support.v7.app.MediaRouteButton;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Stand-in for the Google Cast framework's CastButtonFactory (not served by any registry): gives
 * a MediaRouteButton, or the MediaRouteActionProvider of a menu item, the route selector of the
 * app's Cast routes.
 */
public final class CastButtonFactory {
    private CastButtonFactory() {
    }

    public static void setUpMediaRouteButton(Context context, MediaRouteButton mediaRouteButton) {
        if (mediaRouteButton != null) {
            mediaRouteButton.setRouteSelector(CastContext.getSharedInstance(context).getMergedSelector());
        }
    }

    /** Sets up the menu item's MediaRouteActionProvider; the item and its provider must exist. */
    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item == null) {
            throw new IllegalArgumentException("menu doesn't contain a menu item whose ID is " + menuResourceId + ".");
        }
        ActionProvider provider = MenuItemCompat.getActionProvider(item);
        if (!(provider instanceof MediaRouteActionProvider)) {
            throw new IllegalArgumentException("menu item with ID " + menuResourceId + " doesn't have a MediaRouteActionProvider.");
        }
        ((MediaRouteActionProvider) provider).setRouteSelector(CastContext.getSharedInstance(context).getMergedSelector());
        return item;
    }
}
