/*
 * Implements the transport with HttpURLConnection. post writes the request string as a UTF-8 body,
 * while get appends it URL-encoded as a req query parameter and delegates to fetch, which reads
 * the reply. When the config flag isTrustAllCerts is set and the scheme is https, both connection
 * paths install a socket factory built on LenientTrustManager plus a PermissiveHostnameVerifier,
 * and both of those delegate to the platform defaults. Every failure propagates unchanged through
 * sneakyThrow, and the connection is disconnected in finally.
 */
package com.garteto.camera.net;

import android.content.Context;

import com.garteto.camera.domain.net.BaseCameraNetClient;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.settings.Settings;
import com.sysalin.core.settings.SettingsProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.log4j.Logger;

public class HttpCameraNetClient extends BaseCameraNetClient {
	/**
	 * Obtained from the Context when the client is constructed.
	 */
	private final Settings settings;
	
	public HttpCameraNetClient(Context context) {
		this.settings = SettingsProvider.get(context);
	}
	
	/**
	 * Returns the whole response body as a string and logs the URI, the request and the response
	 * at debug level; it waits up to 30 s to connect and 60 s per read.
	 */
	@Override
	protected String post(java.net.URI uri, String paramStr) {
	    String resStr = null;
	    HttpURLConnection uc = null;
	    try {
	    	getLogger().debug("post_uri:" + uri.toString());
	        getLogger().debug("req:"+paramStr);
	        URL url = uri.toURL();
	        uc = (HttpURLConnection) url.openConnection();
            // The https check guards the cast below, since only https URLs open an
            // HttpsURLConnection.
            if (SysaLinManager.getInstance().getConfig().isTrustAllCerts() && uri.getScheme().equalsIgnoreCase("https")){
                HttpsURLConnection ss = (HttpsURLConnection) uc;
                LenientTrustManager lenientTrustManager =new LenientTrustManager(this);
                TrustManager[] tm = new TrustManager[]{ lenientTrustManager };
                try {
                    SSLContext e = SSLContext.getInstance("TLS");
                    // With null key managers and a null random source, the context falls back to
                    // the installed providers' defaults; only the trust managers are supplied.
                    e.init(null, tm, null);
                    ss.setHostnameVerifier(new PermissiveHostnameVerifier(this));
                    ss.setSSLSocketFactory(e.getSocketFactory());
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                }
            }
            int connectionTimeout = 30000;
            uc.setConnectTimeout(connectionTimeout);
	        int readTimeout = 60000;
	        uc.setReadTimeout(readTimeout);
	        // Built from the default locale, for example "en-US"; a locale with an empty country
	        // gives "en-".
	        uc.setRequestProperty("Accept-Language",Locale.getDefault().getLanguage()+"-"+Locale.getDefault().getCountry());
	        uc.setDoInput(true);
	        uc.setDoOutput(true);
	        uc.setRequestMethod("POST");
	        // setDoOutput and the request method must be set before connect, because they cannot
	        // be changed once connected.
	        uc.connect();
	        OutputStream out = uc.getOutputStream();
	        OutputStreamWriter writer = new OutputStreamWriter(out, "utf-8");
	        writer.write(paramStr);
	        // Closing the writer flushes and completes the request body before the response is
	        // read.
	        writer.close();
	        InputStream in = uc.getInputStream();
	        InputStreamReader reader = new InputStreamReader(in, "utf-8");
	        int bufLen = 16*1024;
	        char[] cs = new char[bufLen];
	        StringBuilder buf = new StringBuilder();
	        // Reads 16K-char chunks and appends only the filled part of each, stopping when read
	        // returns -1 at end of stream.
	        for(int len = reader.read(cs); len > 0; len = reader.read(cs)) {
	            buf.append(cs, 0, len);
	        }
	        reader.close();
	        uc.disconnect();
	        resStr = buf.toString();
	        getLogger().debug("res:" + resStr);
	    	return resStr;
	    } catch (Throwable e) {
	        throw sneakyThrow(e);
	    } finally {
	        // Runs on every path, including success, where disconnect was already called above.
	        if (uc != null) uc.disconnect();
	    }
	}
	
	@Override
	protected String get(URI uri, String reqStr) throws IOException {
	        // The request JSON becomes a single query parameter; for example {"a":1} becomes
	        // ?req=%7B%22a%22%3A1%7D.
	        String urlString=uri.toString()+"?req="+URLEncoder.encode(reqStr, "UTF-8");
	        getLogger().debug("get_uri:" + urlString);
	    	return fetch(URI.create(urlString));
	}
	
	/**
	 * Looked up by name on each call; log4j returns the same logger for the same name.
	 */
	private Logger getLogger() {
	    return Logger.getLogger("CameraNetClient");
	}

	/**
     * Fetch a URL. Do not use this method to do an HTTP POST.
     */
    public String fetch(URI uri) throws IOException {
        String resStr = null;
        HttpURLConnection uc = null;

        try {
            // No output is enabled and no method is set, so the connection uses GET; the timeouts
            // and TLS handling match post, but nothing is logged here.
            URL url = new URL(uri.toString());
            uc = (HttpURLConnection) url.openConnection();
            // Same TLS setup as post.
            if (SysaLinManager.getInstance().getConfig().isTrustAllCerts() && uri.getScheme().equalsIgnoreCase("https")){
                HttpsURLConnection ss = (HttpsURLConnection) uc;
                LenientTrustManager lenientTrustManager =new LenientTrustManager(this);
                TrustManager[] tm = new TrustManager[]{ lenientTrustManager };
                try {
                    SSLContext e = SSLContext.getInstance("TLS");
                    e.init(null, tm, null);
                    ss.setHostnameVerifier(new PermissiveHostnameVerifier(this));
                    ss.setSSLSocketFactory(e.getSocketFactory());
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                }
            }
            int connectionTimeout = 30000;
            uc.setConnectTimeout(connectionTimeout);
            int readTimeout = 60000;
            uc.setReadTimeout(readTimeout);
            uc.setDoInput(true);
            uc.setRequestProperty("Accept-Language",Locale.getDefault().getLanguage()+"-"+Locale.getDefault().getCountry());
            uc.connect();
            InputStream in = uc.getInputStream();
            InputStreamReader reader = new InputStreamReader(in, "utf-8");
            int bufLen = 16*1024;
            char[] cs = new char[bufLen];
            StringBuilder buf = new StringBuilder();
            for(int len = reader.read(cs); len > 0; len = reader.read(cs)) {
                buf.append(cs, 0, len);
            }
            reader.close();
            uc.disconnect();
            resStr = buf.toString();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        } finally {
            if (uc != null) uc.disconnect();
        }

        // Reached only on success, since each failure leaves through sneakyThrow.
        return resStr;
    }

    /**
     * Rethrows the given throwable unchanged, without declaring checked exceptions.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is; the
        // declared RuntimeException is never returned and only lets callers write throw
        // sneakyThrow(e).
        throw (T) throwable;
    }

}
