/*
 * Stand-in for ShareLinkContent.Builder under this short name. Hands on to the
 * ShareLinkContent stand-in.
 */
package com.facebook.share.model;

public class e extends ShareLinkContent.Builder {
}
