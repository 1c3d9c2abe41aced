// Stand-in for FirebaseUI Auth (a sign-in service, not served): its sign-in intent opens
// SignInActivity, which answers that sign-in failed.
package com.firebase.ui.auth;

import android.content.Intent;

import java.util.List;

public final class AuthUI {

    private static final AuthUI INSTANCE = new AuthUI();

    private AuthUI() {
    }

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static final class SignInIntentBuilder {

        /**
         * Ignores the providers, unlike FirebaseUI, which offers only these on its sign-in screen.
         */
        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            return this;
        }

        public Intent build() {
            return new Intent(SignInActivity.ACTION);
        }
    }

    public static final class IdpConfig {

        private IdpConfig() {
        }

        public static final class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }
    }
}
