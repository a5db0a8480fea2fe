/*
 * Stand-in for the object-storage SDK's download-to-file callback under this short name:
 * a(key, file path) done, a(key, exception) failed or cancelled, a(key, bytes, total) progress.
 * No served twin.
 */
package com.a.a.a.b.a;

import com.a.a.a.b.b.e;

public interface c {
    void a(String objectKey, String filePath);

    void a(String objectKey, e exception);

    void a(String objectKey, int currentSize, int totalSize);
}
