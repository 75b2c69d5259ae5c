/*
 * Takes an order total, currency, client id and environment from the launching intent, hands a
 * "sale" payment to the PayPal SDK's payment screen, and reports the confirmed payment to the
 * create-order API. Control runs from onCreate to the SDK screen, back through onActivityResult
 * with request code 1, then sendPaymentConfirmation, whose Volley callbacks lead to
 * handleServerResponse and, on success, openNextScreen. The progress dialog is shown before the
 * request and hidden in both callbacks. Each failure path closes the activity, except a non-blank
 * install_module warning, which leaves it open.
 */
package com.jaldeza.genericapp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.paypal.android.sdk.payments.PayPalAuthorization;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalFuturePaymentActivity;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.network.VolleySingleton;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PaypalPaymentActivity extends Activity{

    /**
     * Static, so the configuration built by the latest onCreate is shared by every instance; the
     * same object goes to both the service and the payment screen.
     */
    private static PayPalConfiguration payPalConfig;

    private Context appContext;
    private GlobalClass globalApp;
    private MaterialDialog progressDialog;

    private static String stripPrefix = "";
    /**
     * Holds the total as text, and buildPayment parses it with BigDecimal, so the extra must be
     * supplied as a plain decimal such as "12.50".
     */
    private String amount;
    /**
     * currencyCode and clientId are static and only overwritten when their extra is present, so a
     * launch missing one of them reuses the value from an earlier launch in the same process.
     */
    private static String currencyCode = "";
    private static String clientId = "";
    private String paymentMode= "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
        setContentView(R.layout.activity_paypal_payment);
        appContext = getApplicationContext();
        globalApp = (GlobalClass) appContext;

        ActionBar actionBar = this.getActionBar();
        CommonMethods.applyActionBarColor(appContext, actionBar);
        CommonMethods.setupActionBarTitleWithSteps(actionBar, this, CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_title_paypal_payment), "");

        final Bundle extras = getIntent().getExtras();
        if(extras != null){

            if(extras.containsKey(AppConstants.CLIENT_ID_KEY)){
                clientId = extras.getString(AppConstants.CLIENT_ID_KEY);
            }

            if(extras.containsKey(AppConstants.EXTRA_ORDER_TOTAL_PRICE)){
                amount = extras.getString(AppConstants.EXTRA_ORDER_TOTAL_PRICE);
            }

            if(extras.containsKey(AppConstants.CURRENCY_CODE_KEY)){
                currencyCode = extras.getString(AppConstants.CURRENCY_CODE_KEY);
            }

            if(extras.containsKey(AppConstants.ENVIRONMENT_KEY)){
                paymentMode = extras.getString(AppConstants.ENVIRONMENT_KEY);
            }

        }

        // A null mode, or "sandbox" in any letter case such as "SandBox", takes the second branch;
        // any other non-null value takes the first, with "live".
        if(paymentMode != null && !paymentMode.equalsIgnoreCase("sandbox") ){
            payPalConfig =  new PayPalConfiguration()
                    .environment("live")
                    .clientId(clientId);
        } else {
            payPalConfig =  new PayPalConfiguration()
                    .environment("sandbox")
                    .clientId(clientId);
        }

        // Remove the prefix from amount
        amount = amount.replace(stripPrefix, "");

        // The service is started with the same configuration before the payment screen opens; the
        // screen's result comes back to onActivityResult under request code 1. A screen recreated
        // by the system keeps the payment screen it opened, so it opens none again.
        Intent intent = new Intent(this, PayPalService.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, payPalConfig);
        startService(intent);
        if (savedInstanceState == null) {
            PayPalPayment payment = buildPayment("sale");
            Intent paypalIntent = new Intent(this, PaymentActivity.class);
            paypalIntent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, payPalConfig);
            paypalIntent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
            startActivityForResult(paypalIntent, 1);
        }
    }

    /**
     * onCreate always passes "sale" as the intent string. Example: "12.50" becomes a BigDecimal of
     * 12.50, while text such as "$12.50" makes the constructor throw NumberFormatException.
     */
    private PayPalPayment buildPayment(String paymentIntent) {
        return new PayPalPayment(
                new BigDecimal(amount),
                currencyCode,
                CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_order_total_price),
                paymentIntent);
    }

    /**
     * The request runs asynchronously, so this returns at once and the progress dialog stays up
     * until one of the callbacks hides it.
     */
    private void sendPaymentConfirmation(PaymentConfirmation confirm) {
        showProgressDialog();

        final HashMap<String, String> params = new HashMap<>();
        params.put("session_data", globalApp.getSessionData());
        params.put("payment_info", buildConfirmationJson(confirm));

        NetworkModel networkModel = new NetworkModel(getApplicationContext())
                .setActivity(this)
                .setContext(getApplicationContext())
                .setURL(AppConstants.API_CREATE_ORDER)
                .setMessage("PayPalPaymentActivity.java - paymentConfirmation - getting payment confirmation")
                .setHeaderParams(null)
                .setParams(params)
                .setVolleyCallback(new VolleySingleton.ApiCallback() {
                    @Override
                    public void onError(VolleyError error) {

                        // On a network or server error a localized failure message is shown and
                        // the activity closes without opening any order screen.
                        hideProgressDialog();
                        Toast.makeText(getApplicationContext(), CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_payment_failed_contact_support), Toast.LENGTH_LONG).show();
                        PaypalPaymentActivity.this.finish();

                    }

                    @Override
                    public void onSuccess(String stringObjectMap) {
                        hideProgressDialog();
                        handleServerResponse(stringObjectMap);
                    }
                });

        VolleySingleton.getInstance(appContext).sendRequest(networkModel);
    }

    /**
     * Builds five fields: a fixed method name and code, the transaction id and state from the
     * "response" object, and the amount from the payment JSON.
     */
    private String buildConfirmationJson(PaymentConfirmation confirm){

        JSONObject confirmation  = new JSONObject();
        String confirmJsonString;

        try {
            // The "response" entry is read as a string and parsed again, so it must hold JSON text
            // with "id" and "state" keys.
            String jsonStr = confirm.toJSONObject().getString("response");

            JSONObject jsonObject = new JSONObject(jsonStr);

            confirmation.put("payment_method_name", "PayPal");
            confirmation.put("payment_method_code", "paypal");
            confirmation.put("transaction_id", jsonObject.getString("id") );
            confirmation.put("amount", confirm.getPayment().toJSONObject().getString("amount"));
            confirmation.put("status", jsonObject.getString("state"));

            confirmJsonString = confirmation.toString();

        }catch (Exception e){
            confirmJsonString = confirmation.toString();
        }

        return confirmJsonString;
    }

    /**
     * getString throws on a missing key, so "install_module" must be present even when empty; a
     * non-blank value is shown as a warning, otherwise "status" decides the outcome.
     */
    private void handleServerResponse(String stringObjectMap){
        try {

            JSONObject jsonObject = new JSONObject(stringObjectMap);

            String installMessage = jsonObject.getString("install_module");
            if(!installMessage.toString().trim().isEmpty()){
                CommonMethods.showWarningDialog(this, installMessage.toString().trim());
            }else {
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");

                // Only "success" in any letter case opens the next screen; "failure" and any other
                // status close the activity with the same toast.
                if (status.equalsIgnoreCase("success")) {
                    openNextScreen();

                } else if (status.equalsIgnoreCase("failure")) {
                    PaypalPaymentActivity.this.finish();
                    Toast.makeText(appContext, CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_payment_failed_contact_support), Toast.LENGTH_SHORT).show();
                } else {
                    PaypalPaymentActivity.this.finish();
                    Toast.makeText(appContext, CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_payment_failed_contact_support), Toast.LENGTH_SHORT).show();
                }
            }
        }catch (Exception e) {
            PaypalPaymentActivity.this.finish();
            CommonMethods.reportException(this, e);
        }
    }

    /**
     * Both branches clear the session and show the same toast. When not logged in and isLoginGuest is
     * true the target is MainActivity, otherwise OrderHistoryActivity, each with "orderPlaced" set
     * to "success". This activity then closes.
     */
    private void openNextScreen(){

        if(!globalApp.isLoggedIn() && globalApp.isLoginGuest()) {
            CommonMethods.clearUserSession(appContext, globalApp, false);

            Toast.makeText(appContext, CommonMethods.getLocalizedString(appContext, R.string.app_text_msg_order_placed_email), Toast.LENGTH_SHORT).show();

            Intent i = new Intent(appContext, MainActivity.class);
            Bundle b = new Bundle();
            b.putString("orderPlaced", "success");
            i.putExtras(b);
            startActivity(i);
        } else{
            CommonMethods.clearUserSession(appContext, globalApp, false);

            Toast.makeText(appContext, CommonMethods.getLocalizedString(appContext, R.string.app_text_msg_order_placed_email), Toast.LENGTH_SHORT).show();

            Intent i = new Intent(appContext, OrderHistoryActivity.class);
            Bundle b = new Bundle();
            b.putString("orderPlaced", "success");
            i.putExtras(b);
            startActivity(i);
        }
        finish();
    }

    public void showProgressDialog() {

        // Any showing dialog is hidden first so repeated calls never leave two visible; the font
        // setting loses its "fonts/" prefix before reaching the builder.
        hideProgressDialog();
        progressDialog = new MaterialDialog.Builder(this)
                .typeface(AppPreferences.getFontType(appContext).replace("fonts/",""), AppPreferences.getFontType(appContext).replace("fonts/",""))
                .title(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_wait))
                .content(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_loading))
                .progress(true, 0).build();
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the payment screen started in onCreate; codes 2 and 3 only log a
        // returned authorization.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                PaymentConfirmation confirm =
                        data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                if (confirm != null) {
                    // The try also wraps sendPaymentConfirmation, so if formatting either JSON for
                    // the log throws, the order is not sent and the activity stays open, as it
                    // does for a null confirmation.
                    try {
                        Log.i("paymentExample", confirm.toJSONObject().toString(4));
                        Log.i("paymentExample", confirm.getPayment().toJSONObject().toString(4));
                        sendPaymentConfirmation(confirm);

                    } catch (JSONException e) {
                        Log.e("paymentExample", "an extremely unlikely failure occurred: ", e);
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {

                Toast.makeText(getApplicationContext(), CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_user_cancelled_the_payment), Toast.LENGTH_LONG).show();
                PaypalPaymentActivity.this.finish();
            } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
                // Invalid payment extras
                Toast.makeText(getApplicationContext(), CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_invalid_payment_try_again), Toast.LENGTH_LONG).show();
                PaypalPaymentActivity.this.finish();
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                PayPalAuthorization auth =
                        data.getParcelableExtra(PayPalFuturePaymentActivity.EXTRA_RESULT_AUTHORIZATION);
                if (auth != null) {
                    try {
                        Log.i("FuturePaymentExample", auth.toJSONObject().toString(4));
                        Log.i("FuturePaymentExample", auth.getAuthorizationCode());

                    } catch (JSONException e) {
                    }
                }
            }
        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                PayPalAuthorization auth =
                        data.getParcelableExtra(PayPalFuturePaymentActivity.EXTRA_RESULT_AUTHORIZATION);
                if (auth != null) {
                    try {
                        Log.i("ProfileSharingExample", auth.toJSONObject().toString(4));
                        Log.i("ProfileSharingExample", auth.getAuthorizationCode());

                    } catch (JSONException e) {
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();  // Always call the superclass method first
        // The stored language is reapplied each time the activity returns to the foreground, such
        // as after the payment screen closes.
        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));

    }

}
