/*
 * Stand-in for the Facebook SDK's Sharer (not served): its Result carries the post id.
 */
package com.facebook.share;

public interface Sharer {
    class Result {
        private final String postId;

        protected Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
