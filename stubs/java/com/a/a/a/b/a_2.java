/*
 * Stand-in for the object-storage SDK's global setup under this short name: a(context),
 * a(token generator), a(access control), a(default host), a(client configuration). The
 * replacement SDK (c.f) stores and fetches objects over HTTPS at https://<bucket>.<host>/<key>,
 * which the stand-in object store answers. No served twin.
 */
package com.a.a.a.b;

import android.content.Context;

import com.a.a.a.b.b.c;
import com.a.a.a.b.b.o;

public class a_2 {
    private static Context context;
    private static o tokenGenerator;
    private static com.a.a.a.b.b.a_2 accessControl = com.a.a.a.b.b.a_2.PRIVATE;
    private static String defaultHost;
    private static c configuration = new c();

    public static void a(Context applicationContext) {
        context = applicationContext;
    }

    public static void a(o generator) {
        tokenGenerator = generator;
    }

    public static void a(com.a.a.a.b.b.a_2 acl) {
        accessControl = acl;
    }

    public static void a(String host) {
        defaultHost = host;
    }

    public static void a(c clientConfiguration) {
        configuration = clientConfiguration;
    }

    public static Context context() {
        return context;
    }

    public static o tokenGenerator() {
        return tokenGenerator;
    }

    public static com.a.a.a.b.b.a_2 accessControl() {
        return accessControl;
    }

    public static String defaultHost() {
        return defaultHost;
    }

    public static c configuration() {
        return configuration;
    }
}
