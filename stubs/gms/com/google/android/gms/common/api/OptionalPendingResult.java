/* Stand-in for Play services' pending result (see Auth): the stand-in answers at once. */
package com.google.android.gms.common.api;

public class OptionalPendingResult<R extends Result> {

    private final R result;

    public OptionalPendingResult(R result) {
        this.result = result;
    }

    public boolean isDone() { return true; }
    public R get() { return result; }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
