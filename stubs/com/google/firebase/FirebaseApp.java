/*
 * Stand-in for com.google.firebase.FirebaseApp (Firebase is not served here): the default app,
 * which the stand-ins need for nothing further.
 */
package com.google.firebase;

public class FirebaseApp {
    private static final FirebaseApp DEFAULT = new FirebaseApp();

    private FirebaseApp() {
    }

    /**
     * Never throws here; the real one throws when the default app was not initialized.
     */
    public static FirebaseApp getInstance() {
        return DEFAULT;
    }
}
