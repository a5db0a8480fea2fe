/*
 * Stand-in for the analytics SDK's configuration class, which the app calls under this short
 * name: a(appKey) sets the application key. Hands on to b_2, which records events locally.
 */
package com.e.a;

public class a_2 {

    static String appKey;

    public static void a(String key) {
        appKey = key;
    }
}
