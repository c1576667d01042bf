/*
 * Wraps one GameHelper in a static singleton so game code can sign in to Google Play Games, submit
 * and read leaderboard scores, unlock achievements and open leaderboard or achievement screens.
 * initGms must run first; every static entry point does nothing until it has created the instance
 * and its helper, and most also need a connected API client. When a screen is requested while
 * signed out, the activity and target are parked in static fields and a user sign-in starts.
 * onSignInSucceeded then opens the parked screen and clears that state. Lifecycle and
 * activity-result calls are forwarded to the helper.
 */
package com.vector.gms;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.vector.ads.VectorAds;

public class GmsHelper implements GameHelper.GameHelperListener {
    public static final int CLIENT_GAMES = 1;
    private static final String TAG = "GmsHelper";
    protected GameHelper mHelper;

    /**
     * Passed to GameHelper when it is created; only the games client flag is defined here.
     */
    protected int mRequestedClients = CLIENT_GAMES;
    protected boolean mDebugLog = false;
    private static GmsHelper instance;
    /**
     * Pending-request state: mActivity with mIdentify means a leaderboard screen waits for
     * sign-in, mActivity with needShowAchievement means the achievements screen waits.
     */
    private static Activity mActivity;
    private static String mIdentify;
    private static boolean needShowAchievement;

    /**
     * Instances are created only through initGms.
     */
    private GmsHelper() {

    }

    /**
     * Parked screens stay parked on failure; the next gotoRank or gotoAchievement call clears
     * them.
     */
    @Override
    public void onSignInFailed() {
    }

    @Override
    public void onSignInSucceeded() {
        // Both are tried, and each acts only on its own pending state; because each goto method
        // clears the other's state, at most one screen opens.
        gotoRankAfterSign();
        gotoAchievementAfterSign();
    }

    public static void initGms(Activity activity) {
        instance = new GmsHelper();
        // A fresh instance never has a helper, so this always builds a new GameHelper bound to the
        // given activity.
        if (instance.mHelper == null) {
            instance.getGameHelper(activity);
        }
        // Registers this instance as the listener that receives sign-in results.
        instance.mHelper.setup(instance);
    }

    public static void onStart(Activity activity) {
        if (instance != null && instance.mHelper != null) {
            instance.mHelper.onStart(activity);
        }
    }

    public static void onStop() {
        if (instance != null && instance.mHelper != null) {
            instance.mHelper.onStop();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (instance != null && instance.mHelper != null) {
            instance.mHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void updateArchive(String identify) {
        if (instance != null && instance.mHelper != null) {
            // getGameHelper(null) here only returns the existing helper, since mHelper was checked
            // non-null; while disconnected the unlock is dropped.
            if (instance.getGameHelper(null).getApiClient().isConnected()) {
                Games.Achievements.unlock(instance.getGameHelper(null).getApiClient(), identify);
            }
        }
    }

    public static void updateScore(long score, String identify) {
        if (instance != null && instance.mHelper != null) {
            if (instance.getGameHelper(null).getApiClient().isConnected()) {
                // Submission gives no result back to the game.
                Games.Leaderboards.submitScore(instance.getGameHelper(null).getApiClient(), identify, score);
            }
        }
    }

    public static void getScore(final String identify) {
        if (instance != null && instance.mHelper != null) {
            if (instance.getGameHelper(null).getApiClient().isConnected()) {
                // Requests the player's all-time public score; the answer arrives later in the
                // callback.
                PendingResult<Leaderboards.LoadPlayerScoreResult> loadResult =
                        Games.Leaderboards.loadCurrentPlayerLeaderboardScore(
                                instance.getGameHelper(null).getApiClient(),
                                identify, LeaderboardVariant.TIME_SPAN_ALL_TIME,
                                LeaderboardVariant.COLLECTION_PUBLIC);
                loadResult.setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
                    @Override
                    public void onResult(Leaderboards.LoadPlayerScoreResult r) {
                        LeaderboardScore playerScore = r.getScore();
                        // If the player has no score on that board, nothing is sent to the game.
                        if (playerScore == null) {
                            return;
                        }
                        long score = playerScore.getRawScore();
                        // For id "board1" and raw score 1500 this builds {"leaderboardID":
                        // "board1", "score": "1500"}, with the score as a quoted string.
                        String message = String.format("{\"leaderboardID\": \"%s\", \"score\": \"%d\"}", identify, score);
                        // Hands message code 2 to VectorAds for delivery on the main looper.
                        VectorAds.invokeGameInMainLooper(2, message);
                    }
                });
            }
        }
    }

    public static void gotoRank(Activity activity, String identify, int timeSpan) {
        // Clears any earlier parked request so it cannot open after this call's sign-in.
        mActivity = null;
        mIdentify = null;
        needShowAchievement = false;
        if (instance != null && instance.mHelper != null) {
            if (instance.getGameHelper(null).getApiClient().isConnected()) {
                // An empty id opens the list of all leaderboards, otherwise the named board for
                // timeSpan; identify must be non-null here. Every screen uses request code 1.
                if (identify.equals("")) {
                    activity.startActivityForResult(Games.Leaderboards
                            .getAllLeaderboardsIntent(instance.getGameHelper(null).getApiClient()), 1);
                } else {
                    activity.startActivityForResult(Games.Leaderboards
                            .getLeaderboardIntent(instance.getGameHelper(null).getApiClient(), identify, timeSpan), 1);
                }
            } else {
                // timeSpan is not stored, so after sign-in the board opens through the overload
                // without a span.
                mActivity = activity;
                mIdentify = identify;
                instance.beginUserInitiatedSignIn();
            }
        }
    }

    private static void gotoRankAfterSign() {
        if (instance != null && instance.mHelper != null && mActivity != null && mIdentify != null) {
            if (instance.getGameHelper(null).getApiClient().isConnected()) {
                if (mIdentify.equals("")) {
                    mActivity.startActivityForResult(Games.Leaderboards
                            .getAllLeaderboardsIntent(instance.getGameHelper(null).getApiClient()), 1);
                } else {
                    mActivity.startActivityForResult(Games.Leaderboards
                            .getLeaderboardIntent(instance.getGameHelper(null).getApiClient(), mIdentify), 1);
                }
                // Cleared only once the screen opens; if still disconnected, the request stays
                // parked for the next successful sign-in.
                mActivity = null;
                mIdentify = null;
            }
        }
    }

    public static void gotoAchievement(Activity activity) {
        mActivity = null;
        mIdentify = null;
        needShowAchievement = false;
        if (instance != null && instance.mHelper != null) {
            if (instance.getGameHelper(null).getApiClient().isConnected()) {
                activity.startActivityForResult(Games.Achievements.getAchievementsIntent(
                        instance.getGameHelper(null).getApiClient()), 1);
            } else {
                mActivity = activity;
                // Parks the achievements request; mIdentify stays null so the leaderboard path
                // ignores it.
                needShowAchievement = true;
                instance.beginUserInitiatedSignIn();
            }
        }
    }

    private static void gotoAchievementAfterSign() {
        if (instance != null && instance.mHelper != null && mActivity != null && needShowAchievement) {
            if (instance.getGameHelper(null).getApiClient().isConnected()) {
                mActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(
                        instance.getGameHelper(null).getApiClient()), 1);
                // As with leaderboards, cleared only after the screen actually opens.
                mActivity = null;
                needShowAchievement = false;
            }
        }
    }

