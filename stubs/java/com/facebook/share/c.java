/*
 * Stand-in for Sharer.Result under this short name. Hands on to the Sharer stand-in.
 */
package com.facebook.share;

public class c extends Sharer.Result {
    protected c(String postId) {
        super(postId);
    }
}
