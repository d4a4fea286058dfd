/*
 * Stand-in for the Facebook SDK's GameRequestContent: the message of a game request.
 */
package com.facebook.share.model;

/**
 * Only a message, unlike the Facebook SDK's.
 */
public final class GameRequestContent {
    private final String message;

    private GameRequestContent(Builder builder) {
        message = builder.message;
    }

    public String getMessage() {
        return message;
    }

    public static class Builder {
        private String message;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
