// Stand-in for Google Play Games sign-in (not served here): connecting succeeds when the device has a "com.google" account.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/** A result already at hand, handed to its callback on the main looper. */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
