/*
 * Shows a fixed page about casting to a group, inflated from a layout, with one button that passes
 * a fixed package name and the hosting activity to AppUtils.launchApp. For screen readers, the
 * button's content description joins the move-to label with the google_home string.
 */
package com.lge.media.lgsmartspeaker.settings.app.timezone;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.lge.media.lgsmartspeaker.settings.app.BaseSettingsFragment;

public class GoogleCastGroupHowToFragment extends BaseSettingsFragment {
    public static GoogleCastGroupHowToFragment newInstance() {
        return new GoogleCastGroupHowToFragment();
    }

    private void onCoachMarkExitClick(View view) {
        AppUtils.launchApp(getActivity(), "com.google.android.apps.chromecast.app");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setActionBarTitleRes(R.string.settings_google_cast_how_to_cast_to_a_group);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_google_cast_to_groups, container, false);
        // The layout must contain a Button with the id android.R.id.button1.
        Button button = (Button) view.findViewById(android.R.id.button1);
        button.setContentDescription(getString(R.string.label_move_to, getString(R.string.google_home)));

        button.setOnClickListener(this::onCoachMarkExitClick);
        return view;
    }
}
