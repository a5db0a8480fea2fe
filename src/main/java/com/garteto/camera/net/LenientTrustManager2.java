/*
 * Checks certificates by delegating each call to the default X509TrustManager, which is built on
 * every call from the default-algorithm TrustManagerFactory and the platform key store. A rejected
 * chain surfaces as the default manager's CertificateException. If no default manager is
 * available, the client and server checks throw, while getAcceptedIssuers falls back to an empty
 * array.
 */
package com.garteto.camera.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class LenientTrustManager2
            implements X509TrustManager
    {

        @Override
        public X509Certificate[] getAcceptedIssuers()
        {
            try {
                // Lookup errors cannot escape getAcceptedIssuers, so they become an empty issuer
                // list.
                return defaultTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                return new X509Certificate[0];
            }
        }

        @Override
        public void checkClientTrusted(X509Certificate ax509certificate[], String s) throws CertificateException
        {
            defaultTrustManager().checkClientTrusted(ax509certificate, s);
        }

        @Override
        public void checkServerTrusted(X509Certificate ax509certificate[], String s) throws CertificateException
        {
            defaultTrustManager().checkServerTrusted(ax509certificate, s);
        }

        /**
         * Takes the first manager of X509 type from the factory's list; a GeneralSecurityException
         * is wrapped in CertificateException, and a list without one throws as well.
         */
        private static X509TrustManager defaultTrustManager() throws CertificateException
        {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // Passing null loads the system's default trust anchors.
                tmf.init((KeyStore) null);
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            throw new CertificateException("No X509TrustManager available");
        }

        /**
         * The client passed at construction; final and assigned once.
         */
        final HttpCameraNetClient client;

    LenientTrustManager2(HttpCameraNetClient client)
        {
            this.client = client;
        }
    }
