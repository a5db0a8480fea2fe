package com.garteto.camera.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Google sign-in by the web flow: the page to open (it redirects to http://localhost with a code=)
 * and the trade of that code for a token.
 */
public class GoogleAuthorizer {
	static final String CLIENT_ID = "YOUR_CLIENT_ID";
	static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
	static final String REDIRECT_URI = "http://localhost";
	static final String AUTH_URL = "https://accounts.google.com/o/oauth2/auth";
	static final String TOKEN_URL = "https://accounts.google.com/o/oauth2/token";
	static final String SCOPE = "https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/userinfo.email";

	public static String buildAuthUrl() {
		return AUTH_URL + "?response_type=code&client_id=" + encode(CLIENT_ID) + "&redirect_uri=" + encode(REDIRECT_URI)
				+ "&scope=" + encode(SCOPE);
	}

	/**
	 * Null when the code is empty, the server answers other than 200, or the answer has no token.
	 */
	public static TokenInfo exchangeCodeForToken(String authCode) {
		if (authCode == null || authCode.length() == 0) {
			return null;
		}
		String body = "code=" + encode(authCode) + "&client_id=" + encode(CLIENT_ID) + "&client_secret=" + encode(CLIENT_SECRET)
				+ "&redirect_uri=" + encode(REDIRECT_URI) + "&grant_type=authorization_code";
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(TOKEN_URL).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			try {
				for (int n; (n = in.read(b)) > 0;) {
					buf.write(b, 0, n);
				}
			} finally {
				in.close();
			}
			JSONObject json = new JSONObject(buf.toString("UTF-8"));
			TokenInfo info = new TokenInfo();
			info.accessToken = json.getString("access_token");
			info.tokenType = json.optString("token_type", "Bearer");
			return info;
		} catch (IOException e) {
			return null;
		} catch (JSONException e) {
			return null;
		}
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
