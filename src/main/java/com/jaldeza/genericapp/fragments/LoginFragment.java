/*
 * Runs the login screen. It sets up the form from fragment arguments and stored preferences, then
 * offers email and password, Google, Facebook, phone-OTP and fingerprint sign-in, plus a slide-up
 * password-reset panel. Each path ends in a Volley request built with NetworkModel and sent
 * through VolleySingleton. On success, each login handler writes the same login-mode flags, email,
 * counts and session data to both AppPreferences and the GlobalClass application object, then
 * calls navigateAfterLogin, which finishes the host activity. onAttach must run before
 * onCreateView because almost every step reads hostActivity, and onActivityResult routes Google
 * and Facebook sign-in results back into the fragment.
 */
package com.jaldeza.genericapp.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.hbb20.CountryCodePicker;
import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.LoginActivity;
import com.jaldeza.genericapp.LoginSignupActivity;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.callbacks.StateListener;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.network.VolleySingleton;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the connection-failure listener so the fragment itself can be passed to
 * enableAutoManage when the Google client is built.
 */
public class LoginFragment extends Fragment implements GoogleApiClient.OnConnectionFailedListener {
  /**
   * Set in onAttach and used as the Context for toasts, dialogs, preferences and requests, so
   * nothing here may run before the fragment is attached.
   */
  private FragmentActivity hostActivity;
  public LinearLayout googleLoginLayout;
  public LinearLayout facebookLoginLayout;
  public TextView googleButtonText;
  public TextView facebookButtonText;
  public TextView forgotPasswordText;
  public TextView forgetPasswordEmailField;
  public TextView socialAccountText;
  public TextView headingForgetPasswordText;
  public TextView messageForgetPasswordText;
  public CardView googleCard;
  public CardView facebookCard;
  public Button loginButton;
  public Button phoneLoginButton;
  public Button fingerprintLoginButton;
  public Button resetPasswordButton;
  /**
   * Built by setupPhoneAuthCallbacks during onCreateView and handed to Firebase in
   * startPhoneVerification; phone verification needs it to be set first.
   */
  public PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks;
  public FirebaseAuth firebaseAuth;
  /**
   * Filled by the phone-number dialog without the country prefix, then reused unchanged by the
   * existence check and by the final phone login request.
   */
  public String phoneNumber = "";
  /**
   * Holds the dialing code with its leading plus sign, for example "+1", exactly as the picker
   * returns it.
   */
  public String countryCode = "";
  /**
   * Recreated on every fingerprint button tap; onAuthSuccess dismisses whichever instance was
   * created most recently.
   */
  AlertDialog fingerprintDialog;
  /**
   * onAuthSuccess looks up the fingerprint icon in this view, so a success callback is only acted
   * on once the dialog has been shown and fingerprintListening is true.
   */
  View fingerprintDialogView;
  /**
   * The application object, cast in onCreateView; it keeps the in-memory copy of the login state
   * that is also written to AppPreferences.
   */
  GlobalClass appState;
  RelativeLayout resetPasswordLayout;
  /**
   * Fragment argument "usedAsLoginOrSignUp"; only "login" and "signup" (any letter case) change
   * the social button captions.
   */
  String loginOrSignUpMode = "";
  /**
   * Fully qualified activity class name from the arguments; navigateAfterLogin compares it against
   * two specific class names to decide what happens after login.
   */
  String successActivityName = "";
  /**
   * Product id from the arguments; when it is not empty and the target is the wishlist activity, a
   * successful login adds this product instead of opening an activity.
   */
  String wishlistProductId = "";

  /**
   * Read permissions requested in the Facebook login call; the Graph request later asks for the
   * email and picture fields.
   */
  List<String> permissions = Arrays.asList("user_photos", "email");
  String resetPasswordUrl = "";
  String loginUrl = "";
  String signupUrl = "";
  /**
   * Created only when fingerprint login is enabled in preferences, so it stays null otherwise;
   * onDetach checks for null before stopping it.
   */
  com.multidots.fingerprintauth.FingerPrintAuthHelper fingerprintHandler;

  /**
   * Starts true and is set to false by the helper callbacks when there is no sensor, no enrolled
   * finger or the OS is too old; the button is shown only while this and the preference are both
   * true.
   */
  boolean fingerprintAvailable = true;
  /**
   * True only between showing the fingerprint dialog and pressing its cancel button;
   * authentication successes outside that window are ignored.
   */
  boolean fingerprintListening = false;
  /**
   * Set in onCodeSent and combined with the typed code in verifyOtp to build the Firebase
   * credential.
   */
  private String verificationId;
  private EditText emailField;
  private EditText passwordField;
  /**
   * Receives Facebook activity results forwarded from onActivityResult for every request code
   * except the Google one.
   */
  private CallbackManager facebookCallbackManager;
  /**
   * Created lazily on first use and reused for every request, so only one progress dialog exists
   * per fragment.
   */
  private ProgressDialog progressDialog;
  private TextInputLayout passwordLayout;
  private TextInputLayout emailLayout;
  private TextInputLayout forgetPasswordEmailLayout;
  /**
   * Built once by initGoogleClient and tied to the host activity's lifecycle by enableAutoManage.
   */
  private GoogleApiClient googleApiClient;

  /**
   * Sends the Google account's email and name to the social login endpoint and passes the response
   * to handleGoogleLoginResponse together with the account, which is later read again for its
   * photo URL.
   */
  private void validateGoogleLogin(final GoogleSignInAccount account, final String email) {
    showProgress();
    HashMap<String, String> loginParams = new HashMap<>();
    // The display name is used as both the first and the last name; an empty display name becomes
    // "Google user" for both, so the JSON carries first_name and last_name "Google user".
    loginParams.put("login", buildSocialLoginJson(email,
        account.getDisplayName().isEmpty() ? "Google user" : account.getDisplayName(), account.getDisplayName().isEmpty() ? "Google user" : account.getDisplayName()));
    // The current session data from appState is sent with every login request, and the success
    // handlers replace it with the value the server returns.
    loginParams.put("session_data", appState.getSessionData());

    NetworkModel loginRequest = new NetworkModel(hostActivity)
        .setURL(AppConstants.API_SOCIAL_LOGIN)
        .setActivity(getActivity())
        .setHeaderParams(null)
        .setParams(loginParams)
        .setMessage("FragmentLogin.java - validateUserAccountAfterGoogleLogin - Validate google login")
        .setVolleyCallback(new VolleySingleton.ApiCallback() {
          @Override
          public void onError(VolleyError errorMessage) {
            // A network error only dismisses the progress dialog; no message is shown and no login
            // state is changed.
            hideProgress();
          }

          @Override
          public void onSuccess(String result) {
            handleGoogleLoginResponse(result, account, email);
          }
        });

    //pass model to VolleySingleton class to make request call.
    VolleySingleton
        .getInstance(getActivity().getApplicationContext())
        .sendRequest(loginRequest);
  }

  /**
   * Entry point for the Google result decoded in onActivityResult. Only a successful result
   * continues to the server check; anything else shows a localized error toast.
   */
  private void handleGoogleSignInResult(GoogleSignInResult result) {
    if (result.isSuccess()) {
      GoogleSignInAccount account = result.getSignInAccount();
      //get account data
      validateGoogleLogin(account, account.getEmail());
    }
    else {
      Toast.makeText(hostActivity,
          CommonMethods.getLocalizedString(hostActivity, R.string.app_text_error_in_google_sign_in),
          Toast.LENGTH_SHORT)
          .show();
    }
  }

