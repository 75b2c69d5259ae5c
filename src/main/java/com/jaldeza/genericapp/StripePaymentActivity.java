/*
 * Displays the Stripe payment layout; no logic runs beyond inflating the view in onCreate.
 */
package com.jaldeza.genericapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.samehmall.androidapp.R;

public class StripePaymentActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stripe_payment);
    }
}
