/*
 * Stand-in for com.google.android.gms.tasks.Task (Google Play services tasks, replaced here by a
 * plain stand-in of the sign-in service). Only completed tasks exist here: see Tasks.
 */
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    /** Throws the task's failure if it is an X; otherwise as getResult(). */
    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;

    public abstract Exception getException();
}
