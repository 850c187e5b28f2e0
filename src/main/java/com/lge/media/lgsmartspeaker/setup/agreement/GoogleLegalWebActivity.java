/*
 * Displays one legal page. The title and address come from the google_cast_title and google_cast
 * extras set by GoogleCastTosFragment, the page loads into a WebView, and links followed inside it
 * stay in the same view.
 */
package com.lge.media.lgsmartspeaker.setup.agreement;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.SlidingPanelActivity;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;

public class GoogleLegalWebActivity extends SlidingPanelActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_google_cast_web);

        String url = "";
        String activityTitle = "";
        Intent intent = getIntent();
        // Without an intent both values stay empty strings, while a missing extra yields null
        // instead.
        if (intent != null) {
            url = intent.getStringExtra("google_cast");
            activityTitle = intent.getStringExtra("google_cast_title");
        }

        TextView textView = (TextView) findViewById(android.R.id.title);
        textView.setText(activityTitle);

        webView = (WebView) findViewById(R.id.web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(common.web.url.UrlFactory.create(url).toString());
        webView.setWebViewClient(new LinkOpeningWebViewClient());
    }

    @Override
    public void onDestroy() {
        AppUtils.clearTextLineCache();
        if (webView != null) {
            // Destroying the WebView releases its resources before the activity goes away.
            webView.destroy();
        }
        super.onDestroy();
    }

    private static class LinkOpeningWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link in this view and returning true keeps navigation inside the
            // activity instead of handing the link to another app.
            view.loadUrl(url);
            return true;
        }
    }
}
