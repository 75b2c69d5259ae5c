/*
 * Drives a sign-up screen: it fetches the registration form settings from the server, builds title
 * radio buttons, shows or hides the phone fields, validates the input and can verify the phone
 * number by a Firebase SMS code before posting the form as JSON and storing the logged-in state.
 * Phone verification loops back through the sign-up button: a successful code check records the
 * verified number and clicks the button again, so validation passes on the second pass. After a
 * successful registration, if the fingerprint preference is on and the device supports it, a
 * dialog waits for a fingerprint and maps the email to the device ID before leaving. Otherwise it
 * goes straight to the activity named in the arguments and finishes the host. Each server reply
 * carries an install_module message that, when non-empty, takes the place of the normal handling.
 */
package com.jaldeza.genericapp.fragments;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.hbb20.CountryCodePicker;
import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.models.SignUp.Main_Signup_Details;
import com.jaldeza.genericapp.models.SignUp.Titles;
import com.jaldeza.genericapp.network.VolleySingleton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the form and is also the date listener for the date-of-birth picker, so the picker calls
 * onDateSet on this fragment directly.
 */
public class SignUpFragment extends Fragment implements com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment.OnDateSetListener {

    /**
     * Once showMobileFields registers mobileField with this picker, getFullNumberWithPlus and
     * isValidFullNumber work on the typed digits plus the selected country code.
     */
    public CountryCodePicker countryCodePicker;
    public LinearLayout mobileNumberLayout;

    /**
     * Set in onAttach and used as the context for every dialog, toast and preference call;
     * onAttach casts it, so the host must be a FragmentActivity.
     */
    private FragmentActivity activity;

    EditText firstNameField, lastNameField, emailField, mobileField, dobField;
    TextInputLayout firstNameLayout, lastNameLayout, emailLayout, mobileLayout, dobLayout;
    EditText passwordField, confirmPasswordField;
    TextView personalDetailsLabel, passwordLabel;
    Button signUpButton;
    LinearLayout titlesLayout;
    com.afollestad.materialdialogs.MaterialDialog progressDialog;

    /**
     * Application object, cast in onCreateView; a successful registration writes the same login
     * values here and to AppPreferences.
     */
    GlobalClass appState;
    /**
     * Fully qualified class name from the arguments; if it stays empty, navigateToSuccess starts
     * nothing and only finishes the host activity.
     */
    String successActivityName = "";

    HashMap<String, String> extraParams = new HashMap<>();

    String baseUrl = "";

    TextInputLayout passwordLayout, confirmPasswordLayout;

    String emptyText = "";

    LinearLayout sellerLayout;
    CheckBox sellerCheckBox;

    /**
     * mobileVerificationEnabled and mobileRequired come from preferences in parseSignupDetails and
     * are false until then. mobileVerified is cleared on every sign-up click and set again only
     * when the typed number matches verifiedPhoneNumber or a Firebase sign-in succeeds.
     */
    public boolean mobileRequired, mobileVerified, mobileVerificationEnabled;

    /**
     * Set by onCodeSent and read by verifyOtp to build the credential, so a typed code can only be
     * checked after an SMS has been sent.
     */
    private String verificationId;
    public FirebaseAuth firebaseAuth;
    public com.google.firebase.auth.PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks;


    /**
     * Full number with plus that last passed Firebase verification; it stays empty until a
     * verification succeeds, and validateMobile compares the current number against it.
     */
    public String verifiedPhoneNumber = "";



    //--------------------- Start Of Fingerprint related variable -----------------------------------
    AlertDialog fingerprintDialog;
    View fingerprintDialogView;
    com.multidots.fingerprintauth.FingerPrintAuthHelper fingerprintHelper;
    /**
     * fingerprintEnabled is cleared when the helper reports no hardware, no enrolled fingerprint
     * or an old platform, which keeps the post-registration dialog from showing.
     * fingerprintListening is true only while that dialog is open, so a fingerprint read before
     * then is ignored.
     */
    boolean fingerprintEnabled = true, fingerprintListening = false;
    //--------------------- End Of Fingerprint related variable -----------------------------------




