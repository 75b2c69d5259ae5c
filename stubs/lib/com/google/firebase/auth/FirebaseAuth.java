/*
 * Stand-in for Firebase Authentication's FirebaseAuth (com.google.firebase:firebase-auth is not
 * served; no network). signInWithCredential succeeds when the credential's code is the one
 * PhoneAuthProvider sent under its verification id, and fails with a FirebaseException otherwise.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String phoneNumber = null;
        if (credential instanceof PhoneAuthCredential) {
            phoneNumber = PhoneAuthProvider.getInstance().verify((PhoneAuthCredential) credential);
        }
        if (phoneNumber == null) {
            return Tasks.forException(new FirebaseException("The sms verification code used to create the phone auth credential is invalid."));
        }
        return Tasks.<AuthResult>forResult(new PhoneAuthResult(phoneNumber));
    }

    private static class PhoneAuthResult implements AuthResult {
        final String phoneNumber;

        PhoneAuthResult(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }
    }
}
