/*
 * Stand-in for the object-storage SDK's token generator under this short name: the app
 * subclasses it and a(verb, md5, type, date, headers, resource) gives the Authorization value
 * of a request. No served twin.
 */
package com.a.a.a.b.b;

public abstract class o {
    public abstract String a(String verb, String contentMd5, String contentType, String date,
            String ossHeaders, String resource);
}
