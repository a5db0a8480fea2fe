/*
 * Stand-in for SharePhoto under this short name. Hands on to the SharePhoto stand-in.
 */
package com.facebook.share.b;

import com.facebook.share.model.SharePhoto;

public class l extends SharePhoto {
    l(m builder) {
        super(builder);
    }
}
