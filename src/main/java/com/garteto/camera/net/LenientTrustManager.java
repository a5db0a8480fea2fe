/*
 * An X509TrustManager that forwards every check to the platform's default trust manager, which it
 * looks up again on each call from a TrustManagerFactory initialised with the default key store.
 * The client and server checks therefore throw CertificateException exactly when the default
 * manager would. getAcceptedIssuers returns an empty array when no default manager can be
 * obtained.
 */
package com.garteto.camera.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class LenientTrustManager
            implements X509TrustManager
    {

        @Override
        public X509Certificate[] getAcceptedIssuers()
        {
            try {
                // A lookup failure is turned into an empty array here, because getAcceptedIssuers
                // cannot throw CertificateException.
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
         * Returns the first X509TrustManager the factory offers. Security exceptions from the
         * factory are wrapped in CertificateException, and a list with no X509 manager also ends
         * in one.
         */
        private static X509TrustManager defaultTrustManager() throws CertificateException
        {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory load the platform's default trust anchors.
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
         * The client that created this manager, set once in the constructor.
         */
        final HttpCameraNetClient client;

    LenientTrustManager(HttpCameraNetClient client)
        {
            this.client = client;
        }
    }
