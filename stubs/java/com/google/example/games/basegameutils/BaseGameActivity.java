// Stand-in for the games services' sign-in base class (a sign-in service, not rebuilt here): there is
// no games service, so the sign-in tried when the activity starts fails and calls onSignInFailed().
package com.google.example.games.basegameutils;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends Activity {

	private final GoogleApiClient apiClient = new GoogleApiClient();

	/**
	 * The debug flag is ignored here, while the real class turns on logging with it.
	 */
	protected BaseGameActivity(boolean enableDebugLog) {
	}

	@Override
	protected void onStart() {
		super.onStart();
		onSignInFailed();
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	public boolean isSignedIn() {
		return false;
	}

	public void onSignInFailed() {
	}

	public void onSignInSucceeded() {
	}
}
