// Stand-in for Firebase Auth (a sign-in service, not served): signed out at start; signOut works.
// Only a test's own call to signInForTest signs a user in.
package com.google.firebase.auth;

public final class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    /**
     * Kept only in memory; Firebase Auth keeps sign-ins across restarts.
     */
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /** For tests only: the app never calls it. */
    public void signInForTest(FirebaseUser user) {
        currentUser = user;
    }
}
