/*
 * Stand-in for the Facebook SDK's Sharer: the result of a share is the new post's id.
 */
package com.facebook.share;

public interface Sharer {
    class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
