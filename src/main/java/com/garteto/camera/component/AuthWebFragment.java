/*
 * Shows a web view that loads the authorization page built by GoogleAuthorizer and watches for a
 * redirect to a localhost address. When that redirect starts loading, the value of its code query
 * parameter is handed to AuthProgressActivity and the hosting activity is finished. The pageLoaded
 * flag means the redirect is handled once, even if another page start arrives.
 */
package com.garteto.camera.component;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.util.GoogleAuthorizer;

public class AuthWebFragment extends Fragment {

	private WebView webView;
	boolean pageLoaded;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_webview, container, false);
		webView = (WebView) view.findViewById(R.id.web_view);
		
		final WebSettings webSettings = webView.getSettings();
		// Network images stay blocked until a page finishes loading, when onPageFinished turns
		// them back on.
		webSettings.setBlockNetworkImage(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);

		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (url.startsWith("http://localhost")) {
					
					// The flag is set before parsing, so any later localhost page start does
					// nothing.
					if (!pageLoaded) {
						pageLoaded = true;
						
						int pos = url.indexOf("?");
						if (pos != -1) {
							String queryString = url.substring(pos + 1);
							String[] parts = queryString.split("&");
							
							for (String part : parts) {
								if (part.startsWith("code=")) {
									int equalPos = part.indexOf("=");
									String authorizationCode = part.substring(equalPos + 1);
									
									Intent intent = new Intent(getActivity(), AuthProgressActivity.class);
									intent.putExtra("authorization_code", authorizationCode);
									startActivity(intent);
									break;
								}
							}
							// The activity is finished whenever the URL has a query string,
							// whether or not a code part was found; without a query string it
							// stays open.
							getActivity().finish();
						}
					}
					
				}
			};
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded inside this same web view, so the redirect also
                // arrives at onPageStarted here.
                view.loadUrl(url);
                return true;
            }

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				webSettings.setBlockNetworkImage(false);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Invalid certificate: do not load the page
				Log.d("authweb", "SSL ERROR");
				handler.cancel();
			}

			@SuppressLint("NewApi")
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,String url) {
				return super.shouldInterceptRequest(view, url);
			}
		});
		
		// History and cache are cleared before the first load so no pages from an earlier session
		// are reused.
		webView.clearHistory();
		webView.clearCache(true);
		webView.loadUrl(GoogleAuthorizer.buildAuthUrl());
		
		return view;
	}
	
}
