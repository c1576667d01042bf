// Stand-in for the Facebook Audience Network SDK (served only as an AAR): loads fill for a non-empty placement id.
package com.facebook.ads;

public class AdError {
    final int errorCode;
    final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
