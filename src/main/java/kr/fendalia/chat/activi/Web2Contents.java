/*
 * A screen that shows one web page, whose title and URL come from the "goTitle" and "goUrl"
 * extras. The WebViewClient keeps every followed link inside this WebView and shows the progress
 * bar while a page loads. It also toasts load errors. The WebChromeClient feeds the load
 * percentage to the progress bar. The lifecycle methods pause and resume the WebView together with
 * MainAc.isRefreshPending. onDestroy tears the WebView down and nulls the field, so no method may
 * touch webView after that.
 */
package kr.fendalia.chat.activi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.chat.listeners.BaseActivity;

import kr.fendalia.chat.MainAc;
import kr.fendalia.chat.R;

public class Web2Contents extends BaseActivity {
    /**
     * Made visible in onPageStarted and hidden in onPageFinished.
     */
    public ProgressBar progressBar;
    public String pageTitle;
    public String pageUrl;
    public WebView webView;

    @Override
    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_contents);
        TextView txtPageTitle = (TextView) findViewById(R.id.txt_page_title);
        ((RelativeLayout) findViewById(R.id.lay_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Web2Contents.this.finish();
            }
        });
        Intent intent = getIntent();
        intent.getIntExtra("sno", 0);
        pageTitle = intent.getStringExtra("goTitle");
        pageUrl = intent.getStringExtra("goUrl");
        // Both views must be bound before the clients below are installed, because their callbacks
        // use progressBar.
        webView = (WebView) findViewById(R.id.web1);
        progressBar = (ProgressBar) findViewById(R.id.pro);
        txtPageTitle.setText(pageTitle);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Every load goes to the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // No http resource loads inside an https page. The setter exists only from API 21.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // INVISIBLE, so the bar keeps its space in the layout.
                Web2Contents.this.progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Web2Contents.this.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The failure description is appended to the fixed "로딩오류" text.
                Toast.makeText(Web2Contents.this, "로딩오류" + description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100, so the bar's scale must match that range.
                Web2Contents.this.progressBar.setProgress(newProgress);
            }
        });
        webView.loadUrl(pageUrl);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The blank page replaces the current one before destroy, and the clients are detached so
        // that late callbacks don't reach this finished activity.
        webView.loadUrl("about:blank");
        webView.stopLoading();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.destroy();
        webView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        // pauseTimers stops JavaScript timers for every WebView in the process, so it must be
        // paired with resumeTimers in onResume.
        webView.pauseTimers();
        MainAc.isRefreshPending = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
        // Marks this screen as in front for MSGService2FCM's notification check.
        MainAc.isRefreshPending = true;
    }
}
