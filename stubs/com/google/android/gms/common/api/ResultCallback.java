// Stand-in for Google Play Games sign-in (not served here): connecting succeeds when the device has a "com.google" account.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
