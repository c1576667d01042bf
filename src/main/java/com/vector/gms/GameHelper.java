/*
 * Signs the player in to Play Games over one GoogleApiClient and reports success or failure to a
 * listener. setup builds the client and must run before onStart, onStop, beginUserInitiatedSignIn
 * or signOut, which all use it. mUserInitiatedSignIn decides whether a resolvable failure opens
 * its resolution screen or is only reported. mConnectionResult keeps the last failure so that a
 * later user sign-in can resolve it at once. The screen's answer comes back through
 * onActivityResult under RC_RESOLVE and leads to a new connect or to a failure report.
 */
package com.vector.gms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Signs the player in to Play Games over one GoogleApiClient and tells a listener how it went.
 * A sign-in the user starts resolves a failure by starting its resolution screen; onStart's
 * silent sign-in only reports the failure.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    /**
     * Why a sign-in failed: the connection's error code and, when a resolution screen ran, its
     * result code.
     */
    public static class SignInFailureReason {
        /**
         * The ConnectionResult error code, or SIGN_IN_REQUIRED when a resolution was refused and
         * no result was stored.
         */
        final int serviceErrorCode;
        /**
         * 0 when the failure came straight from a connection, with no screen shown.
         */
        final int activityResultCode;

        SignInFailureReason(int serviceErrorCode, int activityResultCode) {
            this.serviceErrorCode = serviceErrorCode;
            this.activityResultCode = activityResultCode;
        }
    }

    /**
     * onActivityResult ignores every other request code.
     */
    static final int RC_RESOLVE = 9001;
    private static final String TAG = "GameHelper";

    /**
     * Replaced on each onStart, so a resolution screen opens over the current activity.
     */
    Activity mActivity;
    final int mRequestedClients;
    GoogleApiClient mGoogleApiClient;
    GameHelperListener mListener;
    boolean mUserInitiatedSignIn;
    boolean mExpectingResolution;
    /**
     * Cleared on connect and on an OK resolution, so a stale failure is never resolved again.
     */
    ConnectionResult mConnectionResult;
    SignInFailureReason mSignInFailureReason;
    String mInvitationId;
    boolean mDebugLog;

    public GameHelper(Activity activity, int clientsToUse) {
        mActivity = activity;
        mRequestedClients = clientsToUse;
    }

    public void setup(GameHelperListener listener) {
        mListener = listener;
        // This object serves as both the connection callbacks and the failure listener.
        mGoogleApiClient = new GoogleApiClient.Builder(mActivity, this, this).build();
    }

    public void onStart(Activity activity) {
        mActivity = activity;
        debugLog("onStart: connecting silently");
        // The flag is left as it is, so this failure is only reported unless a user sign-in is
        // still pending.
        mGoogleApiClient.connect();
    }

    public void onStop() {
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    public void beginUserInitiatedSignIn() {
        if (mGoogleApiClient.isConnected()) {
            // Already connected: success is reported again without reconnecting.
            notifyListener(true);
            return;
        }
        mUserInitiatedSignIn = true;
        // A known resolvable failure goes straight to its screen; otherwise a fresh connect fails
        // into onConnectionFailed with the flag set.
        if (mConnectionResult != null && mConnectionResult.hasResolution()) {
            resolveConnectionResult();
        } else {
            mGoogleApiClient.connect();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_RESOLVE) {
            return;
        }
        // Cleared so a later failure can open a new screen.
        mExpectingResolution = false;
        if (resultCode == Activity.RESULT_OK) {
            mConnectionResult = null;
            // The stored result is dropped before connecting, so a new failure replaces it.
            mGoogleApiClient.connect();
        } else {
            signInFailed(new SignInFailureReason(mConnectionResult == null
                    ? ConnectionResult.SIGN_IN_REQUIRED : mConnectionResult.getErrorCode(), resultCode));
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Null when the connection brought no hint.
        mInvitationId = connectionHint == null ? null : connectionHint.getString("invitation_id");
        mConnectionResult = null;
        mSignInFailureReason = null;
        // Reset so that later reconnects, such as after a suspension, never open screens.
        mUserInitiatedSignIn = false;
        notifyListener(true);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        mConnectionResult = result;
        // Example: the silent onStart fails with a resolvable result, which is reported and
        // stored; beginUserInitiatedSignIn then opens that result's screen.
        if (mUserInitiatedSignIn && result.hasResolution()) {
            resolveConnectionResult();
        } else {
            signInFailed(new SignInFailureReason(result.getErrorCode(), 0));
        }
    }

    void resolveConnectionResult() {
        // Keeps a second screen from opening while one is still waiting for its result.
        if (mExpectingResolution) {
            return;
        }
        mExpectingResolution = true;
        mConnectionResult.startResolutionForResult(mActivity, RC_RESOLVE);
    }

    void signInFailed(SignInFailureReason reason) {
        mSignInFailureReason = reason;
        // Cleared so that later automatic reconnects only report their failures.
        mUserInitiatedSignIn = false;
        notifyListener(false);
    }

    void notifyListener(boolean success) {
        debugLog("sign-in " + (success ? "succeeded" : "failed"));
        // Before setup no listener is set, so the outcome is only logged.
        if (mListener == null) {
            return;
        }
        if (success) {
            mListener.onSignInSucceeded();
        } else {
            mListener.onSignInFailed();
        }
    }

    public GoogleApiClient getApiClient() {
        return mGoogleApiClient;
    }

    public boolean isSignedIn() {
        // False before setup, when there is no client yet.
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }

    public void signOut() {
        mGoogleApiClient.disconnect();
    }

    public void reconnectClient() {
        mGoogleApiClient.disconnect();
        mGoogleApiClient.connect();
    }

    public String getInvitationId() {
        return mInvitationId;
    }

    public SignInFailureReason getSignInError() {
        return mSignInFailureReason;
    }

    public boolean hasSignInError() {
        return mSignInFailureReason != null;
    }

    public Dialog makeSimpleDialog(String message) {
        return makeSimpleDialog(null, message);
    }

    public Dialog makeSimpleDialog(String title, String message) {
        // A null title gives a dialog without one; the OK button only dismisses it.
        return new AlertDialog.Builder(mActivity).setTitle(title).setMessage(message)
                .setNeutralButton(android.R.string.ok, null).create();
    }

    public void enableDebugLog(boolean enabled) {
        mDebugLog = enabled;
    }

    void debugLog(String message) {
        if (mDebugLog) {
            Log.d(TAG, message);
        }
    }
}
