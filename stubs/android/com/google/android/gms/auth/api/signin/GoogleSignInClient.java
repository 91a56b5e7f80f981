// Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignInClient. The
// sign-in Intent carries the SDK's action and targets nothing here; its result comes back from
// whoever answers it (a test).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    // Nobody stays signed in here, so there is nothing to sign out.
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
