/*
 * Shows the Cast legal menu and opens each entry as a web page. onItemClick maps positions 0 to 2
 * to a pair of address and title resources. One shared step then builds the WebViewFragment with
 * the header hidden, so the title goes to the action bar. The rows are title-only with no
 * switches, so onToggle does nothing, and the list is filled in onCreate.
 */
package com.lge.media.lgsmartspeaker.settings.app.timezone;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.settings.SettingsItem;
import com.lge.media.lgsmartspeaker.settings.SettingsRecyclerAdapter;
import com.lge.media.lgsmartspeaker.settings.SettingsRecyclerFragment;
import com.lge.media.lgsmartspeaker.settings.app.AppSettingsAdapter;

public class GoogleCastLegalFragment extends SettingsRecyclerFragment implements SettingsRecyclerAdapter.ItemViewHolder.ItemListener {
    public static GoogleCastLegalFragment newInstance() {
        return new GoogleCastLegalFragment();
    }

    @Override
    public void onToggle(int position, boolean switchOn) {
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // These starting values never reach the web screen, because every case either sets both or
        // returns.
        int stringId = 0;
        String address = null;
        // Positions follow the order of setting_google_cast_legal; each case's address and title
        // must describe the same document.
        switch (position) {
            case 0:
                address = getResources().getString(R.string.zz_android_settings_google_cast_terms_of_service_address);
                stringId = R.string.settings_google_cast_terms_of_service;
                break;

            case 1:
                address = getResources().getString(R.string.zz_android_settings_google_cast_privacy_policy_address);
                stringId = R.string.settings_google_cast_privacy_of_policy;
                break;

            case 2:
                address = getResources().getString(R.string.zz_android_settings_google_cast_open_source_license_address);
                stringId = R.string.settings_open_source_licences;
                break;

            default:
                return;
        }

        // Built once for all three cases, since they differ only in address and title.
        WebViewFragment webViewFragment = WebViewFragment.newInstance(
                address,
                getResources().getString(stringId),
                false
        );
        replaceFragment(webViewFragment, true);
    }

    @Override
    public boolean onItemLongClick(View view, int position, long id) {
        return false;
    }

    @Override
    protected SettingsRecyclerAdapter showCoachMarkIfEnabled() {
        return new AppSettingsAdapter(getActivity(), items, this);
    }

    @Override
    public void onContentReady() {
        // Cleared first so that repeat calls don't double the rows.
        items.clear();

        String[] legal_arrays = getResources().getStringArray(R.array.setting_google_cast_legal);
        for (String item : legal_arrays) {
            SettingsItem settings_group = new SettingsItem();
            settings_group.title = item;
            items.add(settings_group);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setActionBarTitleRes(R.string.settings_google_cast_legal);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        onContentReady();
    }
}
