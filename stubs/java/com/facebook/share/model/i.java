/*
 * Stand-in for SharePhotoContent.Builder under this short name. Hands on to the
 * SharePhotoContent stand-in.
 */
package com.facebook.share.model;

public class i extends SharePhotoContent.Builder {
}
