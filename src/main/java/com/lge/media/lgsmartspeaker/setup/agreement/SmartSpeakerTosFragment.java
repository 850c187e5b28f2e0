/*
 * Shows the app terms of use as the first agreement step. Tapping accept, wired by the generated
 * binding, calls agree, which records terms_of_use and swaps in GoogleCastTosFragment in the same
 * container. AgreementActivity reads the same flag at start to skip this step later.
 */
package com.lge.media.lgsmartspeaker.setup.agreement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.MediaFragment;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.EventLogger;

public class SmartSpeakerTosFragment extends MediaFragment {
    public static SmartSpeakerTosFragment newInstance() {
        return new SmartSpeakerTosFragment();
    }

    void agree() {
        // The flag is written before the fragment swap, so a restart of AgreementActivity moves
        // straight to the cast terms.
        preferences.edit().putBoolean("terms_of_use", true).apply();

        // A detached fragment has no activity, so the swap is skipped.
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, GoogleCastTosFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventLogger.logMonitorEvent("lg_mf2_monitoring_app_tos");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setup_eula, container, false);
        ButterKnife.bind(this, view);

        TextView textView = (TextView) view.findViewById(android.R.id.title);
        textView.setText(R.string.settings_terms_of_use);

        Button button = (Button) view.findViewById(android.R.id.button1);
        button.setText(R.string.setup_terms_of_use_accept);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // As in the cast fragment, is_agreed is set on every resume, whether or not accept is
        // tapped.
        preferences.edit().putBoolean("is_agreed", true).apply();
    }
}
