/*
 * Shows a web feedback form in a JavaScript-enabled WebView, tagged with the app's version code,
 * and intercepts every link the page follows. Mail links go to a mail app. The form's own URL
 * shows the close button and any other page hides it, and the close button finishes the screen.
 */
package com.garteto.camera.component;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.telroto.cloudcamera.china.R;
import com.sysalin.core.SysaLinManager;

public class UserFeedbackActivity extends BaseActivity{

	private WebView webView;
	Button closeButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userfeedback);
		webView = (WebView)this.findViewById(R.id.web_view);
		closeButton = (Button)this.findViewById(R.id.btn_close);
		webView.getSettings().setJavaScriptEnabled(true);
		String url = null;
		try {
			// The app's versionCode is appended as the av parameter, e.g. version 42 gives
			// "...FEEDBACK_FORM_ID?av=42"; if the package lookup fails, the bare form URL is used.
			url = "http://crm.feedback.example/f/FEEDBACK_FORM_ID?av=" + 
						getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e2) {
			url = "http://crm.feedback.example/f/FEEDBACK_FORM_ID";
		}
		
		// A final copy is needed so the anonymous WebViewClient can compare later navigations
		// against the exact URL first loaded.
		final String url_copy =  url;
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// ActivityNotFoundException is caught and ignored, so with no app for mailto the
				// page simply stays where it is.
				if (url.startsWith("mailto:")) {
					Intent intent = new Intent(Intent.ACTION_SENDTO,Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
					}
				}else if(url.equals("http://crm.feedback.example/f/FEEDBACK_FORM_ID") 
						|| url.startsWith("http://crm.feedback.example/f/FEEDBACK_FORM_ID?av=") && url.equals(url_copy)){
					// The close button is only shown on the feedback form itself
					SysaLinManager.getInstance().post(new Runnable() {
						public void run() {
							closeButton.setVisibility(View.VISIBLE);
						}
					});
					view.loadUrl(url);
				}else{
					SysaLinManager.getInstance().post(new Runnable() {
						public void run() {
							closeButton.setVisibility(View.GONE);
						}
					});
					view.loadUrl(url);
				}
				// Returning true for every URL stops the WebView from navigating by itself; each
				// non-mail URL is loaded through the explicit loadUrl calls above.
				return true;
            }
		});
		webView.loadUrl(url);
		// Visible from the start because the first page loaded is always the form.
		closeButton.setVisibility(View.VISIBLE);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UserFeedbackActivity.this.finish();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed; the page is left through the close button
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
           // super is not called for the back key, so the press never reaches the base activity's
           // handling.
           return false;  
        }
		return super.onKeyDown(keyCode, event);
	}
}
