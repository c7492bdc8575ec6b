/*
 * Shows the event page from the app2 server in a JavaScript-enabled WebView. The never button,
 * hidden for push launches, records the opt-out key before closing, while the close button only
 * finishes. MainAc.isRefreshPending is set to true while this screen is resumed and to false on
 * pause.
 */
package kr.fendalia.chat.activi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import app.chat.listeners.BaseActivity;
import app.util.AppUtil;

import kr.fendalia.chat.MainAc;
import kr.fendalia.chat.R;

/**
 * Event popup for the eventSno extra. "Don't show again" stores chat_event/pref_event_<sno> = "Y",
 * which MainAc checks before opening the popup. Opened from a push (eventPush 1) it only closes.
 */
public class Event2Popup extends BaseActivity {
    public String eventSno;
    public WebView webView;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event2popup);
        eventSno = getIntent().getStringExtra("eventSno");
        // Only the exact value 1 counts as a push launch; a missing extra reads as 0.
        boolean fromPush = getIntent().getIntExtra("eventPush", 0) == 1;

        webView = (WebView) findViewById(R.id.web1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // A missing eventSno extra puts the text null into the query.
        webView.loadUrl(AppUtil.getServerUrl(this, "app2") + "/chat/web_g5_one.php?bo_table=event&wr_id=" + eventSno);

        Button neverButton = (Button) findViewById(R.id.btnNever);
        neverButton.setVisibility(fromPush ? View.GONE : View.VISIBLE);
        neverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so the opt-out is on disk before the activity
                // finishes and MainAc next reads it.
                SharedPreferences.Editor editor = getSharedPreferences("chat_event", Context.MODE_PRIVATE).edit();
                editor.putString("pref_event_" + eventSno, "Y");
                editor.commit();
                finish();
            }
        });
        ((Button) findViewById(R.id.btnClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after the activity teardown; the field is always set in
        // onCreate, so it is non-null here.
        webView.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MainAc.isRefreshPending = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        MainAc.isRefreshPending = true;
    }
}
