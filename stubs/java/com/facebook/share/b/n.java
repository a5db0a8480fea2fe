/*
 * Stand-in for SharePhotoContent under this short name. Hands on to the SharePhotoContent
 * stand-in.
 */
package com.facebook.share.b;

import com.facebook.share.model.SharePhotoContent;

public class n extends SharePhotoContent {
    n(o builder) {
        super(builder);
    }
}
