/*
 * Opened by RegisterActivity's terms link; it returns no result and closes on the toolbar's up
 * arrow.
 */
package com.synelio.calus.customer.login;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.synelio.calus.customer.R;

/**
 * Shows the page of the "url" extra under a Toolbar titled with the "title" extra.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));

        WebView webView = (WebView) findViewById(R.id.webView);
        // Without a WebViewClient a tapped link would be handed to an outside browser app; the
        // plain client keeps navigation inside this view.
        webView.setWebViewClient(new WebViewClient());
        // Loading starts in onCreate, so each new instance of the screen fetches the page again.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
