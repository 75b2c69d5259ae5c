/*
 * Stand-in for Firebase Authentication's PhoneAuthProvider (com.google.firebase:firebase-auth is not
 * served; phone sign-in is a service that can't be had here). No network and no SMS:
 * verifyPhoneNumber makes a six-digit code for a well-formed number (E.164: '+' and 7 to 15 digits;
 * the spaces, dashes, dots and brackets of a number as typed are ignored),
 * "sends" it by writing it to the log (tag PhoneAuthProvider) and hands the verification id to the
 * callbacks' onCodeSent on the main thread; a malformed number gets onVerificationFailed.
 * getCredential pairs a verification id with the code the user typed; FirebaseAuth accepts it only
 * when the code is the one sent under that id.
 */
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    private static final String TAG = "PhoneAuthProvider";
    private static PhoneAuthProvider instance;

    /** verification id -> code sent under it */
    private final Map<String, String> sentCodes = new HashMap<String, String>();
    /** verification id -> phone number it was sent to */
    private final Map<String, String> sentNumbers = new HashMap<String, String>();
    private final SecureRandom random = new SecureRandom();

    public static synchronized PhoneAuthProvider getInstance() {
        if (instance == null) {
            instance = new PhoneAuthProvider();
        }
        return instance;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public void verifyPhoneNumber(final String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks) {
        Handler mainThread = new Handler(Looper.getMainLooper());
        if (phoneNumber == null || !phoneNumber.replaceAll("[ ().-]", "").matches("\\+[0-9]{7,15}")) {
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onVerificationFailed(new FirebaseException("The format of the phone number provided is incorrect: " + phoneNumber));
                }
            });
            return;
        }
        final String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        synchronized (this) {
            sentCodes.put(verificationId, code);
            sentNumbers.put(verificationId, phoneNumber);
        }
        Log.i(TAG, "SMS to " + phoneNumber + ": verification code " + code);
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                callbacks.onCodeSent(verificationId, new ForceResendingToken());
            }
        });
    }

    /** The phone number the credential's code was sent to, or null when the code does not match. */
    synchronized String verify(PhoneAuthCredential credential) {
        String code = sentCodes.get(credential.verificationId);
        if (code == null || !code.equals(credential.smsCode)) {
            return null;
        }
        return sentNumbers.get(credential.verificationId);
    }

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}