  /**
   * Parses the social-login response for a Google account. A non-empty "install_module" string
   * takes priority and is shown as a warning. Otherwise the "login_user" object's status decides
   * the outcome. Any parse error, including a missing key or a non-numeric count, is reported
   * through CommonMethods.reportException.
   */
  private void handleGoogleLoginResponse(String result, GoogleSignInAccount account, String email) {
    try {
      // Dismissed before parsing so the dialog goes away whatever the response contains.
      hideProgress();
      JSONObject jsonObj = new JSONObject(result);
      // getString throws JSONException when the key is missing, which falls into the catch below.
      String moduleCheck = jsonObj.getString("install_module");
      if (!moduleCheck.toString().trim().isEmpty()) {
        CommonMethods.showWarningDialog(getActivity(), moduleCheck.toString().trim());
      }
      else {
        String status = jsonObj.getJSONObject("login_user").getString("status");
        String message = jsonObj.getJSONObject("login_user").getString("message");

        if (status.equalsIgnoreCase("success")) {
          // Both counts are parsed before any state is written. A count of "4" becomes 4, but a
          // value such as "four" throws NumberFormatException, and the login then stops with
          // nothing stored.
          int wishlistCount = Integer.parseInt(jsonObj.getJSONObject("login_user").getString("wishlist_count"));
          String sessionData = jsonObj.getJSONObject("login_user").getString("session_data");
          int cartProductCount = Integer.parseInt(jsonObj.getJSONObject("login_user").getString("cart_count"));

          // Marks Google as the login mode and clears the Facebook, guest and registered-user
          // flags, so only one mode flag is true in preferences.
          AppPreferences.setLogin(hostActivity, true);
          AppPreferences.setLoginGoogle(hostActivity, true);
          AppPreferences.setLoginUserEmail(hostActivity, email);
          // Cleared first; it is replaced below only when the Google account has a photo URL.
          AppPreferences.setLoginUserImageUri(hostActivity, "");
          AppPreferences.setFacebookLogin(hostActivity, false);
          AppPreferences.setLoginGuest(hostActivity, false);
          AppPreferences.setLoginRegisteredUser(hostActivity, false);

          // Mirrors the same flags in the in-memory application state so the rest of the app sees
          // the login without re-reading preferences.
          appState.setLoginGoogle(true);
          appState.setFacebookLogin(false);
          appState.setLoginRegisteredUser(false);
          appState.setLoggedIn(true);
          appState.setLoginGuest(false);
          appState.setLoginUserEmail(email);
          appState.setLoginUserImageUri("");

          //Update loginUserName
          appState.setLoginUserName(email);
          // A photo URL overrides the empty image URI in both stores; with no photo both keep "".
          if (account.getPhotoUrl() != null) {
            appState.setLoginUserImageUri(account.getPhotoUrl().toString());
            AppPreferences.setLoginUserImageUri(hostActivity, account.getPhotoUrl().toString());
          }

          //set wishlist count
          appState.setWishlistCount(wishlistCount);
          appState.setSessionData(sessionData);
          appState.setCartCount(cartProductCount);
          AppPreferences.setCartItemCount(hostActivity, cartProductCount);
          AppPreferences.setWishlistItemCount(hostActivity, wishlistCount);
          AppPreferences.setCartSessionData(hostActivity, sessionData);

          // Runs last so navigation only happens after every flag and count has been stored.
          navigateAfterLogin();
        }
        else if (status.equalsIgnoreCase("failure")) {
          // A "failure" status shows the server's own message; any other status falls to the
          // generic error below.
          Toast.makeText(hostActivity, message.toString(), Toast.LENGTH_SHORT).show();
        }
        else {
          Toast.makeText(hostActivity, CommonMethods.getLocalizedString(hostActivity, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
        }
      }
    }
    catch (Exception e) {
      CommonMethods.reportException(getActivity(), e);
    }
  }

  /**
   * Shared by the email-and-password button and by fingerprint login, so both record the user as a
   * registered user under the given email. It uses the same response shape as the social handlers.
   */
  private void handleLoginResponse(String result, String email) {
    try {
      hideProgress();
      JSONObject jsonObj = new JSONObject(result);
      String moduleCheck = jsonObj.getString("install_module");
      if (!moduleCheck.toString().trim().isEmpty()) {
        CommonMethods.showWarningDialog(getActivity(), moduleCheck.toString().trim());
      }
      else {
        // This standalone lookup throws JSONException when "login_user" is absent, which sends
        // control to the catch before any state is read.
        jsonObj.getJSONObject("login_user");
        String status = jsonObj.getJSONObject("login_user").getString("status");
        String message = jsonObj.getJSONObject("login_user").getString("message");
        if (status.equalsIgnoreCase("success")) {
          int wishlistCount = Integer.parseInt(jsonObj.getJSONObject("login_user").getString("wishlist_count"));
          String sessionData = jsonObj.getJSONObject("login_user").getString("session_data");
          int cartProductCount = Integer.parseInt(jsonObj.getJSONObject("login_user").getString("cart_count"));

          // Registered-user mode: the login and registered flags are true, the image URI is
          // cleared, and the social and guest flags are turned off below.
          AppPreferences.setLogin(hostActivity, true);
          AppPreferences.setLoginRegisteredUser(hostActivity, true);
          AppPreferences.setLoginUserEmail(hostActivity, email);
          AppPreferences.setLoginUserImageUri(hostActivity, ""); //clear the image uri for a registered user

          //only one login mode is set to true
          AppPreferences.setFacebookLogin(hostActivity, false);
          AppPreferences.setLoginGoogle(hostActivity, false);
          AppPreferences.setLoginGuest(hostActivity, false);

          appState.setFacebookLogin(false);
          appState.setLoginGoogle(false);
          appState.setLoginGuest(false);
          appState.setLoggedIn(true);
          appState.setLoginRegisteredUser(true);
          appState.setLoginUserEmail(email);
          appState.setLoginUserImageUri("");
          // Counts and session data are stored in memory and in preferences, in the same way as
          // the other login paths.
          appState.setWishlistCount(wishlistCount);
          appState.setSessionData(sessionData);
          appState.setCartCount(cartProductCount);
          AppPreferences.setCartItemCount(hostActivity, cartProductCount);
          AppPreferences.setWishlistItemCount(hostActivity, wishlistCount);
          AppPreferences.setCartSessionData(hostActivity, sessionData);

          navigateAfterLogin();
        }
        else if (status.equalsIgnoreCase("failure")) {
          Toast.makeText(hostActivity, message, Toast.LENGTH_SHORT).show();
        }
        else {
          Toast.makeText(hostActivity, CommonMethods.getLocalizedString(hostActivity,
              R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
        }
      }
    }
    catch (Exception e) {
      CommonMethods.reportException(getActivity(), e);
    }
  }

  //validate the user account after facebook login
  private void validateFacebookLogin(final String email, String firstName, String lastName) {
    showProgress();
    HashMap<String, String> loginParams = new HashMap<>();
    loginParams.put("login", buildSocialLoginJson(email, firstName, lastName));
    loginParams.put("session_data", appState.getSessionData());

    NetworkModel loginRequest = new NetworkModel(hostActivity).setURL(AppConstants.API_SOCIAL_LOGIN)
        .setActivity(getActivity())
        .setHeaderParams(null)
        .setParams(loginParams)
        .setMessage("FragmentLogin.java - validateUserAccountAfterFacebookLogin - Validate facebook login")
        .setVolleyCallback(new VolleySingleton.ApiCallback() {
          @Override
          public void onError(VolleyError errorMessage) {
            // Only the progress dialog is dismissed on a network error.
            hideProgress();
          }

          @Override
          public void onSuccess(String result) {
            handleFacebookLoginResponse(result, email);
          }
        });

    //pass model to VolleySingleton class to make request call.
    VolleySingleton
        .getInstance(getActivity().getApplicationContext())
        .sendRequest(loginRequest);
  }

  private String buildSocialLoginJson(String email, String firstName, String lastName) {
    String socialLoginParameter = "";
    try {
      JSONObject socialLogin = new JSONObject();
      socialLogin.put("email", email);
      socialLogin.put("user_type", "guest");
      socialLogin.put("first_name", firstName);
      socialLogin.put("last_name", lastName);
      socialLogin.put("telephone", "");
      socialLogin.put("address_1", "");
      socialLogin.put("address_2", "");
      socialLogin.put("city", "");
      socialLogin.put("fax", "");
      socialLogin.put("company", "");
      socialLogin.put("postcode", "");
      socialLogin.put("password", "");
      socialLogin.put("confirm", "");
      socialLogin.put("zone_id", "");
      socialLogin.put("country_id", "");
      socialLogin.put("social_login", "yes");

      socialLoginParameter = socialLogin.toString();
    }
    catch (JSONException e) {
    }

    return socialLoginParameter;
  }

  /**
   * Handles the check for whether the number exists. Unlike the login responses, status, message
   * and the existence flag sit at the top level of the JSON rather than inside "login_user".
   */
  private void handlePhoneCheckResponse(String result) {
    try {
      hideProgress();
      JSONObject jsonObj = new JSONObject(result);
      String moduleCheck = jsonObj.getString("install_module");
      if (!moduleCheck.toString().trim().isEmpty()) {
        CommonMethods.showWarningDialog(getActivity(), moduleCheck.toString().trim());
      }
      else {
        String status = jsonObj.getString("status");
        String message = jsonObj.getString("message");
        if (status.equalsIgnoreCase("success")) {
          //API output params
          String doesMobileNumberExists = jsonObj.getString("does_mobile_number_exists");

          // The flag is compared as the string "true" in any letter case. The full number is the
          // country code followed by the local number, so "+1" and "5550100" become "+15550100",
          // which Firebase verifies.
          if (doesMobileNumberExists.equalsIgnoreCase("true")) {
            startPhoneVerification(countryCode + phoneNumber);
          }
          else //false mobile number does not exist in the system
          {
            // When the number is not registered, no code is requested and only the server message
            // is shown.
            Toast.makeText(hostActivity, message, Toast.LENGTH_SHORT).show();
          }
        }
        else if (status.equalsIgnoreCase("failure")) {
          Toast.makeText(hostActivity, message, Toast.LENGTH_SHORT).show();
        }
        else {
          Toast.makeText(hostActivity, CommonMethods.getLocalizedString(hostActivity,
              R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
        }
      }
    }
    catch (Exception e) {
      CommonMethods.reportException(getActivity(), e);
    }
  }

  /**
   * Social-login response for a Facebook account. Only "success" and "failure" statuses produce an
   * effect. The image URI and display name in preferences are written by the Graph callback in
   * startFacebookLogin, not here.
   */
  private void handleFacebookLoginResponse(String result, String email) {
    try {
      hideProgress();
      JSONObject jsonObj = new JSONObject(result);
      String moduleCheck = jsonObj.getString("install_module");
      if (!moduleCheck.toString().trim().isEmpty()) {
        CommonMethods.showWarningDialog(getActivity(), moduleCheck.toString().trim());
      }
      else {
        String status = jsonObj.getJSONObject("login_user").getString("status");
        String message = jsonObj.getJSONObject("login_user").getString("message");
        if (status.equalsIgnoreCase("success")) {
          int wishlistCount = Integer.parseInt(jsonObj.getJSONObject("login_user").getString("wishlist_count"));
          String sessionData = jsonObj.getJSONObject("login_user").getString("session_data");
          int cartProductCount = Integer.parseInt(jsonObj.getJSONObject("login_user").getString("cart_count"));

          //set global settings to user logged in
          AppPreferences.setLogin(hostActivity, true);

          //set global settings to facebook user
          AppPreferences.setFacebookLogin(hostActivity, true);
          AppPreferences.setLoginUserEmail(hostActivity, email);
          AppPreferences.setLoginGoogle(hostActivity, false);
          AppPreferences.setLoginGuest(hostActivity, false);
          AppPreferences.setLoginRegisteredUser(hostActivity, false);

          appState.setLoginGoogle(false);
          appState.setLoginGuest(false);
          appState.setLoginRegisteredUser(false);
          appState.setLoggedIn(true);
          appState.setFacebookLogin(true);
          appState.setLoginUserEmail(email);

          //Update loginUserName
          appState.setLoginUserName(email);

          //set wishlist count
          appState.setWishlistCount(wishlistCount);
          appState.setSessionData(sessionData);
          appState.setCartCount(cartProductCount);
          AppPreferences.setCartItemCount(hostActivity, cartProductCount);
          AppPreferences.setWishlistItemCount(hostActivity, wishlistCount);
          AppPreferences.setCartSessionData(hostActivity, sessionData);

          navigateAfterLogin();
        }
        else if (status.equalsIgnoreCase("failure")) {
          Toast.makeText(hostActivity, message, Toast.LENGTH_SHORT).show();
        }
      }
    }
    catch (Exception e) {
      CommonMethods.reportException(getActivity(), e);
    }
  }

  /**
   * Completes manual OTP entry by combining the verification id from onCodeSent with the typed
   * code. A Firebase sign-in that succeeds continues to the server phone login; a wrong or expired
   * code shows a verification error.
   */
  private void verifyOtp(String otp) {
    PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, otp);

    firebaseAuth.signInWithCredential(credential)
        .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
          @Override
          public void onComplete(Task<AuthResult> task) {
            if (task.isSuccessful()) {
              loginWithPhoneNumber();
            }
            else {
              Toast.makeText(hostActivity,
                  CommonMethods.getLocalizedString(hostActivity, R.string.app_text_error_number_verification),
                  Toast.LENGTH_LONG)
                  .show();
            }
          }
        });
  }

  /**
   * Handles the server's phone login response. The phone path has no email of its own, so the
   * email stored for the user is taken from "login_user" in the response.
   */
  private void handlePhoneLoginResponse(String result) {
    try {
      hideProgress();
      JSONObject jsonObj = new JSONObject(result);
      String moduleCheck = jsonObj.getString("install_module");
      if (!moduleCheck.toString().trim().isEmpty()) {
        CommonMethods.showWarningDialog(getActivity(), moduleCheck.toString().trim());
      }
      else {
        jsonObj.getJSONObject("login_user");
        String status = jsonObj.getJSONObject("login_user").getString("status");
        String message = jsonObj.getJSONObject("login_user").getString("message");
        if (status.equalsIgnoreCase("success")) {
          int wishlistCount = Integer.parseInt(jsonObj.getJSONObject("login_user").getString("wishlist_count"));
          String sessionData = jsonObj.getJSONObject("login_user").getString("session_data");
          int cartProductCount = Integer.parseInt(jsonObj.getJSONObject("login_user").getString("cart_count"));
          String email = jsonObj.getJSONObject("login_user").getString("email");

          //set global settings to user logged in
          AppPreferences.setLogin(hostActivity, true);
          AppPreferences.setLoginRegisteredUser(hostActivity, true);
          AppPreferences.setLoginUserEmail(hostActivity, email);
          AppPreferences.setLoginUserImageUri(hostActivity, ""); //clear the image uri for a registered user

          //only one login mode is set to true
          AppPreferences.setFacebookLogin(hostActivity, false);
          AppPreferences.setLoginGoogle(hostActivity, false);
          AppPreferences.setLoginGuest(hostActivity, false);

          appState.setFacebookLogin(false);
          appState.setLoginGoogle(false);
          appState.setLoginGuest(false);
          appState.setLoggedIn(true);
          appState.setLoginRegisteredUser(true);
          appState.setLoginUserEmail(email);
          appState.setLoginUserImageUri("");

          //set wishlist count
          appState.setWishlistCount(wishlistCount);
          appState.setSessionData(sessionData);
          appState.setCartCount(cartProductCount);
          AppPreferences.setCartItemCount(hostActivity, cartProductCount);
          AppPreferences.setWishlistItemCount(hostActivity, wishlistCount);
          AppPreferences.setCartSessionData(hostActivity, sessionData);

          navigateAfterLogin();
        }
        else if (status.equalsIgnoreCase("failure")) {
          Toast.makeText(hostActivity, message, Toast.LENGTH_SHORT).show();
        }
        else {
          Toast.makeText(hostActivity, CommonMethods.getLocalizedString(hostActivity,
              R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
        }
      }
    }
    catch (Exception e) {
      CommonMethods.reportException(getActivity(), e);
    }
  }

  /**
   * Logs in without a password, using the email that was saved when fingerprint login was enabled
   * and this device's id, against the email-login endpoint.
   */
  private void loginWithFingerprint() {
    showProgress();
    HashMap<String, String> params = new HashMap<>();

    //the email id stored in the preferences for fingerprint login
    params.put("email_id", AppPreferences.getFingerprintEnabledEmailId(hostActivity));
    // The device id goes with the email, so the server request is tied to this device as well as
    // to the saved email.
    params.put("unique_id", CommonMethods.getDeviceId(hostActivity));
    params.put("session_data", appState.getSessionData());

    NetworkModel loginParams = new NetworkModel(hostActivity)
        .setURL(AppConstants.API_LOGIN_VIA_EMAIL)
        .setActivity(getActivity())
        .setHeaderParams(null)
        .setParams(params)
        .setMessage("FragmentLogin.java - apiLoginWithFingerprint - Fingerprint Login")
        .setVolleyCallback(new VolleySingleton.ApiCallback() {
          @Override
          public void onError(VolleyError errorMessage) {
            hideProgress();
          }

          @Override
          public void onSuccess(String result) {
            // The email is read again from preferences when the response arrives, and
            // handleLoginResponse stores the user as a registered user.
            handleLoginResponse(result, AppPreferences.getFingerprintEnabledEmailId(hostActivity));
          }
        });

    //pass model to VolleySingleton class to make request call.
    VolleySingleton
        .getInstance(getActivity().getApplicationContext())
        .sendRequest(loginParams);
  }

  /**
   * Handles the password-reset reply. Success closes the panel and empties the email field;
   * "failure" and unknown statuses only show a long toast. Only JSONException is caught here.
   */
  private void handleResetPasswordResponse(String response) {
    try {
      hideProgress();

      JSONObject jsonResponse = new JSONObject(response);
      String moduleCheck = jsonResponse.getString("install_module");
      if (!moduleCheck.toString().trim().isEmpty()) {
        CommonMethods.showWarningDialog(getActivity(), moduleCheck.toString().trim());
      }
      else {
        String status = jsonResponse.getString("status");
        String message = jsonResponse.getString("message");

        if (status.equalsIgnoreCase("success")) {
          hideResetPasswordPanel();
          forgetPasswordEmailField.setText("");
          Toast.makeText(hostActivity,
              message,
              Toast.LENGTH_LONG).show();
        }
        else if (status.equalsIgnoreCase("failure")) {
          Toast.makeText(hostActivity, message, Toast.LENGTH_LONG).show();
        }
        else {
          Toast.makeText(hostActivity, CommonMethods.getLocalizedString(hostActivity, R.string.app_text_msg_went_wrong), Toast.LENGTH_LONG)
              .show();
        }
      }
    }
    catch (JSONException e) {
      CommonMethods.reportException(getActivity(), e);
    }
  }

  /**
   * Shows the fingerprint button only while fingerprint login is enabled in preferences and no
   * helper callback has reported the sensor unusable.
   */
  private void updateFingerprintButtonVisibility() {
    if (AppPreferences.isFingerprintEnabledStatus(hostActivity) && fingerprintAvailable) {
      fingerprintLoginButton.setVisibility(View.VISIBLE);
    }
    else {
      fingerprintLoginButton.setVisibility(View.GONE);
    }
  }

  /**
   * Returns true only for a non-empty address that CommonMethods accepts. Each rejection shows its
   * own toast: one for an empty address and one for a bad format.
   */
  private boolean isValidEmail(String email) {
    boolean emailValid = false;

    if (!email.isEmpty()) {
      if (CommonMethods.isValidEmail(email)) {
        emailValid = true;
      }
      else {
        Toast.makeText(hostActivity,
            CommonMethods.getLocalizedString(hostActivity, R.string.app_text_msg_enter_valid_email),
            Toast.LENGTH_SHORT)
            .show();
      }
    }
    else {
      Toast.makeText(hostActivity, CommonMethods.getLocalizedString(hostActivity, R.string.app_text_msg_enter_email), Toast.LENGTH_SHORT).show();
    }

    return emailValid;
  }

  /**
   * Each tap opens a new fingerprint dialog; the helper itself was created and started in
   * onCreateView.
   */
  private void setupFingerprintButton() {
    fingerprintLoginButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showFingerprintDialog();
      }
    });
  }

  /**
   * Requires more than two characters after trimming, so "ab" is rejected with a too-short message
   * and "abc" passes; an empty value gets the enter-password message instead.
   */
  private boolean isValidPassword(String password) {
    boolean passwordValid = false;

    if (!password.isEmpty()) {
      if (password.length() > 2) {
        passwordValid = true;
      }
      else {
        Toast.makeText(hostActivity,
            CommonMethods.getLocalizedString(hostActivity, R.string.app_text_msg_password_characters_less_than_3),
            Toast.LENGTH_SHORT)
            .show();
      }
    }
    else {
      Toast.makeText(hostActivity, CommonMethods.getLocalizedString(hostActivity, R.string.app_text_msg_enter_password), Toast.LENGTH_SHORT).show();
    }

    return passwordValid;
  }

  private void showFingerprintDialog() {
    // Restarts sensor listening for this attempt; the API-level guard wraps every helper call in
    // this fragment.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      fingerprintHandler.startAuth();
    }

    LayoutInflater inflater = LayoutInflater.from(hostActivity);
    // The layout is inflated again on every tap, and the view is kept in a field so onAuthSuccess
    // can turn the icon green.
    fingerprintDialogView = inflater.inflate(R.layout.fingerprint_dialog, null);
    TextView dialogTitleTextView = (TextView) fingerprintDialogView.findViewById(R.id.fingerprint_dialog_title_tv);
    dialogTitleTextView.setText(CommonMethods.getLocalizedString(hostActivity, R.string.app_text_place_your_finger_on_sensor));
    CommonMethods.applyViewDrawable(hostActivity, dialogTitleTextView);
    // The preference must hold a hex color without the '#', for example "FFFFFF", which becomes
    // "#FFFFFF"; Color.parseColor throws IllegalArgumentException on anything else.
    dialogTitleTextView.setTextColor(Color.parseColor("#" + AppPreferences.getButtonTextColor(hostActivity)));

    fingerprintDialog = new AlertDialog.Builder(hostActivity)
        .setView(fingerprintDialogView)
        .setNegativeButton(CommonMethods.getLocalizedString(hostActivity, R.string.app_text_cancel), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Cancel stops the sensor and clears the listening flag, so a later touch does not log
            // in.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
              fingerprintHandler.stopAuth();
            }
            fingerprintListening = false;
          }
        })
        .create();
    fingerprintDialog.show();

    // Set only after show(), so a success reported before the dialog exists is ignored by the
    // listening guard.
    fingerprintListening = true;
  }

  /**
   * Wired only when phone registration is enabled in preferences; otherwise the button is hidden
   * and has no listener.
   */
  private void setupPhoneLoginButton() {
    phoneLoginButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showPhoneNumberDialog();
      }
    });
  }

  /**
   * Asks for a mobile number with a country picker. The dialog cannot be cancelled by tapping
   * outside it, so only its two buttons close it.
   */
  private void showPhoneNumberDialog() {
    LayoutInflater factory = LayoutInflater.from(hostActivity);
    final View phoneNumberDialogView = factory.inflate(R.layout.phone_number_otp_login_dialog_layout, null);
    final CountryCodePicker ccp = (CountryCodePicker) phoneNumberDialogView.findViewById(R.id.login_country_code_picker);
    final EditText phone_number_et = (EditText) phoneNumberDialogView.findViewById(R.id.login_phone_number_et);
    // Links the picker to the field, so isValidFullNumber checks the selected country code
    // together with the typed digits.
    ccp.registerCarrierNumberEditText(phone_number_et);

    new AlertDialog.Builder(hostActivity)
        .setTitle(CommonMethods.getLocalizedString(hostActivity, R.string.app_text_mobile_number))
        .setView(phoneNumberDialogView)
        .setCancelable(false)
        .setPositiveButton(CommonMethods.getLocalizedString(hostActivity, R.string.app_text_get_otp),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                if (ccp.isValidFullNumber()) {
                  // Both fields are saved before the server check because validatePhoneNumber,
                  // handlePhoneCheckResponse and loginWithPhoneNumber all read them later.
                  phoneNumber = phone_number_et.getText().toString().trim();
                  countryCode = ccp.getSelectedCountryCodeWithPlus();
                  validatePhoneNumber();
                }
                else {
                  Toast.makeText(hostActivity,
                      CommonMethods.getLocalizedString(hostActivity, R.string.app_text_number_verification_description),
                      Toast.LENGTH_SHORT)
                      .show();
                  // An invalid number shows a hint and reopens a fresh dialog, since pressing the
                  // button already dismissed this one.
                  showPhoneNumberDialog();
                }
              }
            })
        .setNegativeButton(CommonMethods.getLocalizedString(hostActivity, R.string.app_text_cancel),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                //Do nothing
              }
            })
        .create()
        .show();
  }

  /**
   * First server step of phone login: asks whether the number is registered, and only a positive
   * answer starts Firebase verification.
   */
  private void validatePhoneNumber() {
    //call API to check if mobile number of the user exists
    showProgress();

    HashMap<String, String> params = new HashMap<>();
    params.put("mobile_number", phoneNumber);
    params.put("country_code", countryCode);

    NetworkModel verifyNumberParams = new NetworkModel(hostActivity)
        .setURL(AppConstants.API_CHECK_CONTACT_NUMBER_EXISTS)
        .setActivity(getActivity())
        .setHeaderParams(null)
        .setParams(params)
        .setMessage("FragmentLogin.java - verifyPhoneNumber - Check if Phone Number is registered")
        .setVolleyCallback(new VolleySingleton.ApiCallback() {
          @Override
          public void onError(VolleyError errorMessage) {
            hideProgress();
          }

          @Override
          public void onSuccess(String result) {
            handlePhoneCheckResponse(result);
          }
        });

    VolleySingleton
        .getInstance(getActivity().getApplicationContext())
        .sendRequest(verifyNumberParams);
  }

  /**
   * Opened from onCodeSent once Firebase has sent the code. It cannot be cancelled by tapping
   * outside, and Verify passes the trimmed text to verifyOtp.
   */
  private void showOtpDialog() {
    LayoutInflater factory = LayoutInflater.from(hostActivity);
    final View phoneNumberDialogView = factory.inflate(R.layout.otp_verification_dialog_layout, null);
    final EditText verify_otp_et = (EditText) phoneNumberDialogView.findViewById(R.id.verify_otp_et);

    new AlertDialog.Builder(hostActivity)
        .setTitle(CommonMethods.getLocalizedString(hostActivity, R.string.app_text_enter_otp))
        .setView(phoneNumberDialogView)
        .setCancelable(false)
        .setPositiveButton(CommonMethods.getLocalizedString(hostActivity, R.string.app_text_verify),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                verifyOtp(verify_otp_et.getText().toString().trim());
              }
            })
        .setNegativeButton(CommonMethods.getLocalizedString(hostActivity, R.string.app_text_cancel), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            //Do nothing
          }
        })
        .create()
        .show();
  }

  /**
   * Final server step of phone login, reached only after Firebase sign-in succeeds, either from
   * automatic verification or from the typed OTP.
   */
  private void loginWithPhoneNumber() {
    showProgress();

    HashMap<String, String> params = new HashMap<>();
    params.put("mobile_number", phoneNumber);
    params.put("country_code", countryCode);
    params.put("session_data", appState.getSessionData());

    NetworkModel verifyNumberParams = new NetworkModel(hostActivity)
        .setURL(AppConstants.API_LOGIN_VIA_PHONE)
        .setActivity(getActivity())
        .setHeaderParams(null)
        .setParams(params)
        .setMessage("FragmentLogin.java - loginUserWithPhoneNumber - Phone Number Login")
        .setVolleyCallback(new VolleySingleton.ApiCallback() {
          @Override
          public void onError(VolleyError errorMessage) {
            hideProgress();
          }

          @Override
          public void onSuccess(String result) {
            handlePhoneLoginResponse(result);
          }
        });

    //pass model to VolleySingleton class to make request call.
    VolleySingleton
        .getInstance(getActivity().getApplicationContext())
        .sendRequest(verifyNumberParams);
  }

  /**
   * Decides what happens after a successful login, then always finishes the host activity. With a
   * product id and the wishlist activity as the target, the product is added to the wishlist. With
   * the main activity as the target, that activity is started. For any other target, the shipping
   * addresses are fetched. For example, addProductToWishlist "42" with the wishlist target adds
   * product 42 and then closes the login screen.
   */
  private void navigateAfterLogin() {
    //navigate to activity name that was sent along with the fragment arguments
    Class<?> activity = null;
    if (successActivityName != null) {
      try {
        // When the name is not a loadable class, the stack trace is printed and activity stays
        // null.
        activity = Class.forName(successActivityName);
      }
      catch (ClassNotFoundException e) {
        e.printStackTrace();
      }
    }

    //check the wishlistProductId passed in the fragment arguments
    if (!wishlistProductId.isEmpty() && successActivityName.equalsIgnoreCase("com.jaldeza.genericapp.WishlistActivity")) {
      //Add this product to the wishlist
      CommonMethods.addProductToWishlist(
          getContext().getApplicationContext(),
          getActivity(),
          wishlistProductId,
          new StateListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onHide() {
            }
          });
    }
    else if (successActivityName.equalsIgnoreCase("com.jaldeza.genericapp.MainActivity")) {
      //navigate to MainActivity after login
      startActivity(new Intent(hostActivity, activity));
    }
    else
    {
        /*
            Fetch the shipping addresses of this logged in user.
          */
      CommonMethods.fetchShippingAddresses(getContext().getApplicationContext(), getActivity());
    }
        /*
          On getting a successful log in, finish the host activity
         */
    hostActivity.finish();
  }

  /**
   * The Google chooser result arrives in onActivityResult under the same request code, 9001, which
   * must match the check there.
   */
  private void startGoogleSignIn() {
    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
    // request code of the Google sign-in result
    startActivityForResult(signInIntent, 9001);
  }

  // Triggered when user click on the Facebook Login Button
  private void startFacebookLogin() {
    //login into Facebook
    LoginManager.getInstance().logInWithReadPermissions(this, permissions);

    //register callback for the facebook
    LoginManager.getInstance().registerCallback(facebookCallbackManager,
        new FacebookCallback<LoginResult>() {
          @Override
          public void onSuccess(LoginResult loginResult) {
            //graph request
            GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                  @Override
                  public void onCompleted(JSONObject object, GraphResponse response) {
                    // An email is required; without one, a generic error toast is shown and no
                    // server call is made.
                    if (object.has("email")) {
                      try {
                        String email = object.getString("email");
                        // Missing names fall back in a chain: a missing first name becomes "fb
                        // user", and a missing last name copies the first name. So a profile with
                        // only first_name "Sam" sends "Sam" and "Sam", and one with neither sends
                        // "fb user" twice.
                        String first_name = "fb user";
                        if (object.has("first_name")) {
                          first_name = object.getString("first_name");
                        }
                        String last_name = first_name;
                        if (object.has("last_name")) {
                          last_name = object.getString("last_name");
                        }

                        //validate the user account with the facebook details
                        validateFacebookLogin(email, first_name, last_name);

                        //set user image details
                        try {
                          // A separate try block so that a missing picture does not stop the
                          // login, which has already been sent above.
                          String imageUrl = object.getJSONObject("picture").getJSONObject("data").getString("url");
                          AppPreferences.setLoginUserImageUri(hostActivity, imageUrl);
                          AppPreferences.setLoginUserName(hostActivity, first_name + " " + last_name);
                        }
                        catch (Exception e) {
                          e.printStackTrace();
                        }
                      }
                      catch (JSONException e) {
                        CommonMethods.reportException(getActivity(), e);
                      }
                    }
                    else {
                      Toast.makeText(hostActivity, CommonMethods.getLocalizedString(hostActivity, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                  }
                });
            Bundle parameters = new Bundle();
            // Limits the Graph response to the fields read in the callback above.
            parameters.putString("fields", "first_name, last_name, email, picture");
            request.setParameters(parameters);
            request.executeAsync();
          }

          @Override
          public void onCancel() {
            Toast.makeText(hostActivity, CommonMethods.getLocalizedString(hostActivity, R.string.app_text_facebook_login_cancelled), Toast.LENGTH_SHORT).show();
          }

          @Override
          public void onError(FacebookException e) {
            Toast.makeText(hostActivity, CommonMethods.getLocalizedString(hostActivity, R.string.app_text_facebook_login_failure), Toast.LENGTH_SHORT).show();
            CommonMethods.reportException(getActivity(), e);
          }
        });
  }

  /**
   * Wires the email-and-password login. Both fields are trimmed before they are checked and sent.
   */
  private void setupLoginButton() {
    loginButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        hideKeyboard();
        final String email = emailField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();

        // The && short-circuits, so when the email fails the password is not checked and only the
        // email toast appears.
        if (isValidEmail(email) && isValidPassword(password)) {
          showProgress();
          HashMap<String, String> params = new HashMap<>();
          params.put("email", email);
          params.put("password", password);
          params.put("session_data", appState.getSessionData());

          //Make server call for normal login
          NetworkModel loginParams = new NetworkModel(hostActivity)
              .setURL(AppConstants.API_LOGIN)
              .setActivity(getActivity())
              .setHeaderParams(null)
              .setParams(params)
              .setMessage("FragmentLogin.java - onLogin_Click - Normal Login")
              .setVolleyCallback(new VolleySingleton.ApiCallback() {
                @Override
                public void onError(VolleyError errorMessage) {
                  hideProgress();
                }

                @Override
                public void onSuccess(String result) {
                  // The email comes from the final local captured when the button was tapped, not
                  // from a later read of the field.
                  handleLoginResponse(result, email);
                }
              });

          //pass model to VolleySingleton class to make request call.
          VolleySingleton
              .getInstance(getActivity().getApplicationContext())
              .sendRequest(loginParams);
        }
      }
    });
  }

  /**
   * Shows the reset panel with a bottom-up slide; hideResetPasswordPanel reverses it.
   */
  private void setupForgotPasswordClick() {
    forgotPasswordText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        resetPasswordLayout.setVisibility(View.VISIBLE);
        Animation bottomUpAnimation = AnimationUtils.loadAnimation(hostActivity, R.anim.bottom_up);
        resetPasswordLayout.startAnimation(bottomUpAnimation);
        bottomUpAnimation.setDuration(AppConstants.ANIMATION_DURATION);
      }
    });
  }

  private void setupResetPasswordButton() {
    resetPasswordButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        hideKeyboard();

        // The address is validated with the same rules as the login email before any request is
        // sent.
        String email = forgetPasswordEmailField.getText().toString().trim();
        if (isValidEmail(email)) {
          showProgress();

          HashMap<String, String> params = new HashMap<>();
          params.put("email", forgetPasswordEmailField.getText().toString().trim());

          NetworkModel resetPasswordRequest = new NetworkModel(hostActivity)
              .setURL(AppConstants.API_FORGOT_PASSWORD)
              .setActivity(getActivity())
              .setHeaderParams(null)
              .setParams(params)
              .setMessage("FragmentLogin.java - onResetPasswordButton_Click - Reset Password")
              .setVolleyCallback(new VolleySingleton.ApiCallback() {
                @Override
                public void onError(VolleyError errorMessage) {
                  hideProgress();
                }

                @Override
                public void onSuccess(String result) {
                  handleResetPasswordResponse(result);
                }
              });

          //pass model to VolleySingleton class to make request call.
          VolleySingleton
              .getInstance(getActivity().getApplicationContext())
              .sendRequest(resetPasswordRequest);
        }
      }
    });
  }

  /**
   * A tap anywhere on the panel's own layout closes it.
   */
  private void setupCloseResetPassword() {
    resetPasswordLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        hideResetPasswordPanel();
      }
    });
  }

  /**
   * The dialog is created once with a localized loading message and reused on later calls;
   * hideProgress dismisses it.
   */
  private void showProgress() {
    if (progressDialog == null) {
      progressDialog = new ProgressDialog(hostActivity);
      progressDialog.setMessage(CommonMethods.getLocalizedString(hostActivity, R.string.app_text_text_loading));
      progressDialog.setIndeterminate(true);
    }

    progressDialog.show();
  }

  /**
   * Safe to call from any response or error path, even when the dialog was never created or is
   * already hidden.
   */
  private void hideProgress() {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  /**
   * Uses the currently focused view's window token; when nothing has focus, the keyboard is left
   * as it is.
   */
  private void hideKeyboard() {
    View hostView = getActivity().getCurrentFocus();
    if (hostView != null) {
      InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(hostView.getWindowToken(), 0);
    }
  }

  @Override
  public void onAttach(Activity activity) {
    // The host must be a FragmentActivity or this cast throws ClassCastException; the field is set
    // before super.onAttach.
    hostActivity = (FragmentActivity) activity;
    super.onAttach(activity);
  }

  /**
   * Builds and styles every view, reads the fragment arguments and preferences to decide which
   * login options appear, and wires every click handler. getArguments() must not be null, since
   * every key lookup below calls it directly.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    resetPasswordUrl = AppPreferences.getViewStoreUrl(hostActivity) + AppConstants.API_FORGOT_PASSWORD + CommonMethods.getAppTitle(hostActivity);
    loginUrl = AppPreferences.getViewStoreUrl(hostActivity) + AppConstants.API_LOGIN + CommonMethods.getAppTitle(hostActivity);
    signupUrl = AppPreferences.getViewStoreUrl(hostActivity) + AppConstants.API_REGISTER_USER + CommonMethods.getAppTitle(hostActivity);

    if (getArguments().containsKey("activityNameForSuccessfulLogin")) {
      successActivityName = getArguments().getString("activityNameForSuccessfulLogin");
    }
    if (getArguments().containsKey("addProductToWishlist")) {
      wishlistProductId = getArguments().getString("addProductToWishlist");
    }
    if (getArguments().containsKey("usedAsLoginOrSignUp")) {
      loginOrSignUpMode = getArguments().getString("usedAsLoginOrSignUp");
    }

    // The Application object must be a GlobalClass for this cast to succeed.
    appState = (GlobalClass) hostActivity.getApplicationContext();
    // The app id from preferences is set before the SDK is initialized, so Facebook login uses the
    // id configured for this store.
    FacebookSdk.setApplicationId(AppPreferences.getFacebookAppId(getActivity().getApplicationContext()));
    FacebookSdk.sdkInitialize(hostActivity.getApplicationContext());
    View rootView = inflater.inflate(R.layout.fragment_login, container, false);

    //get the callback manager instance
    facebookCallbackManager = CallbackManager.Factory.create();

    // initialize the objects
    resetPasswordLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutResetPassword);
    googleButtonText = (TextView) rootView.findViewById(R.id.textViewTextOfGoogleButton);
    socialAccountText = (TextView) rootView.findViewById(R.id.textViewSocialAccount);
    facebookButtonText = (TextView) rootView.findViewById(R.id.textViewTextOfFacebookButton);
    forgotPasswordText = (TextView) rootView.findViewById(R.id.textViewForgotPassword);
    forgetPasswordEmailField = (TextView) rootView.findViewById(R.id.editTextForgetPasswordEmail);
    messageForgetPasswordText = (TextView) rootView.findViewById(R.id.textViewMessageForgetPassword);
    headingForgetPasswordText = (TextView) rootView.findViewById(R.id.textViewHeadingForgetPassword);
    emailField = (EditText) rootView.findViewById(R.id.editTextEmailAddress);
    passwordField = (EditText) rootView.findViewById(R.id.editTextPassword);
    passwordLayout = (TextInputLayout) rootView.findViewById(R.id.textInputPassword);
    emailLayout = (TextInputLayout) rootView.findViewById(R.id.textInputEmailAddress);
    forgetPasswordEmailLayout = (TextInputLayout) rootView.findViewById(R.id.textInputForgetPasswordEmail);
    facebookCard = (CardView) rootView.findViewById(R.id.cardViewFacebook);
    googleCard = (CardView) rootView.findViewById(R.id.cardViewGoogle);
    loginButton = (Button) rootView.findViewById(R.id.buttonLogin);
    phoneLoginButton = (Button) rootView.findViewById(R.id.buttonLoginWithPhoneNumber);
    fingerprintLoginButton = (Button) rootView.findViewById(R.id.buttonLoginWithFingerprint);
    resetPasswordButton = (Button) rootView.findViewById(R.id.buttonResetPassword);

    CommonMethods.applyViewDrawable(hostActivity, loginButton);
    CommonMethods.applyViewDrawable(hostActivity, phoneLoginButton);
    CommonMethods.applyViewDrawable(hostActivity, fingerprintLoginButton);
    CommonMethods.setEditTextFont(hostActivity, passwordField);
    // Each button takes its text color from the same hex preference described in
    // showFingerprintDialog.
    loginButton.setTextColor(Color.parseColor("#" + AppPreferences.getButtonTextColor(hostActivity)));
    phoneLoginButton.setTextColor(Color.parseColor("#" + AppPreferences.getButtonTextColor(hostActivity)));
    fingerprintLoginButton.setTextColor(Color.parseColor("#" + AppPreferences.getButtonTextColor(hostActivity)));
    emailLayout.setHint(CommonMethods.getLocalizedString(hostActivity, R.string.app_text_email));
    passwordLayout.setHint(CommonMethods.getLocalizedString(hostActivity, R.string.app_text_password));
    CommonMethods.setTextInputFont(hostActivity.getApplicationContext(), passwordLayout);
    loginButton.setText(CommonMethods.getLocalizedString(hostActivity, R.string.app_text_login));
    phoneLoginButton.setText(CommonMethods.getLocalizedString(hostActivity, R.string.app_text_login_with_phone_number));
    fingerprintLoginButton.setText(CommonMethods.getLocalizedString(hostActivity, R.string.app_text_login_with_fingerprint));
    socialAccountText.setText(CommonMethods.getLocalizedString(hostActivity, R.string.app_text_login_social_account));
    forgotPasswordText.setText(CommonMethods.getLocalizedString(hostActivity, R.string.app_text_forgot_password));
    // Only "login" and "signup" change the social button captions; any other mode keeps the text
    // from the layout.
    if (loginOrSignUpMode.equalsIgnoreCase("login")) {
      googleButtonText.setText(CommonMethods.getLocalizedString(hostActivity, R.string.app_text_login_with_google));
      facebookButtonText.setText(CommonMethods.getLocalizedString(hostActivity, R.string.app_text_login_with_facebook));
    }
    else if (loginOrSignUpMode.equalsIgnoreCase("signup")) {
      googleButtonText.setText(CommonMethods.getLocalizedString(hostActivity, R.string.app_text_signup_with_google));
      facebookButtonText.setText(CommonMethods.getLocalizedString(hostActivity, R.string.app_text_signup_with_facebook));
    }
    resetPasswordButton.setText(CommonMethods.getLocalizedString(hostActivity, R.string.app_text_submit));
    messageForgetPasswordText.setText(CommonMethods.getLocalizedString(hostActivity, R.string.app_text_msg_forget_password));
    forgetPasswordEmailLayout.setHint(CommonMethods.getLocalizedString(hostActivity, R.string.app_text_enter_your_email));
    headingForgetPasswordText.setText(CommonMethods.getLocalizedString(hostActivity, R.string.app_text_reset_password));

    // The reset panel starts hidden and is shown only from the forgot-password link.
    resetPasswordLayout.setVisibility(View.GONE);

    CommonMethods.resetTextViewStyle(hostActivity, forgotPasswordText);
    CommonMethods.resetTextViewStyle(hostActivity, socialAccountText);
    CommonMethods.resetTextViewStyle(hostActivity, googleButtonText);
    CommonMethods.resetTextViewStyle(hostActivity, facebookButtonText);
    CommonMethods.resetTextViewStyle(hostActivity, messageForgetPasswordText);
    CommonMethods.resetTextViewStyle(hostActivity, headingForgetPasswordText);

    googleLoginLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutLoginWithGoogle);
    googleLoginLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        startGoogleSignIn();
      }
    });

    facebookLoginLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutLoginWithFaceBook);
    facebookLoginLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        startFacebookLogin();
      }
    });

    // Each social card is shown only when its provider is enabled in preferences.
    if (AppPreferences.isFacebookLoginEnabled(getActivity().getApplicationContext())) {
      facebookCard.setVisibility(View.VISIBLE);
    }
    else {
      facebookCard.setVisibility(View.GONE);
    }

    if (AppPreferences.isGoogleLoginEnabled(getActivity().getApplicationContext())) {
      googleCard.setVisibility(View.VISIBLE);
    }
    else {
      googleCard.setVisibility(View.GONE);
    }

    // The social heading appears when at least one provider is enabled, and is hidden when neither
    // is.
    if (AppPreferences.isFacebookLoginEnabled(getActivity().getApplicationContext()) || AppPreferences.isGoogleLoginEnabled(getActivity().getApplicationContext())) {
      socialAccountText.setVisibility(View.VISIBLE);
    }
    else {
      socialAccountText.setVisibility(View.GONE);
    }

    CommonMethods.animateView(loginButton);
    CommonMethods.animateView(phoneLoginButton);
    CommonMethods.animateView(fingerprintLoginButton);
    CommonMethods.animateView(resetPasswordButton);
    CommonMethods.animateView(forgotPasswordText);
    CommonMethods.animateView(facebookLoginLayout);
    CommonMethods.animateView(googleLoginLayout);

    //init Google Client
    initGoogleClient();
    // The Google client is created before the click handlers are wired, so the Google option can
    // use it as soon as it is tapped.
    setupLoginButton();

    // Phone login is enabled only when the preference equals the string "1" (letter case ignored);
    // its listener is attached only in that case.
    if (AppPreferences.getPhoneNumberRegistrationEnabled(hostActivity).equalsIgnoreCase("1")) {
      phoneLoginButton.setVisibility(View.VISIBLE);
      setupPhoneLoginButton();
    }
    else {
      phoneLoginButton.setVisibility(View.GONE);
    }

    // The fingerprint helper is created, and starts listening, only when fingerprint login is
    // enabled. Its callbacks hide the button when the device cannot use the sensor. A successful
    // touch logs in only while the dialog is open.
    if (AppPreferences.isFingerprintEnabledStatus(hostActivity)) {
      fingerprintHandler = com.multidots.fingerprintauth.FingerPrintAuthHelper.getHelper(hostActivity, new com.multidots.fingerprintauth.FingerPrintAuthCallback() {
        @Override
        public void onNoFingerPrintHardwareFound() {
          // Without sensor hardware, listening stops and the button is hidden, because
          // fingerprintAvailable is now false.
          fingerprintAvailable = false;
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            fingerprintHandler.stopAuth();
          }
          updateFingerprintButtonVisibility();
        }

        @Override
        public void onAuthFailed(int errorCode, String errString) {
          // Only the two error codes handled here show a localized message; any other code is
          // ignored.
          switch (errorCode) {
            case 456:
              Toast.makeText(hostActivity,
                  CommonMethods.getLocalizedString(hostActivity, R.string.app_text_fingerprint_not_recognized),
                  Toast.LENGTH_SHORT).show();
              break;
            case 843:
              Toast.makeText(hostActivity,
                  CommonMethods.getLocalizedString(hostActivity, R.string.app_text_fingerprint_wipe_sensor_try_again),
                  Toast.LENGTH_SHORT).show();
              break;
          }
        }

        @Override
        public void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject) {
          // Without the open dialog, a recognised finger does nothing, because
          // fingerprintDialogView would otherwise be read before it exists.
          if (fingerprintListening) {
            ImageView iv = (ImageView) fingerprintDialogView.findViewById(R.id.fingerprint_iv);
            iv.setImageDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.fingerprint_green));

            // The 500 ms delay keeps the green icon visible briefly; then the login request starts
            // and the dialog is dismissed.
            new Handler().postDelayed(new Runnable() {
              @Override
              public void run() {
                loginWithFingerprint();
                fingerprintDialog.dismiss();
              }
            }, 500);
          }
        }

        @Override
        public void onNoFingerPrintRegistered() {
          Toast.makeText(hostActivity,
              CommonMethods.getLocalizedString(hostActivity, R.string.app_text_fingerprint_not_enrolled),
              Toast.LENGTH_SHORT).show();

          // No enrolled finger disables the option in the same way as missing hardware, after a
          // toast explains why.
          fingerprintAvailable = false;
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            fingerprintHandler.stopAuth();
          }
          updateFingerprintButtonVisibility();
        }

        @Override
        public void onBelowMarshmallow() {
          // Devices below the OS version the helper supports also lose the button.
          fingerprintAvailable = false;
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            fingerprintHandler.stopAuth();
          }
          updateFingerprintButtonVisibility();
        }
      });

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        // Listening starts as soon as the view is built, not only when the dialog opens; the
        // listening flag decides whether a success is acted on.
        fingerprintHandler.startAuth();
      }
      setupFingerprintButton();
    }
    else {
      // With the preference off, this hides the fingerprint button, because the preference check
      // inside fails.
      updateFingerprintButtonVisibility();
    }
    // The phone callbacks must exist before any verification starts, so they are built here while
    // the view is created.
    setupPhoneAuthCallbacks();
    setupForgotPasswordClick();
    setupCloseResetPassword();
    setupResetPasswordButton();

    try {
      // Login hints go to LoginSignupActivity when a wishlist product was passed, and to
      // LoginActivity otherwise; a host of another type throws ClassCastException, which the empty
      // catch absorbs.
      if (getArguments().containsKey("addProductToWishlist"))
      {
        ((LoginSignupActivity) getActivity()).showLoginHints(this);
      }
      else {
        ((LoginActivity) getActivity()).showLoginHints(this);
      }
    }
    catch (Exception e) {
    }

    return rootView;
  }

  /**
   * Required by the listener passed to enableAutoManage; connection failures get no handling here.
   */
  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {

  }

  /*
      Phone authentication process
      */
  public void startPhoneVerification(String phoneNumber) {
    // Asks Firebase to verify the full number with a 60-second timeout. The result arrives in
    // verificationCallbacks: automatic completion, failure, or code sent. The number must include
    // its plus-prefixed country code, as built in handlePhoneCheckResponse.
    PhoneAuthProvider
        .getInstance()
        .verifyPhoneNumber(
            phoneNumber,        // Phone number to verify
            60,                 // Timeout duration
            TimeUnit.SECONDS,   // Unit of timeout
            hostActivity,               // Activity (for callback binding)
            verificationCallbacks);     // OnVerificationStateChangedCallbacks
  }

  /**
   * Creates the Google client with email access only once per fragment instance, guarded by the
   * null check.
   */
  public void initGoogleClient() {
    // Configure the Google sign-in options
    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestEmail()
        .build();

    // Build a GoogleApiClient with access to the Google Sign-In API and the
    // options specified by gso.
    if (googleApiClient == null) {
      // enableAutoManage with client id 0 ties connect and disconnect to the host activity's
      // lifecycle and reports unresolved failures to onConnectionFailed.
      googleApiClient = new GoogleApiClient.Builder(hostActivity)
          .enableAutoManage(hostActivity, 0 /* clientId */, this)
          .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
          .build();
    }
  }

  /**
   * Closes the reset panel with a slide-down animation and hides the keyboard twice: first through
   * the focused view, then through the fragment's root view, which works even when nothing has
   * focus. getView() must not be null, so this runs only while the view exists.
   */
  public void hideResetPasswordPanel() {
    hideKeyboard();
    resetPasswordLayout.setVisibility(View.GONE);
    Animation bottomDownAnimation = AnimationUtils.loadAnimation(hostActivity, R.anim.bottom_down);
    resetPasswordLayout.startAnimation(bottomDownAnimation);
    bottomDownAnimation.setDuration(AppConstants.ANIMATION_DURATION);
    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
  }

  /**
   * Routes returning results: request code 9001 goes to Google sign-in decoding, and every other
   * code is handed to the Facebook callback manager.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
    if (requestCode == 9001) {
      GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
      handleGoogleSignInResult(result);
    }
    else {//facebook login
      facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onDetach() {
    // Stops the sensor when the fragment leaves its activity, but only if the helper was created.
    if (fingerprintHandler != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      fingerprintHandler.stopAuth();
    }
    super.onDetach();
  }

  /**
   * Sets up the Firebase instance and the three phone-verification outcomes. Automatic completion
   * signs in directly and skips the OTP dialog. Failure shows a toast. A sent code stores the
   * verification id and opens the OTP dialog.
   */
  public void setupPhoneAuthCallbacks() {
    //init Firebase class object
    firebaseAuth = FirebaseAuth.getInstance();

    verificationCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
      @Override
      public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
        // Automatic verification signs in with the supplied credential; on success it continues to
        // the server phone login, the same as a typed code.
        firebaseAuth
            .signInWithCredential(phoneAuthCredential)
            .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
              @Override
              public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                  loginWithPhoneNumber();
                }
                else {
                  Toast.makeText(hostActivity,
                      CommonMethods.getLocalizedString(hostActivity, R.string.app_text_error_number_verification),
                      Toast.LENGTH_LONG)
                      .show();
                }
              }
            });
      }

      @Override
      public void onVerificationFailed(FirebaseException phoneAuthException) {
        // A failed verification shows a generic error.
        Toast.makeText(hostActivity,
            CommonMethods.getLocalizedString(hostActivity, R.string.app_text_error_number_verification),
            Toast.LENGTH_LONG)
            .show();
      }

      @Override
      public void onCodeSent(String mVerificationId, PhoneAuthProvider.ForceResendingToken mResendToken) {
        super.onCodeSent(mVerificationId, mResendToken);

        // Stored before the dialog opens so that verifyOtp can build its credential when Verify is
        // pressed.
        verificationId = mVerificationId;

        //show the OTP dialog
        showOtpDialog();
      }
    };
  }

  /**
   * Calls only the superclass; all setup happens in onAttach and onCreateView.
   */
  @Override
  public void onStart() {
    super.onStart();
  }
}
