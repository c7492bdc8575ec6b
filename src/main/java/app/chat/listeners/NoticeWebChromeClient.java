/*
 * Chrome client that mirrors a web page's loading progress, from 0 to 100, onto the notice
 * screen's progress bar.
 */
package app.chat.listeners;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import kr.fendalia.chat.activi.Notice2Web;

public class NoticeWebChromeClient extends WebChromeClient {

    public final Notice2Web web;

    public NoticeWebChromeClient(Notice2Web web) {
        this.web = web;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        web.progressBar.setProgress(newProgress);
    }
}