    public static void gameSignIn() {
        if (instance != null && instance.mHelper != null) {
            // Starts interactive sign-in only when not connected; success also opens any parked
            // screen.
            if (!instance.getGameHelper(null).getApiClient().isConnected()) {
                instance.beginUserInitiatedSignIn();
            }
        }
    }

    public static String getUserName() {
        // Stays empty when not initialized, not connected, or no Google account exists.
        String name = "";
        if (instance != null && instance.mHelper != null) {
            if (instance.getGameHelper(null).getApiClient().isConnected()) {
                Account usrAccount = null;
                // Uses the game's activity cached by VectorAds.initAds, not the one given to
                // initGms; the first account returned is taken.
                AccountManager accountManager = AccountManager.get(VectorAds.getActivity());
                Account[] accounts = accountManager.getAccountsByType("com.google");
                if (accounts.length > 0) {
                    usrAccount = accounts[0];
                }
                if (usrAccount != null) {
                    name = usrAccount.name;
                    // Keeps everything before the last '@', stripping the account's domain.
                    name = name.substring(0, name.lastIndexOf("@"));
                }
            }
        }
        return name;
    }

    /**
     * These delegating methods assume getGameHelper has already created mHelper.
     */
    protected void beginUserInitiatedSignIn() {
        mHelper.beginUserInitiatedSignIn();
    }

    /**
     * The flag is kept so a helper created later by getGameHelper also receives it.
     */
    protected void enableDebugLog(boolean enabled) {
        mDebugLog = enabled;
        if (mHelper != null) {
            mHelper.enableDebugLog(enabled);
        }
    }

    /**
     * The tag argument is ignored; it only logs a warning and delegates.
     */
    @Deprecated
    protected void enableDebugLog(boolean enabled, String tag) {
        Log.w(TAG, "BaseGameActivity.enabledDebugLog(bool,String) is deprecated. Use enableDebugLog(boolean)");
        enableDebugLog(enabled);
    }

    protected GoogleApiClient getApiClient() {
        return mHelper.getApiClient();
    }

    /**
     * Creates the helper on the first call only; later calls ignore the activity, which is why the
     * static methods pass null.
     */
    public GameHelper getGameHelper(Activity activity) {
        if (mHelper == null) {
            mHelper = new GameHelper(activity, mRequestedClients);
            mHelper.enableDebugLog(mDebugLog);
        }
        return mHelper;
    }

    protected String getInvitationId() {
        return mHelper.getInvitationId();
    }

    protected GameHelper.SignInFailureReason getSignInError() {
        return mHelper.getSignInError();
    }

    protected boolean hasSignInError() {
        return mHelper.hasSignInError();
    }

    protected boolean isSignedIn() {
        return mHelper.isSignedIn();
    }

    protected void reconnectClient() {
        mHelper.reconnectClient();
    }

    protected void showAlert(String message) {
        mHelper.makeSimpleDialog(message).show();
    }

    protected void showAlert(String title, String message) {
        mHelper.makeSimpleDialog(title, message).show();
    }

    protected void signOut() {
        mHelper.signOut();
    }
}
