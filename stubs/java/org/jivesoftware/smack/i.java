/*
 * Stand-in for Smack 3's ConnectionConfiguration under this short name: i(host, port, service);
 * a(mode) / d() the security mode; b(path), c(type), d(password) the trust store (none: the
 * platform's default trust); boolean switches a verify chain, b verify root CA, c allow
 * self-signed, d check expiry, e check domain, f compression, g SASL, h debugger, i reconnection.
 * Hands on to Smack 4.1.9's XMPPTCPConnectionConfiguration (the certificate switches are the
 * default trust manager's checks; Smack 4 always authenticates with SASL).
 */
package org.jivesoftware.smack;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

public class i {
    private final String host;
    private final int port;
    private final String serviceName;
    private j securityMode = j.enabled;
    private String truststorePath;
    private String truststoreType;
    private String truststorePassword;
    private boolean compression;
    private boolean debugger;
    boolean reconnection = true;

    public i(String host, int port, String serviceName) {
        this.host = host;
        this.port = port;
        this.serviceName = serviceName;
    }

    public void a(j mode) {
        this.securityMode = mode;
    }

    public j d() {
        return securityMode;
    }

    public void b(String path) {
        this.truststorePath = path;
    }

    public void c(String type) {
        this.truststoreType = type;
    }

    public void d(String password) {
        this.truststorePassword = password;
    }

    public void a(boolean verifyChain) {
    }

    public void b(boolean verifyRootCa) {
    }

    public void c(boolean selfSignedAllowed) {
    }

    public void d(boolean checkExpiry) {
    }

    public void e(boolean checkDomain) {
    }

    public void f(boolean compressionEnabled) {
        this.compression = compressionEnabled;
    }

    public void g(boolean saslEnabled) {
    }

    public void h(boolean debuggerEnabled) {
        this.debugger = debuggerEnabled;
    }

    public void i(boolean reconnectionAllowed) {
        this.reconnection = reconnectionAllowed;
    }

    XMPPTCPConnectionConfiguration build() {
        XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder()
                .setHost(host)
                .setPort(port)
                .setServiceName(serviceName)
                .setSecurityMode(securityMode.mode)
                .setCompressionEnabled(compression)
                .setDebuggerEnabled(debugger);
        if (truststorePath != null) {
            builder.setCustomSSLContext(trustStoreContext());
        }
        return builder.build();
    }

    private SSLContext trustStoreContext() {
        try (InputStream in = new FileInputStream(truststorePath)) {
            KeyStore store = KeyStore.getInstance(truststoreType != null ? truststoreType : KeyStore.getDefaultType());
            store.load(in, truststorePassword != null ? truststorePassword.toCharArray() : null);
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(store);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, trust.getTrustManagers(), null);
            return context;
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("cannot read trust store " + truststorePath, e);
        }
    }
}
