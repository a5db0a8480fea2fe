/*
 * Stand-in for SharePhoto.Builder under this short name. Hands on to the SharePhoto stand-in.
 */
package com.facebook.share.model;

public class h extends SharePhoto.Builder {
}
