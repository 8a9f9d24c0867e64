package app.extensions

import com.google.firebase.FirebaseApp
import com.google.firebase.ktx.Firebase

/**
 * Every call goes straight to FirebaseApp.getInstance(); this function keeps nothing of its own.
 */
fun Firebase.defaultInstance(): FirebaseApp {
    // Throws IllegalStateException if the default FirebaseApp has not been initialized.
    return FirebaseApp.getInstance()
}
