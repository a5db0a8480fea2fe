/*
 * Stand-in for the analytics SDK's configuration under this short name (not served):
 * a(app key). The stand-in analytics (b_2) records locally only.
 */
package com.e.a;

public class a_2 {
    static volatile String appKey;

    public static void a(String key) {
        appKey = key;
    }
}
