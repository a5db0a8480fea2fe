/*
 * Wraps an Android Uri of scheme oss or s3 and splits it into host, bucket and object key.
 */
package com.sysalin.core.download;

import android.net.Uri;

import java.util.List;

public class CloudUri {

    private Uri uri;

    /**
     * The scheme match ignores case; any other scheme, or none, yields null rather than an
     * instance.
     */
    public static CloudUri parse(String uri) {
        Uri parsed = Uri.parse(uri);
        if ("oss".equalsIgnoreCase(parsed.getScheme())) {
            CloudUri retVal = new CloudUri();
            retVal.uri = parsed;
            return retVal;
        } else if ("s3".equalsIgnoreCase(parsed.getScheme())) {
            CloudUri retVal = new CloudUri();
            retVal.uri = parsed;
            return retVal;
        }
        return null;
    }

    public String getHost() {
        return uri.getHost();
    }

    /**
     * First path segment, or an empty string when there are no segments.
     */
    public String getBucket() {
        List<String> pathSegments = uri.getPathSegments();
        return pathSegments.size() > 0 ? pathSegments.get(0) : "";
    }

    public String getKey() {
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments.size() > 1) {
            StringBuilder builder = new StringBuilder();
            for (int i = 1; i < pathSegments.size(); i++) {
                if (i != 1)
                    builder.append("/");
                builder.append(pathSegments.get(i));
            }
            return builder.toString();
        }
        return "";
    }

}
