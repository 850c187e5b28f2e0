/*
 * Shows the terms-of-use settings screen by inflating a fixed layout with no data binding, and
 * sets the action bar title to the terms-of-use string once the activity has been created.
 */
package com.lge.media.lgsmartspeaker.settings.app.terms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.settings.app.BaseSettingsFragment;

public class TermsOfUseFragment extends BaseSettingsFragment {

    public static TermsOfUseFragment newInstance() {
        return new TermsOfUseFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitleRes(R.string.settings_terms_of_use);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_terms_of_use, container, false);
    }
}
