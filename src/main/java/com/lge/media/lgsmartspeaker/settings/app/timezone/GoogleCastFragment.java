/*
 * Shows the Cast settings menu from a string array. A tap at positions 0 to 3 opens a web page or
 * a further Cast screen. An image button, made visible in the content view, opens a web page of
 * its own. The rows carry no switches, so onToggle does nothing. The list is filled in onCreate,
 * and the title is set once the activity exists.
 */
package com.lge.media.lgsmartspeaker.settings.app.timezone;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.lge.media.lgsmartspeaker.MediaFragment;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.settings.SettingsItem;
import com.lge.media.lgsmartspeaker.settings.SettingsRecyclerAdapter;
import com.lge.media.lgsmartspeaker.settings.SettingsRecyclerFragment;
import com.lge.media.lgsmartspeaker.settings.app.AppSettingsAdapter;

public class GoogleCastFragment extends SettingsRecyclerFragment implements SettingsRecyclerAdapter.ItemViewHolder.ItemListener {

    public static GoogleCastFragment newInstance() {
        return new GoogleCastFragment();
    }

    /**
     * Passes false for the header flag, so WebViewFragment hides its header and puts the title on
     * the action bar.
     */
    private void onCoachMarkExitClick(View view) {
        WebViewFragment webViewFragment = WebViewFragment.newInstance(
                getResources().getString(R.string.zz_android_settings_google_cast_ready_apps_address),
                getResources().getString(R.string.settings_google_cast_ready_apps),
                false
        );
        replaceFragment(webViewFragment, true);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, RecyclerView.LayoutManager layoutManager, RecyclerView.ItemDecoration itemDecoration, int optimalColumns) {
        // The button is looked up in the view the base class builds; this screen makes it visible
        // and gives it a click action.
        View base = super.createContentView(inflater, container, layoutManager, itemDecoration, optimalColumns);
        ImageButton button = (ImageButton) base.findViewById(R.id.button_chromecast_enabled_app);
        button.setVisibility(View.VISIBLE);

        button.setOnClickListener(this::onCoachMarkExitClick);
        return base;
    }

    @Override
    public void onToggle(int position, boolean switchOn) {
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        MediaFragment newFragment = null;
        // Positions follow the order of setting_google_cast: position 0 opens a web page, and 1 to
        // 3 open further settings screens.
        switch (position) {
            case 0:
                newFragment = WebViewFragment.newInstance(
                        getResources().getString(R.string.zz_android_settings_google_cast_learn_cast_address),
                        getResources().getString(R.string.settings_google_cast_learn_more),
                        false
                );
                break;

            case 1:
                newFragment = GoogleCastGroupsFragment.newInstance();
                break;

            case 2:
                newFragment = GoogleCastLegalFragment.newInstance();
                break;

            case 3:
                newFragment = TimeZoneFragment.newInstance();
                break;

            default:
                // Taps past position 3 return here, so replaceFragment never receives null.
                return;
        }

        replaceFragment(newFragment, true);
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
        // Clearing first keeps repeat calls from doubling the list; each row holds a title only.
        items.clear();

        String[] cast_arrays = getResources().getStringArray(R.array.setting_google_cast);
        for (String item : cast_arrays) {
            SettingsItem setting_google_cast = new SettingsItem();
            setting_google_cast.title = item;
            items.add(setting_google_cast);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setActionBarTitleRes(R.string.settings_google_cast);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Items are ready at creation, before any view is made.
        onContentReady();
    }
}
