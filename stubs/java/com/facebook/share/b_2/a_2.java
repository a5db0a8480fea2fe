/*
 * Stand-in for Sharer.Result under this short name (the result every stand-in share hands
 * back, so that callbacks of Sharer.Result, c and a_2 all take it). Hands on to the Sharer
 * stand-in.
 */
package com.facebook.share.b_2;

public class a_2 extends com.facebook.share.c {
    public a_2(String postId) {
        super(postId);
    }
}
