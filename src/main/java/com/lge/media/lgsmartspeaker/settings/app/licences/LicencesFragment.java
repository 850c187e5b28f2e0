/*
 * Shows the bundled open-source licence page from app assets in a WebView. Followed links stay in
 * the same WebView through LicenceWebViewClient, which re-applies focus and the key listener after
 * each load. The Back key pops this fragment off the back stack instead of moving through web
 * history, and the WebView is destroyed when the view goes away.
 */
package com.lge.media.lgsmartspeaker.settings.app.licences;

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

public class LicencesFragment extends BaseSettingsFragment {

    public static LicencesFragment newInstance() {
        return new LicencesFragment();
    }

    private WebView webView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitleRes(R.string.settings_open_source_licences);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_open_source_web, container, false);
        webView = v.findViewById(R.id.web);
        webView.loadUrl("file:///android_asset/opensource.html");
        webView.setWebViewClient(new LicenceWebViewClient());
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
        // Taking focus lets the key listener receive the Back key.
        webView.requestFocus();
        webView.setOnKeyListener(this::handleKey);
    }

    private boolean handleKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Acting only on key release means one press pops only once; the down event returns
            // false and passes through.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                return true;
            }
        }
        return false;
    }

    private class LicenceWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps navigation in this WebView rather than
            // handing it to another app.
            view.loadUrl(url);
            configureWebView(view);
            return true;
        }
    }
}
