/*
 * Stand-in for Google Play services' Task (com.google.android.gms.tasks): the result of an
 * asynchronous call. Listeners are called on the main thread, as in the real library.
 */
package com.google.android.gms.tasks;

public abstract class Task<T> {
    public abstract boolean isSuccessful();

    public abstract T getResult();

    public abstract Exception getException();

    public abstract Task<T> addOnCompleteListener(OnCompleteListener<T> listener);
}
