/*
 * Fragment that shows the page named by its "mInputUrl" argument in an embedded WebView with
 * JavaScript enabled and zoom disabled. The URL is read in onCreate and loaded at the end of
 * onCreateView, which also wires a progress bar to page start, finish and progress events and
 * shows a toast on load errors. onPause and onResume pause and resume the view and its timers, and
 * onDestroy tears the view down. The pause and resume calls dereference webView, so they rely on
 * onCreateView having run first.
 */
package app.chat.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import kr.fendalia.chat.R;

public class WebViewFragment extends Fragment {
    public Context context;
    public ProgressBar progressBar;
    public String url;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments, or getArguments returns null and this line
        // throws.
        this.url = getArguments().getString("mInputUrl");
    }

    @Override
    public void onPause() {
        super.onPause();
        this.webView.onPause();
        // pauseTimers is process-wide in WebView, so it also halts timers for any other WebView in
        // the app until resumeTimers runs.
        this.webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.webView.onResume();
        this.webView.resumeTimers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.terms_web, container, false);
        this.context = getActivity();
        this.webView = (WebView) rootView.findViewById(R.id.web1);
        this.progressBar = (ProgressBar) rootView.findViewById(R.id.pro);
        this.webView.getSettings().setSupportZoom(false);
        this.webView.getSettings().setBuiltInZoomControls(false);
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Every load goes to the network.
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // setMixedContentMode exists only from API 21. https pages load no http content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Invisible rather than gone, so the layout keeps the bar's space and does not
                // shift when loading ends.
                WebViewFragment.this.progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                WebViewFragment.this.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The toast shows the platform's error description; the page itself is left as the
                // WebView rendered it.
                Toast.makeText(WebViewFragment.this.context, "Loading Error ... " + description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links are loaded in this same view, and returning true stops the system from
                // handing them to another app.
                view.loadUrl(url);
                return true;
            }
        });
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100, matching the bar's default maximum.
                WebViewFragment.this.progressBar.setProgress(newProgress);
            }
        });
        getActivity();
        this.webView.loadUrl(this.url);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Blanking and stopping first halts any running page before the clients are detached and
        // the view is destroyed.
        this.webView.loadUrl("about:blank");
        this.webView.stopLoading();
        this.webView.setWebChromeClient(null);
        this.webView.setWebViewClient(null);
        this.webView.destroy();
        // After this, a call that reaches webView, such as onResume, would throw, so the fragment
        // must not be reused once destroyed.
        this.webView = null;
    }
}
