/*
 * Reacts to a Firebase token refresh by reading the new token, broadcasting it within the app
 * under the registrationComplete action with a token extra, and saving it through
 * AppPreferences.setFcmId.
 */
package com.jaldeza.genericapp.services;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.jaldeza.genericapp.classes.AppPreferences;

public class RegistrationIdService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", refreshedToken);
        // LocalBroadcastManager delivers only to receivers registered inside this app process,
        // which must listen for the registrationComplete action.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
        AppPreferences.setFcmId(getApplicationContext(), refreshedToken);
    }
}
