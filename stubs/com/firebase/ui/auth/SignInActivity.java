// Stand-in for FirebaseUI's sign-in screen (a sign-in service, not served): no account can sign
// in here, so it finishes at once with RESULT_CANCELED.
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;

public class SignInActivity extends Activity {

    public static final String ACTION = "com.firebase.ui.auth.SIGN_IN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FirebaseUI answers RESULT_OK after a user signs in.
        setResult(RESULT_CANCELED);
        finish();
    }
}
