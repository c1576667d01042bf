// Stand-in for Google Play Games sign-in (not served here): connecting succeeds when the device has a "com.google" account.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.HashMap;
import java.util.Map;

/** Keeps the player's best score of each board, for the process. */
public class Leaderboards {
    public static final String ACTION_VIEW = "com.google.android.gms.games.VIEW_LEADERBOARDS";

    public interface LoadPlayerScoreResult {
        /** Null when the player has no score on the board. */
        LeaderboardScore getScore();
    }

    private final Map<String, Long> best = new HashMap<>();

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        Long old = best.get(leaderboardId);
        if (old == null || score > old) {
            best.put(leaderboardId, score);
        }
    }

    public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(
            GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection) {
        final Long score = best.get(leaderboardId);
        return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult() {
            @Override
            public LeaderboardScore getScore() {
                return score == null ? null : new LeaderboardScore(score);
            }
        });
    }

    /** The screen of all boards. */
    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        return new Intent(ACTION_VIEW);
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return new Intent(ACTION_VIEW).putExtra("leaderboard", leaderboardId);
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId, int timeSpan) {
        return getLeaderboardIntent(client, leaderboardId).putExtra("timeSpan", timeSpan);
    }
}
