/*
 * Stand-in for Google Play services' Tasks (com.google.android.gms.tasks): tasks that are already
 * complete, with a result or a failure. Listeners run on the main looper.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * Builds already complete tasks that hold either a result or an exception.
 */
public final class Tasks {

    public static <T> Task<T> forResult(T result) {
        return new Done<T>(result, null);
    }

    public static <T> Task<T> forException(Exception e) {
        return new Done<T>(null, e);
    }

    private static class Done<T> extends Task<T> {
        private final T result;
        private final Exception exception;

        Done(T result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        public boolean isSuccessful() {
            return exception == null;
        }

        public T getResult() {
            if (exception != null) {
                // This stub throws IllegalStateException here, where the library throws
                // RuntimeExecutionException.
                throw new IllegalStateException(exception);
            }
            return result;
        }

        public Exception getException() {
            return exception;
        }

        public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    listener.onComplete(Done.this);
                }
            });
            return this;
        }
    }
}
