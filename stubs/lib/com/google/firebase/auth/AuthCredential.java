/*
 * Stand-in for Firebase Authentication's AuthCredential (com.google.firebase:firebase-auth is not
 * served): the parameter type of FirebaseAuth.signInWithCredential.
 */
package com.google.firebase.auth;

public abstract class AuthCredential {
}