    @Override
    public void onAttach(Activity activity) {
        // The activity is kept in a field of this fragment instance.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }


    /**
     * Binds the views, applies localized text and theme colours, starts fingerprint listening when
     * enabled, then starts the form request and wires the listeners. It returns before the server
     * answers, so the title buttons and the phone field settings appear later, in
     * parseSignupDetails.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up, container, false);
        appState = (GlobalClass) activity.getApplicationContext();


        baseUrl = AppPreferences.getViewStoreUrl(activity) + AppConstants.API_REGISTER_USER + CommonMethods.getAppTitle(activity);


        // getArguments must be non-null here, so the fragment needs an arguments bundle even when
        // the success activity key is absent.
        if (getArguments().containsKey("activityNameForSuccessfulLogin")) {
            successActivityName = getArguments().getString("activityNameForSuccessfulLogin");
        }

        firstNameField = (EditText) view.findViewById(R.id.editTextFirstName);
        lastNameField = (EditText) view.findViewById(R.id.editTextLastName);
        emailField = (EditText) view.findViewById(R.id.editTextEmailId);
        mobileField = (EditText) view.findViewById(R.id.editTextMobileNumber);
        dobField = (EditText) view.findViewById(R.id.editTextDateOfBirth);
        passwordField = (EditText) view.findViewById(R.id.editTextPassword);
        confirmPasswordField = (EditText) view.findViewById(R.id.editTextConfirmPassword);
        passwordLayout = (TextInputLayout) view.findViewById(R.id.textInputPassword);
        confirmPasswordLayout = (TextInputLayout) view.findViewById(R.id.textInputConfirmPassword);

        firstNameLayout = (TextInputLayout) view.findViewById(R.id.textInputFirstName);
        lastNameLayout = (TextInputLayout) view.findViewById(R.id.textInputLastName);
        emailLayout = (TextInputLayout) view.findViewById(R.id.textInputEmailId);

        dobLayout = (TextInputLayout) view.findViewById(R.id.textInputDateOfBirth);
        mobileLayout = (TextInputLayout) view.findViewById(R.id.textInputMobileNumber);

        countryCodePicker = (CountryCodePicker) view.findViewById(R.id.sign_up_country_code_picker);
        mobileNumberLayout = (LinearLayout) view.findViewById(R.id.enter_mobile_number_linear_layout);


        // The helper is created only when the fingerprint preference is on, and authentication
        // starts at once; a success is acted on only while the registration dialog has set
        // fingerprintListening.
        if (AppPreferences.isFingerprintEnabledStatus(activity)) {
            fingerprintHelper = com.multidots.fingerprintauth.FingerPrintAuthHelper.getHelper(activity, new com.multidots.fingerprintauth.FingerPrintAuthCallback() {
                @Override
                public void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject) {
                    if (fingerprintListening) {
                        // The icon turns green first and the dialog closes 500 ms later, so the
                        // user sees the confirmation before mapEmailWithDevice opens the progress
                        // dialog.
                        ImageView fingerprintIcon = (ImageView) fingerprintDialogView.findViewById(R.id.fingerprint_iv);
                        fingerprintIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.fingerprint_green));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fingerprintDialog.dismiss();
                                mapEmailWithDevice();
                            }
                        }, 500);
                    }
                }

                @Override
                public void onNoFingerPrintRegistered() {
                    Toast.makeText(activity, CommonMethods.getLocalizedString(activity, R.string.app_text_fingerprint_not_enrolled), Toast.LENGTH_SHORT).show();
                    // Clearing fingerprintEnabled makes handleRegisterResponse skip the
                    // fingerprint dialog and go straight to navigateToSuccess.
                    fingerprintEnabled = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fingerprintHelper.stopAuth();
                    }
                }

                @Override
                public void onAuthFailed(int errMsgId, String errString) {
                    // Only these two codes show a message; any other failure code is ignored and
                    // listening goes on.
                    switch (errMsgId) {
                        case 843:
                            Toast.makeText(activity, CommonMethods.getLocalizedString(activity, R.string.app_text_fingerprint_wipe_sensor_try_again), Toast.LENGTH_SHORT).show();
                            break;
                        case 456:
                            Toast.makeText(activity, CommonMethods.getLocalizedString(activity, R.string.app_text_fingerprint_not_recognized), Toast.LENGTH_SHORT).show();
                            break;
                    }
                }

                // Same effect as the no-enrollment case, without a toast: no dialog after
                // registration and listening stops.
                @Override
                public void onBelowMarshmallow() {
                    fingerprintEnabled = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fingerprintHelper.stopAuth();
                    }
                }

                @Override
                public void onNoFingerPrintHardwareFound() {
                    fingerprintEnabled = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fingerprintHelper.stopAuth();
                    }
                }
            });
            // Listening starts here, before any form has been submitted, and showFingerprintDialog
            // starts it again later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                fingerprintHelper.startAuth();
            }
        }

        personalDetailsLabel = (TextView) view.findViewById(R.id.textViewPersonalDetails);
        passwordLabel = (TextView) view.findViewById(R.id.textViewPassword);
        signUpButton = (Button) view.findViewById(R.id.buttonSignUp);
        titlesLayout = (LinearLayout) view.findViewById(R.id.linearLayoutTitles);

        sellerLayout = (LinearLayout) view.findViewById(R.id.layout_register_as_seller_fragment_signup);
        sellerCheckBox = (CheckBox) view.findViewById(R.id.checkbox_is_seller_fragment_signup);

        //------------------For Setting Static Text -------------------------------
        firstNameLayout.setHint(CommonMethods.getLocalizedString(activity, R.string.app_text_msg_first_name));
        lastNameLayout.setHint(CommonMethods.getLocalizedString(activity, R.string.app_text_msg_last_name));
        emailLayout.setHint(CommonMethods.getLocalizedString(activity, R.string.app_text_email));
        dobLayout.setHint(CommonMethods.getLocalizedString(activity, R.string.app_text_msg_dob));
        passwordLayout.setHint(CommonMethods.getLocalizedString(activity, R.string.app_text_password));
        confirmPasswordLayout.setHint(CommonMethods.getLocalizedString(activity, R.string.app_text_confirm_password));
        personalDetailsLabel.setText(CommonMethods.getLocalizedString(activity, R.string.app_text_msg_personal_details));
        passwordLabel.setText(CommonMethods.getLocalizedString(activity, R.string.app_text_password));
        signUpButton.setText(CommonMethods.getLocalizedString(activity, R.string.app_text_signup));
        sellerCheckBox.setText(CommonMethods.getLocalizedString(activity, R.string.app_text_register_as_seller));
        //------------------For Setting Static Text -------------------------------

        if (AppPreferences.isSellerRegistrationEnabled(activity)) {
            // setupSignUpClick reads the checkbox state whether or not this layout is visible.
            sellerLayout.setVisibility(View.VISIBLE);
        } else {
            sellerLayout.setVisibility(View.GONE);
        }

        CommonMethods.animateView(signUpButton);

        CommonMethods.applyViewDrawable(activity, signUpButton);
        // The preference holds a hex colour without the leading hash; FF0000, for example, becomes
        // #FF0000, and a malformed value makes parseColor throw.
        signUpButton.setTextColor(Color.parseColor("#" + AppPreferences.getButtonTextColor(activity)));

        // Resetting the label Text View Style
        CommonMethods.resetTextViewStyle(activity, personalDetailsLabel);
        CommonMethods.resetTextViewStyle(activity, passwordLabel);

        CommonMethods.setTextInputFont(activity, confirmPasswordLayout);
        CommonMethods.setTextInputFont(activity, passwordLayout);

        // fetchSignupDetails runs asynchronously; initFirebaseCallbacks only has to finish before
        // the first click, because sendVerificationCode is reached only from validation.
        fetchSignupDetails();
        setupDobPicker();
        setupSignUpClick();
        initFirebaseCallbacks();

        return view;
    }


    /**
     * Builds one horizontal radio group tagged titles, with one button per title, its view ID set
     * to its index and the server title ID kept as its tag. getSelectedTitle finds the group by
     * that tag and reads the tag back. For example, titles A and B give buttons with IDs 0 and 1,
     * and button 0 is checked.
     */
    private void addTitleOptions(Titles[] titles) {
        RadioGroup radioGroup = new RadioGroup(activity);
        radioGroup.setTag("titles");

        radioGroup.setOrientation(LinearLayout.HORIZONTAL);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // ID -1 means the group was cleared, so nothing changes; otherwise the chosen
                // button is checked and every other child is unchecked explicitly.
                if (i > -1) {
                    for (int index = 0; index < radioGroup.getChildCount(); index++) {
                        RadioButton radioButton = (RadioButton) radioGroup.getChildAt(index);
                        if (radioButton != null) {
                            if (i == radioButton.getId()) {
                                radioButton.setChecked(true);
                            } else {
                                radioButton.setChecked(false);
                            }
                        }
                    }
                }

            }
        });
        RadioButton radioButtonNames;
        int index = 0;
        for (Titles titles1 : titles) {
            radioButtonNames = new RadioButton(activity);
            // The first title is preselected, so a title ID is sent even if the user never touches
            // the group.
            if (index == 0) {
                radioButtonNames.setChecked(true);
            }
            radioButtonNames.setPadding(5, 5, 5, 5);
            radioButtonNames.setId(index);
            radioButtonNames.setText(titles1.getLabel());
            radioButtonNames.setTag(titles1.getId());
            radioGroup.addView(radioButtonNames);
            index++;
        }
        titlesLayout.addView(radioGroup);
    }

    /**
     * Returns false whenever an SMS verification starts, which ends the current submit. The
     * verification callbacks then set verifiedPhoneNumber and click the button again, and on that
     * pass the match check below sets mobileVerified and the method returns true. A field set to
     * GONE, as hideMobileFields does when phone registration is off, always passes.
     */
    private boolean validateMobile(EditText editText) {
        boolean isValid = true;
        // The click handler clears mobileVerified each time, so this comparison is what carries an
        // earlier verification into a new click. Changing the number or country after verifying
        // makes it fail and starts a new verification.
        if (verifiedPhoneNumber.equalsIgnoreCase(countryCodePicker.getFullNumberWithPlus())) {
            mobileVerified = true;
        }
        if (!mobileVerified && (editText == null || editText.getVisibility() != View.GONE)) {
            if (mobileVerificationEnabled) {
                // A typed number is verified even when the field is optional; an invalid number
                // shows a toast and sends no SMS, but the submit still stops.
                if ( editText != null && !editText.getText().toString().trim().isEmpty() ) {
                    if (countryCodePicker.isValidFullNumber()) {
                        sendVerificationCode(countryCodePicker.getFullNumberWithPlus());
                    } else {
                        Toast.makeText(activity, CommonMethods.getLocalizedString(activity, R.string.app_text_invalid_phone_number), Toast.LENGTH_LONG).show();
                    }
                    isValid = false;
                } else if ( mobileRequired ){
                    // Empty and required: the field shows the required error and no code is sent.
                    if (  editText != null && editText.getText().toString().trim().isEmpty() ) {
                        editText.setError(CommonMethods.getLocalizedString(activity, R.string.app_text_required));
                        isValid = false;
                    } else  if ( mobileRequired || editText == null || !editText.getText().toString().trim().isEmpty() ){
                        if (countryCodePicker.isValidFullNumber()) {
                            sendVerificationCode(countryCodePicker.getFullNumberWithPlus());
                        } else {
                            Toast.makeText(activity, CommonMethods.getLocalizedString(activity, R.string.app_text_invalid_phone_number), Toast.LENGTH_LONG).show();
                        }
                        isValid = false;
                    }
                }
            }  else {
                // With verification off, an empty required field fails without an error on the
                // field, and an optional empty field passes.
                if (  mobileRequired && editText != null && editText.getText().toString().trim().isEmpty() ) {
                    isValid = false;
                }
            }
        }
        return isValid;
    }


    /**
     * Handles the reply to mapEmailWithDevice. It expects install_module and message, and status
     * when install_module is blank. A success stores the email as the fingerprint login email and
     * leaves the screen; any other reply shows the server message and keeps the user here.
     */
    private void onEmailMapped(String response) {
        try {
            hideProgress();
            JSONObject parentObj = new JSONObject(response);
            String installModuleMsg = parentObj.getString("install_module");
            String msg = parentObj.getString("message");
            if (installModuleMsg.trim().isEmpty()) {
                String status = parentObj.getString("status");
                if (status.equalsIgnoreCase("success")) {
                    // Save the email in app preferences
                    AppPreferences.setFingerprintEnabledEmailId(activity, emailField.getText().toString().trim());
                    navigateToSuccess();
                } else {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {

            // A missing key or malformed reply ends here; the progress dialog is already gone
            // because it is dismissed before parsing.
            e.printStackTrace();
        }

    }


    /**
     * Exact, case-sensitive comparison of values the caller has already trimmed; a mismatch shows
     * a toast instead of a field error.
     */
    private boolean passwordsMatch(String s, String s1) {
        boolean isMatching = false;
        if (!s.equals(s1)) {
            Toast.makeText(activity, CommonMethods.getLocalizedString(activity, R.string.app_text_msg_pass_not_matched), Toast.LENGTH_SHORT).show();
        } else {
            isMatching = true;
        }
        return isMatching;
    }

    /**
     * Text that is blank after trimming counts as empty, so a field of only spaces fails; a
     * passing field has any earlier error cleared.
     */
    private boolean validateRequired(EditText editText) {
        boolean isValid = true;
        if ( editText != null && editText.getText().toString().trim().isEmpty()) {
            editText.setError(CommonMethods.getLocalizedString(activity, R.string.app_text_required));
            isValid = false;
        } else {
            editText.setError(null);
        }
        return isValid;
    }


    /**
     * Builds a Firebase phone credential from the stored verificationId and the typed code, then
     * signs in with it. Success records the current full number as verified and clicks sign up
     * again, so validation and registration run with the number accepted.
     */
    private void verifyOtp(String code) {
        com.google.firebase.auth.PhoneAuthCredential credential = com.google.firebase.auth.PhoneAuthProvider.getCredential(verificationId, code);
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.auth.AuthResult>() {
                    @Override
                    public void onComplete(com.google.android.gms.tasks.Task<com.google.firebase.auth.AuthResult> task) {
                        if (task.isSuccessful()) {
                            verifiedPhoneNumber = countryCodePicker.getFullNumberWithPlus();
                            mobileVerified = true;
                            signUpButton.performClick();
                        } else {
                            Toast.makeText(activity, CommonMethods.getLocalizedString(activity, R.string.app_text_error_number_verification), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Empty input gets the required error; otherwise the trimmed text goes to
     * CommonMethods.isValidEmail and the error is set or cleared to match the result.
     */
    private boolean validateEmail(EditText editText) {
        boolean isValid = false;
        if (editText != null && editText.getText().toString().trim().isEmpty()) {
            editText.setError(CommonMethods.getLocalizedString(activity, R.string.app_text_required));
        } else {
            if (CommonMethods.isValidEmail(editText.getText().toString().trim())) {
                editText.setError(null);
                isValid = true;
            } else {
                editText.setError(CommonMethods.getLocalizedString(activity, R.string.app_text_msg_enter_valid_email));
            }
        }

        return isValid;
    }

    /**
     * Posts the signup JSON together with the session data from the application object. The
     * progress dialog shown here is dismissed by either callback; on error the user gets no
     * message and can submit again.
     */
    private void registerUser(String jsonRepresentation) {
        showProgress();
        HashMap<String, String> params = new HashMap<>();
        params.put("signup", jsonRepresentation);
        params.put("session_data", appState.getSessionData());

        NetworkModel networkModel = new NetworkModel(activity)
                .setURL(AppConstants.API_REGISTER_USER)
                .setActivity(getActivity())
                .setHeaderParams(null)
                .setParams(params)
                .setMessage("FragmentSignUp.java - registerSignUpUser - Sign the user up")
                .setVolleyCallback(new VolleySingleton.ApiCallback() {
                    @Override
                    public void onError(VolleyError volleyError) {
                        hideProgress();
                    }

                    @Override
                    public void onSuccess(String response) {
                        handleRegisterResponse(response);
                    }
                });
        VolleySingleton.getInstance(getActivity().getApplicationContext()).sendRequest(networkModel);
    }

    /**
     * A non-empty install_module turns the reply into a warning dialog. Otherwise the status
     * inside signup_user decides: success stores the logged-in state and moves on, failure shows
     * the server message, and any other status does nothing.
     */
    private void handleRegisterResponse(String response) {
        try {
            hideProgress();
            JSONObject parentObj = new JSONObject(response);
            String installModuleMsg = parentObj.getString("install_module");
            if (!installModuleMsg.toString().trim().isEmpty()) {
                CommonMethods.showWarningDialog(getActivity(), installModuleMsg.toString().trim());
            } else {
                JSONObject signupUserObject = parentObj.getJSONObject("signup_user");
                String signupStatus = signupUserObject.getString("status");
                String signupMsg = parentObj.getJSONObject("signup_user").getString("message");
                if (signupStatus.equalsIgnoreCase("success")) {
                    // Save the logged in status in App Preferences
                    AppPreferences.setLogin(activity, true);
                    AppPreferences.setLoginRegisteredUser(activity, true);

                    // Save the email in app preferences
                    AppPreferences.setLoginUserEmail(activity, emailField.getText().toString().trim());

                    // Emptying out the Manual Auto Generated Password
                    AppPreferences.setAutoGeneratedPassword(activity, "");

                    // Saving the false status for whether to show the user status alert dialog again or not
                    AppPreferences.setUserStatusDialogShown(activity, false);

                    // Saving the status of fingerprint as false(not registered yet)
                    AppPreferences.setFingerprintRegistered(activity, false);
                    AppPreferences.setFingerprintLoginStatus(activity, false);

                    // Save the logged in status in GlobalClass(Application Class) for access by other classes
                    appState.setUserStatusDialogShown(false);
                    appState.setFingerprintRegistered(false);
                    appState.setFingerprintLoginStatus(false);
                    appState.setLoggedIn(true);
                    appState.setLoginRegisteredUser(true);
                    appState.setLoginUserEmail(emailField.getText().toString().trim());
                    appState.setAutoGeneratedPassword("");


                    // Both the preference and the device must allow it; fingerprintEnabled is
                    // false once the helper has reported missing hardware, no enrollment or an old
                    // platform.
                    if (AppPreferences.isFingerprintEnabledStatus(activity) && fingerprintEnabled) {
                        showFingerprintDialog();
                    } else {
                        navigateToSuccess();
                    }


                } else if ( signupStatus.equalsIgnoreCase("failure") ) {
                    Toast.makeText(activity, signupMsg, Toast.LENGTH_LONG).show();
                }
            }

        } catch (JSONException e) {
            // Missing keys or a signup_user that is not an object end here; the progress dialog
            // was already dismissed at the top.
            CommonMethods.reportException(getActivity(), e);
        }
    }


    /**
     * Parses the reply once to check install_module, then passes the raw text on, where it is
     * parsed again after the entity replacement.
     */
    private void handleSignupDetails(String response) {
        try {
            JSONObject parentObj = new JSONObject(response);
            String installModuleMsg = parentObj.getString("install_module");
            if (!installModuleMsg.toString().trim().isEmpty()) {
                CommonMethods.showWarningDialog(getActivity(), installModuleMsg.toString().trim());
            } else {
                parseSignupDetails(response.toString());
            }
        } catch (Exception e) {
            CommonMethods.reportException(getActivity(), e);
        }
    }

    private void parseSignupDetails(String response) {
        try {
            // Entities are decoded before parsing. "&quot;" becomes an escaped quote and "&amp;"
            // becomes "&" here.
            response = response.replaceAll("&quot;", "\\\\\"");
            // Because &quot; is replaced first, a doubly encoded &amp;quot; ends as the literal
            // text &quot; rather than an escaped quote.
            response = response.replaceAll("&amp;", "&");

            JSONObject jsonObject = new JSONObject(response);
            Gson gson = new Gson();
            // The JSONObject round trip makes sure the text is valid JSON before Gson maps it onto
            // the model.
            Main_Signup_Details details = gson.fromJson(jsonObject.toString(), Main_Signup_Details.class);


            // A missing titles array throws here and is reported below, and the phone settings
            // after it are then not applied.
            if (details.getSignup_details().getTitles().length > 0) {
                addTitleOptions(details.getSignup_details().getTitles());
            }

            // Both preferences are compared with the string 1; any other value, including an empty
            // one, means off.
            if ( AppPreferences.getPhoneNumberRegistrationEnabled(activity).equals("1") ) {
                showMobileFields();
                mobileVerificationEnabled = true;
            } else {
                hideMobileFields();
                mobileVerificationEnabled = false;
            }

            if ( AppPreferences.getPhoneNumberMandatory(activity).equals("1") ) {
                mobileRequired = true;
                // The hint tells the user whether the number is mandatory, matching the
                // mobileRequired flag that validateMobile checks.
                mobileField.setHint(CommonMethods.getLocalizedString(activity, R.string.app_text_mobile_number));
            } else {
                mobileRequired = false;
                mobileField.setHint(CommonMethods.getLocalizedString(activity, R.string.app_text_mobile_number_optional));
            }

        } catch (Exception e) {
            CommonMethods.reportException(getActivity(), e);
        }

    }

    /**
     * Sends the trimmed email and the device ID from CommonMethods to link this device for
     * fingerprint login; the reply goes to onEmailMapped.
     */
    private void mapEmailWithDevice() {
        showProgress();
        HashMap<String, String> params = new HashMap<>();
        params.put("email_id", emailField.getText().toString().trim());
        params.put("unique_id", CommonMethods.getDeviceId(activity));
        NetworkModel networkModel = new NetworkModel(activity)
                .setURL(AppConstants.API_MAP_EMAIL_WITH_UUID)
                .setActivity(getActivity())
                .setHeaderParams(null)
                .setParams(params)
                .setMessage("FragmentSignUp.java - mapEmailWithDeviceID - Map the email with device ID")
                .setVolleyCallback(new VolleySingleton.ApiCallback() {
                    @Override
                    public void onError(VolleyError volleyError) {
                        hideProgress();
                    }

                    @Override
                    public void onSuccess(String response) {
                        onEmailMapped(response);
                    }
                });
        VolleySingleton.getInstance(getActivity().getApplicationContext()).sendRequest(networkModel);
    }

    /**
     * Every click, including those made by performClick after phone verification, clears
     * mobileVerified and runs the full validation again.
     */
    private void setupSignUpClick() {
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mobileVerified = false;
                JSONObject jsonObject = new JSONObject();
                try {
                    if (validateForm()) {

                        // title is the selected title's server ID, or empty when no titles were
                        // loaded; country_code comes from the picker even when the phone fields
                        // are hidden.
                        jsonObject.put("title", getSelectedTitle());
                        jsonObject.put("first_name", firstNameField.getText().toString().trim());
                        jsonObject.put("last_name", lastNameField.getText().toString().trim());
                        jsonObject.put("mobile_number", mobileField.getText().toString().trim());
                        jsonObject.put("country_code", countryCodePicker.getSelectedCountryCodeWithPlus());
                        jsonObject.put("email", emailField.getText().toString().trim());
                        jsonObject.put("dob", dobField.getText().toString().trim());
                        jsonObject.put("password", passwordField.getText().toString().trim());
                        // user_type is always empty and social_login always No for this form;
                        // is_seller is 1 or 0 from the checkbox.
                        jsonObject.put("user_type", "");
                        jsonObject.put("social_login", "No");

                        jsonObject.put("is_seller", sellerCheckBox.isChecked() ? "1" : "0");
                        registerUser(jsonObject.toString());
                    }
                } catch (JSONException e) {
                    // The message shows the JSON library's error text to the user.
                    Toast.makeText(activity, "SignUp JSON Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * The && chain stops at the first failing check, so only one field shows an error at a time,
     * and the mobile check, which can send an SMS, runs only after every other field passes.
     */
    private boolean validateForm() {
        return validateRequired(firstNameField) && validateRequired(lastNameField) &&
                validateEmail(emailField) && validateRequired(passwordField) &&
                validateRequired(confirmPasswordField) && passwordsMatch(passwordField.getText().toString().trim(), confirmPasswordField.getText().toString().trim()) &&
                validateMobile(mobileField);
    }

    /**
     * Opened from onCodeSent. It cannot be dismissed by back or an outside touch, so the user must
     * choose verify or cancel; cancel leaves mobileVerified false, so the next click starts a
     * fresh verification.
     */
    private void showOtpDialog() {
        final View view = LayoutInflater.from(activity).inflate(R.layout.otp_verification_dialog_layout, null);
        final EditText otpEditText = (EditText) view.findViewById(R.id.verify_otp_et);
        new AlertDialog.Builder(activity)
                .setTitle(CommonMethods.getLocalizedString(activity, R.string.app_text_enter_otp))
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(CommonMethods.getLocalizedString(activity, R.string.app_text_verify), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        verifyOtp(otpEditText.getText().toString().trim());
                    }
                })
                .setNegativeButton(CommonMethods.getLocalizedString(activity, R.string.app_text_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mobileVerified = false;
                    }
                })
                .create()
                .show();
    }


    /**
     * Finds the group by its titles tag in the fragment's view. It returns an empty string when
     * the form reply added no titles or no button is checked, and otherwise the checked button's
     * tag, which is the server title ID.
     */
    private String getSelectedTitle() {
        String titleId = "";
        RadioGroup radioGroup = (RadioGroup) getView().findViewWithTag("titles");
        if (radioGroup != null) {
            RadioButton radioButton = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
            if (radioButton != null) {
                titleId = radioButton.getTag().toString();
            }
        }

        return titleId;
    }


    private void setupDobPicker() {
        dobField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_UP opens the picker, so one tap shows one dialog; returning true for
                // every event keeps the EditText from handling the touch itself, so a tap does not
                // bring up the keyboard.
                if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment radialTimePickerDialog = new com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment()
                            .setOnDateSetListener(SignUpFragment.this)
                            .setThemeDark();

                    // An existing value in dd/MM/yyyy preselects that day; text that does not
                    // parse is skipped and the picker opens at its default date.
                    if (!dobField.getText().toString().isEmpty()) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                        try {
                            Calendar cal = Calendar.getInstance();
                            Date dob = dateFormat.parse(dobField.getText().toString());
                            cal.setTime(dob);
                            // Calendar.MONTH is zero-based, which matches the month value
                            // onDateSet receives from the picker.
                            radialTimePickerDialog.setPreselectedDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    radialTimePickerDialog.show(activity.getSupportFragmentManager(), "fragment_date_picker_name");
                }
                return true;
            }
        });
    }

    /**
     * The picker gives a zero-based month, so 1 is added: dayOfMonth 5, monthOfYear 2 and year Y
     * give 05/03/Y, the same dd/MM/yyyy pattern that setupDobPicker parses.
     */
    @Override
    public void onDateSet(com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
        String fDay = formatTwoDigits(dayOfMonth);
        String fMonth = formatTwoDigits((monthOfYear + 1));
        String fYear = String.valueOf(year);

        String date = fDay + "/" + fMonth + "/" + fYear;

        dobField.setText(date);

    }

    /**
     * Pads single digits to two characters: 7 gives 07, and 12 stays 12.
     */
    public String formatTwoDigits(int i) {
        if (i <= 9) {
            return "0" + String.valueOf(i);
        } else {
            return String.valueOf(i);
        }
    }

    /**
     * Requests the registration form settings with an empty email and user_type. Errors are
     * ignored, so the form then has no title buttons and the mobile flags keep their default of
     * false.
     */
    public void fetchSignupDetails() {
        // Prepare the extra parameters
        HashMap<String, String> params = new HashMap<>();
        params.put("email", "");
        params.put("user_type", "");

        NetworkModel networkModel = new NetworkModel(activity)
                .setURL(AppConstants.API_GET_REGISTRATION_FORM)
                .setActivity(getActivity())
                .setHeaderParams(null)
                .setParams(params)
                .setMessage("FragmentSignUp.java - fillSignupDetails - Register User")
                .setVolleyCallback(new VolleySingleton.ApiCallback() {
                    @Override
                    public void onError(VolleyError volleyError) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        handleSignupDetails(response);
                    }
                });
        VolleySingleton.getInstance(getActivity().getApplicationContext()).sendRequest(networkModel);
    }

    /**
     * Dismisses the dialog from the latest showProgress call; it must follow a showProgress,
     * because progressDialog is null before the first one.
     */
    public void hideProgress() {
        progressDialog.dismiss();
    }

    /**
     * A new dialog is built on each call and replaces the field. The font preference has its
     * fonts/ prefix removed, so fonts/a.ttf is passed as a.ttf for both title and content.
     */
    public void showProgress() {
        progressDialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(activity)
                .typeface(AppPreferences.getFontType(activity).replace("fonts/", ""), AppPreferences.getFontType(activity).replace("fonts/", ""))
                .title(CommonMethods.getLocalizedString(activity, R.string.app_text_wait))
                .content(CommonMethods.getLocalizedString(activity, R.string.app_text_loading))
                .progress(true, 0)
                .build();
        progressDialog.show();
    }

    /**
     * Creates the callbacks passed to every verifyPhoneNumber call. Firebase may complete
     * verification without a typed code, in which case onVerificationCompleted signs in directly
     * and follows the same success path as verifyOtp; otherwise onCodeSent stores the ID and opens
     * the code dialog.
     */
    public void initFirebaseCallbacks() {
        firebaseAuth = FirebaseAuth.getInstance();
        verificationCallbacks =
                new com.google.firebase.auth.PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(com.google.firebase.auth.PhoneAuthCredential credential) {
                        firebaseAuth.signInWithCredential(credential)
                                .addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.auth.AuthResult>() {
                                    @Override
                                    public void onComplete(com.google.android.gms.tasks.Task<com.google.firebase.auth.AuthResult> task) {
                                        if (task.isSuccessful()) {
                                            verifiedPhoneNumber = countryCodePicker.getFullNumberWithPlus();
                                            mobileVerified = true;
                                            signUpButton.performClick();
                                        } else {
                                            Toast.makeText(activity, CommonMethods.getLocalizedString(activity, R.string.app_text_error_number_verification), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                    }

                    // Only a toast is shown; mobileVerified stays false, so the user must press
                    // sign up again to retry.
                    @Override
                    public void onVerificationFailed(com.google.firebase.FirebaseException e) {
                        Toast.makeText(activity, CommonMethods.getLocalizedString(activity, R.string.app_text_error_number_verification), Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onCodeSent(String s, com.google.firebase.auth.PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                        super.onCodeSent(s, forceResendingToken);
                        verificationId = s;
                        showOtpDialog();
                    }
                };
    }

    /**
     * Makes the row, picker and field visible and registers the field with the picker, which
     * isValidFullNumber and getFullNumberWithPlus need in order to see the typed digits.
     */
    public void showMobileFields() {
        mobileNumberLayout.setVisibility(View.VISIBLE);
        countryCodePicker.setVisibility(View.VISIBLE);
        mobileLayout.setVisibility(View.VISIBLE);
        mobileField.setVisibility(View.VISIBLE);
        countryCodePicker.registerCarrierNumberEditText(mobileField);
    }

    /**
     * Setting mobileField to GONE is what makes validateMobile skip the phone check entirely.
     */
    public void hideMobileFields() {

        countryCodePicker.setVisibility(View.GONE);
        mobileField.setVisibility(View.GONE);
        mobileLayout.setVisibility(View.GONE);
        mobileNumberLayout.setVisibility(View.GONE);
    }

    /**
     * Asks Firebase to send a code with a 60 second timeout, bound to the host activity; the
     * results arrive in verificationCallbacks.
     */
    public void sendVerificationCode(String phoneNumber) {
        // A bare country code gets the typed mobile number appended
        if (phoneNumber.length() <= 4) {
            // For example, a picker value of +44, which is 3 characters long, with 7700 typed
            // becomes +447700.
            phoneNumber = phoneNumber + mobileField.getText().toString().trim();
        }
        com.google.firebase.auth.PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,
                60,
                TimeUnit.SECONDS,
                activity,
                verificationCallbacks);
    }


    //-----------------All related to fingerprint dialog----------------------------------
    private void showFingerprintDialog() {
        // Restarts listening, builds the dialog with a localized, themed title and sets
        // fingerprintListening only after show, so a fingerprint counts from then on. The skip
        // button stops listening and leaves the screen without mapping the email.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            fingerprintHelper.startAuth();
        }
        fingerprintDialogView = LayoutInflater.from(activity).inflate(R.layout.fingerprint_dialog, null);
        final TextView fingerprintTitle = (TextView) fingerprintDialogView.findViewById(R.id.fingerprint_dialog_title_tv);
        fingerprintTitle.setText(CommonMethods.getLocalizedString(activity, R.string.app_text_register_for_fingerprint_details));
        CommonMethods.applyViewDrawable(activity, fingerprintTitle);
        fingerprintTitle.setTextColor(Color.parseColor("#" + AppPreferences.getButtonTextColor(activity)));
        fingerprintDialog = new AlertDialog.Builder(activity)
                .setView(fingerprintDialogView)
                .setNegativeButton(CommonMethods.getLocalizedString(activity, R.string.app_text_skip_and_continue), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            fingerprintHelper.stopAuth();
                        }
                        fingerprintListening = false;
                        navigateToSuccess();
                    }
                })
                .create();
        fingerprintDialog.show();
        // onAuthSuccess checks this flag before it dismisses the dialog and maps the email to the
        // device.
        fingerprintListening = true;

    }

    /**
     * Stops fingerprint listening when the fragment leaves its activity; the helper exists only if
     * the preference was on when the view was created.
     */
    @Override
    public void onDetach() {
        if (fingerprintHelper != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                fingerprintHelper.stopAuth();
            }
        }
        super.onDetach();
    }

    /**
     * Shared exit for registration, fingerprint mapping and skipping. The host activity always
     * finishes, whether or not a new activity was started.
     */
    private void navigateToSuccess() {
        // Navigating to the activity given for a successful login
        Class successClass = null;
        // Class.forName fails for an empty or unknown name. In that case no activity is started.
        if (successActivityName != null) {
            try {
                successClass = Class.forName(successActivityName);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (successClass != null) {
            Intent intent = new Intent(activity, successClass);
            startActivity(intent);
        }
        activity.finish();
    }
    //-----------------All related to fingerprint dialog----------------------------------
}
