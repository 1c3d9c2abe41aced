// Stand-in for Firebase Auth's user (a sign-in service, not served).
package com.google.firebase.auth;

import android.net.Uri;

public final class FirebaseUser {

    private final String displayName;
    private final String email;
    private final Uri photoUrl;

    /**
     * Firebase Auth's FirebaseUser is abstract; this one is built directly.
     */
    public FirebaseUser(String displayName, String email, Uri photoUrl) {
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
