/*
 * Hostname check that hands each verify call to HttpsURLConnection's default verifier, so a host
 * passes or fails exactly as it would by default.
 */
package com.garteto.camera.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class PermissiveHostnameVerifier implements HostnameVerifier {
	final HttpCameraNetClient client;

	public PermissiveHostnameVerifier(HttpCameraNetClient client) {
		this.client = client;
	}

	@Override
	public boolean verify(String s, SSLSession sslSession) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
	}

}
