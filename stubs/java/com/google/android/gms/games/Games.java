// Stand-in for Google Play games services (a sign-in and leaderboard service, not rebuilt here):
// submitScore accepts the score and drops it.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {

	public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();

	public static class LeaderboardsApi {
		public void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
		}
	}
}
