/*
 * Shows the privacy policy section of the bundled help page in a WebView. The asset URL is passed
 * through UrlFactory.create before loading. Followed links load in the same WebView through
 * PrivacyWebViewClient, which re-applies focus and the Back key listener each time. Back on key
 * release pops this fragment from the back stack, and the WebView is destroyed with the view.
 */
package com.lge.media.lgsmartspeaker.settings.app.privacy;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.settings.app.BaseSettingsFragment;

import common.web.url.UrlFactory;

public class PrivacyPolicyFragment extends BaseSettingsFragment {

    public static PrivacyPolicyFragment newInstance() {
        return new PrivacyPolicyFragment();
    }

    private WebView webView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitleRes(R.string.privacy_policy);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_open_source_web, container, false);
        webView = v.findViewById(R.id.web);
        // The fragment part selects the privacy_policy anchor within help.html.
        String url = "file:///android_asset/help.html#privacy_policy";
        String loadUrl = UrlFactory.create(url).toString();
        webView.loadUrl(loadUrl);

        webView.setWebViewClient(new PrivacyWebViewClient());
        configureWebView(webView);
        return v;
    }

    @Override
    public void onDestroyView() {
        if (null != webView) {
            webView.destroy();
        }
        super.onDestroyView();
    }

    private void configureWebView(WebView webView) {
        webView.setFocusableInTouchMode(true);
        // Focus is needed so the key listener set next receives Back presses.
        webView.requestFocus();
        webView.setOnKeyListener(this::handleKey);
    }

    private boolean handleKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // The immediate pop removes this screen synchronously, and returning true consumes
                // the event so the WebView does not also handle Back.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                return true;
            }
        }
        return false;
    }

    private class PrivacyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // configureWebView runs again after each followed link, so focus and the Back listener
            // stay in place.
            view.loadUrl(url);
            configureWebView(view);
            return true;
        }
    }
}
