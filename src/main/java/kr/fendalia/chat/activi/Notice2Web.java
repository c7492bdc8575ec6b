/*
 * Opens one notice page in a WebView with JavaScript on and caching off. The WebViewClient shows
 * the progress bar while a page loads and keeps every followed link inside the same WebView.
 * onPause and onResume forward to the WebView and set MainAc.isRefreshPending, false on pause and
 * true on resume. onDestroy detaches both clients before destroying the WebView.
 */
package kr.fendalia.chat.activi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.chat.listeners.BaseActivity;
import app.chat.listeners.NoticeWebChromeClient;
import app.util.AppUtil;

import kr.fendalia.chat.MainAc;
import kr.fendalia.chat.R;

/**
 * One notice page (extras bo_table and wr_id) in a WebView, loaded like Web2Contents loads its
 * pages.
 */
public class Notice2Web extends BaseActivity {
    public ProgressBar progressBar;
    public WebView webView;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_contents);
        ((TextView) findViewById(R.id.txt_page_title)).setText(R.string.notice2_title);
        ((RelativeLayout) findViewById(R.id.lay_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        String boTable = intent.getStringExtra("bo_table");
        // A missing extra is null and appears as the text null in the query.
        String wrId = intent.getStringExtra("wr_id");
        progressBar = (ProgressBar) findViewById(R.id.pro);
        webView = (WebView) findViewById(R.id.web1);
        webView.getSettings().setJavaScriptEnabled(true);
        // No cache, as in Web2Contents.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown at every page start, including links followed inside the view.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // INVISIBLE keeps the bar's space in the layout, so the page does not shift.
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation in this WebView
                // instead of handing the URL to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new NoticeWebChromeClient(this));
        webView.loadUrl(AppUtil.getServerUrl(this, "app2") + "/chat/web_g5_one.php?bo_table=" + boTable + "&wr_id=" + wrId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the clients first stops their callbacks, which touch this activity's views,
        // from firing during destroy.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView's processing while the activity is in the background, and onResume
        // restarts it.
        webView.onPause();
        MainAc.isRefreshPending = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        MainAc.isRefreshPending = true;
    }
}
