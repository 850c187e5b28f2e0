/*
 * Shows the cast terms with two tappable phrases inside the description text, each opening
 * GoogleLegalWebActivity with an address and title taken from string resources. Tapping the accept
 * button, wired by the generated binding, calls agree, which stores the consent flags, turns
 * analytics on and hands control back to AgreementActivity.initSlidingPanel.
 */
package com.lge.media.lgsmartspeaker.setup.agreement;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.MediaApplication;
import com.lge.media.lgsmartspeaker.MediaFragment;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.EventLogger;

public class GoogleCastTosFragment extends MediaFragment {
    /**
     * The arguments bundle is empty and is set only so the fragment has non-null arguments.
     */
    public static GoogleCastTosFragment newInstance() {
        GoogleCastTosFragment fragment = new GoogleCastTosFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    void agree() {
        // Accepting the cast terms also turns on the improvement participation and media route
        // button flags, all written in one apply.
        preferences.edit()
                .putBoolean("agree_google_cast", true)
                .putBoolean("user_improvement_participation_enabled", true)
                .putBoolean("key_mediaroute_button_enable", true)
                .apply();

        MediaApplication.getInstance().setAnalyticsEnabled(true);
        // This step is skipped when the fragment is detached. When it is attached, the host must
        // be an AgreementActivity or the cast fails.
        if (getActivity() != null) {
            ((AgreementActivity) getActivity()).initSlidingPanel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventLogger.logMonitorEvent("lg_mf2_monitoring_cast_tos");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_google_cast_service, container, false);
        ButterKnife.bind(this, view);

        TextView textView = (TextView) view.findViewById(android.R.id.title);
        textView.setText(getString(R.string.google_cast_service));

        TextView description = (TextView) view.findViewById(android.R.id.text2);
        SpannableString spannableString = new SpannableString(getString(R.string.google_cast_service_description));

        // Each link range comes from the last occurrence of the phrase in the description. For a
        // phrase of length 16 starting at offset 120, the span covers 120 to 136. The phrase must
        // occur in the description, because a missing phrase gives -1 and setSpan rejects a
        // negative start.
        int indexA = getString(R.string.google_cast_service_description).lastIndexOf(getString(R.string.zz_android_google_cast_service_legal));
        int indexB = getString(R.string.google_cast_service_description).lastIndexOf(getString(R.string.zz_android_google_cast_service_legal)) + getString(R.string.zz_android_google_cast_service_legal).length();

        int indexC = getString(R.string.google_cast_service_description).lastIndexOf(getString(R.string.zz_android_google_cast_privacy_legal));
        int indexD = getString(R.string.google_cast_service_description).lastIndexOf(getString(R.string.zz_android_google_cast_privacy_legal)) + getString(R.string.zz_android_google_cast_privacy_legal).length();

        // The clickable span reads the address and title at tap time and passes them as the extras
        // google_cast and google_cast_title, which GoogleLegalWebActivity reads.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), GoogleLegalWebActivity.class);
                intent.putExtra("google_cast", getResources().getString(R.string.zz_android_settings_google_cast_terms_of_service_address));
                intent.putExtra("google_cast_title", getResources().getString(R.string.zz_android_google_cast_service_legal));
                startActivity(intent);
            }
        }, indexA, indexB, 0);

        if (getContext() != null) {
            spannableString.setSpan(new ForegroundColorSpan(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.google_cast_terms_text)), indexA, indexB, 0);
        }

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), GoogleLegalWebActivity.class);
                intent.putExtra("google_cast", getResources().getString(R.string.zz_android_settings_google_cast_privacy_policy_address));
                intent.putExtra("google_cast_title", getResources().getString(R.string.zz_android_google_cast_privacy_legal));
                startActivity(intent);
            }
        }, indexC, indexD, 0);

        spannableString.setSpan(new ForegroundColorSpan(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.google_cast_terms_text)), indexC, indexD, 0);
        // LinkMovementMethod routes touches to the ClickableSpans; without it the phrases would
        // only be colored.
        description.setMovementMethod(LinkMovementMethod.getInstance());
        // The SPANNABLE buffer type keeps the spans attached to the displayed text.
        description.setText(spannableString, TextView.BufferType.SPANNABLE);

        Button button = (Button) view.findViewById(android.R.id.button1);
        button.setText(R.string.setup_terms_of_use_accept);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The is_agreed flag is written whenever the fragment resumes, before and independent of
        // the accept tap.
        preferences.edit().putBoolean("is_agreed", true).apply();
    }
}
