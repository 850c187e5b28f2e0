/*
 * Shows a web page inside the app. newInstance stores the url, the title and a header flag as
 * arguments. onCreateView puts the title in its own header or on the action bar, then loads the
 * url with JavaScript on. Tapped links keep loading in the same WebView. The back key pops this
 * screen off the back stack rather than stepping back through page history, and the WebView is
 * destroyed together with the view.
 */
package com.lge.media.lgsmartspeaker.settings.app.timezone;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lge.media.lgsmartspeaker.MediaFragment;
import com.lge.media.lgsmartspeaker.R;

public class WebViewFragment extends MediaFragment {

    private WebView webView;

    /**
     * showTitleLayout is unboxed when stored, so passing null throws NullPointerException.
     */
    public static WebViewFragment newInstance(String url, String title, Boolean showTitleLayout) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        args.putBoolean("show_title_layout", showTitleLayout);

        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_google_cast_web, container, false);

        String title = getArguments().getString("title");
        String url = getArguments().getString("url");

        // With the header shown, the title goes into its TextView; otherwise the header is removed
        // and the title moves to the action bar.
        if (getArguments().getBoolean("show_title_layout")) {
            TextView titleTextView = (TextView) view.findViewById(android.R.id.title);
            titleTextView.setText(title);
        } else {
            LinearLayout header_layout = (LinearLayout) view.findViewById(R.id.header_layout);
            header_layout.setVisibility(View.GONE);

            setActionBarTitle(title);
        }

        webView = (WebView) view.findViewById(R.id.web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        webView.setWebViewClient(new InternalWebViewClient());

        setupWebView(webView);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Releases the WebView when its view goes away; onCreateView makes a new one each time.
        if (webView != null)
            webView.destroy();
        super.onDestroyView();
    }

    private void setupWebView(WebView webView) {
        // The WebView needs focus to receive key events, so that onKey sees the back key.
        webView.setFocusableInTouchMode(true);
        webView.requestFocus();
        webView.setOnKeyListener(this::onKey);
    }

    private boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acting only on ACTION_UP handles each press once rather than on both down and up, and
        // returning true consumes the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_UP) {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
            return true;
        }
        return false;
    }

    private class InternalWebViewClient extends WebViewClient {
        /**
         * Loading the url here and returning true keeps links inside this WebView, and focus is
         * set up again after each navigation.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            setupWebView(view);
            return true;
        }
    }
}
