/*
 * Shows a web-hosted FAQ page in an embedded WebView with a progress bar, plus a button that opens
 * the chat screen addressed to the "SERVICE" contact. onCreate binds the views and configures the
 * WebView through initWebView before loading the page, so both clients are in place for the first
 * load. The back key first steps back through the WebView's own history and only falls through to
 * the normal handling once there is no page to go back to.
 */
package com.garteto.camera.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.telroto.cloudcamera.china.R;

public class FaqAndFeedbackActivity extends BaseActivity implements View.OnClickListener {
    private Button feedbackButton;
    private Button backButton;
    private WebView webView;
    private ProgressBar progressBar;

    final Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_and_feedback);
        setStatusBarColor(getResources().getColor(R.color.actionbar));

        feedbackButton = (Button) findViewById(R.id.feedbackButton);
        backButton = (Button) findViewById(R.id.backButton);
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        feedbackButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        initWebView();

        webView.loadUrl("https://api.photoapp.example/AWS/Preferences/FAQ.php");
    }

    /**
     * Both clients must be set before the first load. The WebViewClient keeps link navigation
     * inside this view, so the history used by onKeyDown grows. The WebChromeClient drives the
     * progress bar.
     */
    private void initWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // Progress runs from 0 to 100, and the bar hides only at exactly 100. It reappears
                // as soon as a new load reports a lower value; for example, a report of 40 shows
                // it again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        //缩放和其他的一些系统设置
        WebSettings webSettings = webView.getSettings();
        // Wide viewport plus overview mode fit desktop-width pages to the screen. JavaScript is
        // enabled for the page's own scripts.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedbackButton: {
                // Single-top plus clear-top reuse an existing ChatActivity in the task instead of
                // stacking a second one, and close anything above it.
                Intent tIntent = new Intent(v.getContext(), ChatActivity.class);
                tIntent.putExtra("BUNDLEKEY_CONTACT_CONTACT_ID", "SERVICE");
                tIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                tIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(tIntent);
                break;
            }
            case R.id.backButton: {
                finish();
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {  //表示按返回键 时的操作
            webView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }
}
