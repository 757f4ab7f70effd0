package com.fenvefen.restolastminute.b2c;

import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.fenvefen.restolastminute.RestoActivity;

/**
 * Shows a web page, the url extra, under a toolbar with the title extra.
 */
public class WebViewActivity extends RestoActivity {

    Toolbar toolbar;

    WebView webView;

    String title;

    String url;

    void afterViews() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> onNavigateUp());
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        webView.loadUrl(url);
    }
}
