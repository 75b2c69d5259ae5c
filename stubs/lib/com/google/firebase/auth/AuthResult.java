/*
 * Stand-in for Firebase Authentication's AuthResult (com.google.firebase:firebase-auth is not served).
 * The app only uses it as the result type of FirebaseAuth.signInWithCredential, so it has no members.
 */
package com.google.firebase.auth;

public interface AuthResult {
}
