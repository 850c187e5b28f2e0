/*
 * Binds the shared settings list adapter to its ListViewHolder type and adds no behaviour of its
 * own; every list screen in the settings and timezone packages here builds its rows with it.
 */
package com.lge.media.lgsmartspeaker.settings.app;

import android.content.Context;

import com.lge.media.lgsmartspeaker.settings.SettingsItem;
import com.lge.media.lgsmartspeaker.settings.SettingsRecyclerAdapter;

import java.util.List;

public class AppSettingsAdapter extends SettingsRecyclerAdapter<SettingsRecyclerAdapter.ListViewHolder> {

    public AppSettingsAdapter(Context context, List<SettingsItem> items,
            SettingsRecyclerAdapter.ItemViewHolder.ItemListener listener) {
        super(context, items, listener);
    }
}
