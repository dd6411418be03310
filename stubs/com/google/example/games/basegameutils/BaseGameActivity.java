// Stand-in for the games sample's BaseGameActivity and the sign-in service behind it: the sign-in
// state lives for the life of the process and is reported through a callback at each start.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends Activity {

	private static final GoogleApiClient client = new GoogleApiClient();
	private static boolean signedIn;

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();

	@Override
	protected void onStart() {
		super.onStart();
		if (signedIn)
			onSignInSucceeded();
		else
			onSignInFailed();
	}

	public GoogleApiClient getApiClient() {
		return client;
	}

	public boolean isSignedIn() {
		return signedIn;
	}

	public void beginUserInitiatedSignIn() {
		signedIn = true;
		onSignInSucceeded();
	}

	public void signOut() {
		signedIn = false;
	}

	public void showAlert(String message) {
		new AlertDialog.Builder(this).setMessage(message).setNeutralButton(android.R.string.ok, null).show();
	}
}
