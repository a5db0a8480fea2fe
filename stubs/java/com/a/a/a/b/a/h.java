/*
 * Stand-in for the object-storage SDK's upload callback under this short name: a(key) done,
 * a(key, exception) failed or cancelled, a(key, bytes, total) progress. No served twin.
 */
package com.a.a.a.b.a;

import com.a.a.a.b.b.e;

public interface h {
    void a(String objectKey);

    void a(String objectKey, e exception);

    void a(String objectKey, int currentSize, int totalSize);
}
