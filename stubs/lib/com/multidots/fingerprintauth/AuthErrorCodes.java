/*
 * Stand-in for the Multidots fingerprint helper's error codes (com.multidots:fingerprint-auth is not
 * served): the errorCode values FingerPrintAuthHelper passes to FingerPrintAuthCallback.onAuthFailed.
 * The app compares against the literals 456 and 843.
 */
package com.multidots.fingerprintauth;

public final class AuthErrorCodes {

    /** A finger was read but not recognised; the user may try again. */
    public static final int CANNOT_RECOGNIZE_ERROR = 456;

    /** The sensor stopped listening (too many attempts, timeout, hardware error). */
    public static final int NON_RECOVERABLE_ERROR = 566;

    /** A read that can be retried (dirty sensor, moved too fast...). */
    public static final int RECOVERABLE_ERROR = 843;

    private AuthErrorCodes() {
    }
}
