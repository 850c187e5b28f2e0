/*
 * Shows the app's log file as plain text on a settings screen titled with the logs string. The
 * text is read once through AppUtils.readLogFile each time the view is created, so it reflects the
 * file at that moment and does not refresh while the screen stays open.
 */
package com.lge.media.lgsmartspeaker.settings.app.developer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.lge.media.lgsmartspeaker.settings.app.BaseSettingsFragment;

public class LogFragment extends BaseSettingsFragment {

    public static LogFragment newInstance() {
        return new LogFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitleRes(R.string.zz_android_logs);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_log, null);
        TextView textView = view.findViewById(R.id.log_textview);
        textView.setText(AppUtils.readLogFile());
        return view;
    }
}
