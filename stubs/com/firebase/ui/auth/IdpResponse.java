// Stand-in for FirebaseUI Auth's sign-in response (a sign-in service, not served): there is
// never a response.
package com.firebase.ui.auth;

import android.content.Intent;

public final class IdpResponse {

    private IdpResponse() {
    }

    public static IdpResponse fromResultIntent(Intent data) {
        // Ignores the intent; FirebaseUI reads the response from its extras.
        return null;
    }
}
