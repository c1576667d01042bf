/*
 * Checks GmsHelper's static sign-in, achievement and leaderboard calls. Sign-in shows a screen
 * whose result the test hands back to the activity. Once signed in, achievement and board screens
 * appear as started intents read with nextScreen, and stopping and restarting the activity signs
 * the player out and back in.
 */
package com.vector.gms;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.vector.ads.GameHost;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** GmsHelper's jobs over GameHelper and the Play Games stand-in. */
public class GmsJobsTest extends GameHost {

    /**
     * Takes the next started screen, requires it to be sign-in, returns the given result to the
     * activity, then idles so the sign-in callbacks run.
     */
    private void signInScreenReturns(int resultCode) {
        Intent signIn = nextScreen();
        assertEquals(ConnectionResult.ACTION_SIGN_IN, signIn.getAction());
        shadowOf(activity.get()).receiveResult(signIn, resultCode, null);
        idle();
    }

    @Test
    public void signInSilentlyByUserAndOut() throws Exception {
        start(config("am"));
        assertEquals("", GmsHelper.getUserName());
        GmsHelper.gameSignIn();
        idle();
        // The account is added only after sign-in was requested; the name shown is the address
        // before its "@", here "player".
        addGoogleAccount("player@gmail.com");
        signInScreenReturns(Activity.RESULT_OK);
        assertEquals("player", GmsHelper.getUserName());
        activity.pause().stop();
        assertEquals("", GmsHelper.getUserName());
        // Stopping signed the player out; restart plus idle signs the same account back in with no
        // screen.
        activity.restart();
        idle();
        assertEquals("player", GmsHelper.getUserName());
    }

    @Test
    public void achievementUnlocksAndItsScreenOpens() throws Exception {
        // With the account present before start, no sign-in screen comes first: the next screen is
        // the achievements list.
        addGoogleAccount("player@gmail.com");
        start(config("am"));
        GmsHelper.updateArchive("first-win");
        GmsHelper.gotoAchievement(activity.get());
        Intent screen = nextScreen();
        assertEquals(Achievements.ACTION_VIEW, screen.getAction());
        assertTrue(screen.getStringArrayListExtra("unlocked").contains("first-win"));
    }

    @Test
    public void scoresAreSubmittedLoadedAndTheirBoardsOpen() throws Exception {
        addGoogleAccount("player@gmail.com");
        start(config("am"));
        // This first getScore, before any submit, adds nothing to game; after 1200 then 900, the
        // single entry keeps 1200, so a lower score does not replace a higher one.
        GmsHelper.getScore("board16");
        idle();
        GmsHelper.updateScore(1200, "board16");
        GmsHelper.updateScore(900, "board16");
        GmsHelper.getScore("board16");
        idle();
        assertEquals(Collections.singletonList("2 {\"leaderboardID\": \"board16\", \"score\": \"1200\"}"), game);
        GmsHelper.gotoRank(activity.get(), "board16", 1);
        assertEquals("board16", nextScreen().getStringExtra("leaderboard"));
        // An empty board id opens the list of all boards, with no "leaderboard" extra.
        GmsHelper.gotoRank(activity.get(), "", 1);
        Intent all = nextScreen();
        assertEquals(Leaderboards.ACTION_VIEW, all.getAction());
        assertNull(all.getStringExtra("leaderboard"));
    }

    @Test
    public void userNameIsTheAccountBeforeItsLastAt() throws Exception {
        addGoogleAccount("first.last@team@gmail.com");
        start(config("am"));
        assertEquals("first.last@team", GmsHelper.getUserName());
    }

    @Test
    public void pendingScreenOpensAfterSignInAndNotAfterAFailure() throws Exception {
        start(config("am"));
        GmsHelper.gotoRank(activity.get(), "board", 2);
        idle();
        signInScreenReturns(Activity.RESULT_CANCELED);
        assertNull(nextScreen());
        assertEquals("", GmsHelper.getUserName());

        // Two requests wait on one sign-in; afterwards only the achievements screen opens and
        // nothing more, so only the later pending request is kept.
        GmsHelper.gotoRank(activity.get(), "board", 2);
        GmsHelper.gotoAchievement(activity.get());
        idle();
        addGoogleAccount("player@gmail.com");
        signInScreenReturns(Activity.RESULT_OK);
        assertEquals(Achievements.ACTION_VIEW, nextScreen().getAction());
        assertNull(nextScreen());

        // After a stop, with the account still added, the all-boards screen comes next with no
        // sign-in screen before it.
        activity.pause().stop();
        GmsHelper.gotoRank(activity.get(), "", 2);
        idle();
        Intent all = nextScreen();
        assertEquals(Leaderboards.ACTION_VIEW, all.getAction());
        assertNull(all.getStringExtra("leaderboard"));
    }
}
