/*
 * Collects an email address, checks it, and posts it with the app's session data to the guest
 * registration endpoint through Volley. When the server answers with a "success" status, the user
 * is recorded as a guest in both AppPreferences and the application-wide GlobalClass object, a
 * shipping-address fetch is started, and the host activity is finished. onAttach keeps the host
 * activity, onCreateView wires the views and pre-fills the last guest email, and
 * setupContinueClick installs the handler that sends the request. The loading dialog is created
 * once and shared by the click handler and both response paths.
 */
package com.jaldeza.genericapp.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.network.VolleySingleton;

import java.util.HashMap;

import org.json.JSONObject;

public class GuestLoginFragment extends Fragment {
    /**
     * Both are filled in onCreateView; successActivityName keeps its empty default when the
     * arguments lack the key.
     */
    String loginUrl = "", successActivityName = "";
    /**
     * The activity this fragment instance was last attached to.
     */
    private FragmentActivity hostActivity;
    private EditText emailField;
    private Button continueButton;
    private ProgressDialog loadingDialog;
    private TextInputLayout emailInputLayout;
    /**
     * Application object cast in onCreateView; the click handler reads the session data from it,
     * so onCreateView must have run before any click.
     */
    GlobalClass globalApp;


    /**
     * A non-blank "install_module" value wins and only shows a warning dialog. Otherwise "status"
     * picks the branch: success stores the guest login and finishes, "failure" shows the server's
     * message, and any other value shows a generic toast. JSONObject.getString throws on a missing
     * key, so malformed replies land in the catch and are reported. Example:
     * {"install_module":"","status":"success","message":""} takes the success branch.
     */
    private void handleLoginResponse(String response, String email) {
        String data, status, message;
        JSONObject obj;
        try {
            // Closed before parsing so the dialog goes away on every branch, including the
            // exception path.
            hideLoadingDialog();

            obj = new JSONObject(response);
            data = obj.getString("install_module");
            if (!data.toString().trim().isEmpty()) {
                CommonMethods.showWarningDialog(getActivity(), data.toString().trim());
            } else {
                status = obj.getString("status");
                message = obj.getString("message");
                // Compared case-insensitively, so "SUCCESS" and "Success" also count.
                if (status.equalsIgnoreCase("success")) {
                    //============  REGISTRATION =======================
                    AppPreferences.setLogin(hostActivity, Boolean.parseBoolean("false"));
                    // Preferences persist across restarts, and the GlobalClass setters below
                    // mirror the same values in memory, so the two blocks must stay in step. Guest
                    // is the only login flag set true, and the stored image URI is cleared.
                    AppPreferences.setLoginGuest(hostActivity, Boolean.parseBoolean("true"));
                    AppPreferences.setLoginUserEmail(hostActivity, email);
                    AppPreferences.setLoginUserImageUri(hostActivity, "");
                    AppPreferences.setFacebookLogin(hostActivity, Boolean.parseBoolean("false"));
                    AppPreferences.setLoginGoogle(hostActivity, Boolean.parseBoolean("false"));
                    AppPreferences.setLoginRegisteredUser(hostActivity, Boolean.parseBoolean("false"));
                    globalApp.setLoggedIn(Boolean.parseBoolean("false"));
                    globalApp.setFacebookLogin(Boolean.parseBoolean("false"));
                    globalApp.setLoginGoogle(Boolean.parseBoolean("false"));
                    globalApp.setLoginRegisteredUser(Boolean.parseBoolean("false"));
                    globalApp.setLoginGuest(Boolean.parseBoolean("true"));
                    globalApp.setLoginUserEmail(email);
                    globalApp.setLoginUserImageUri("");
                    // Runs last so every login flag is written before the shipping fetch starts
                    // and the activity closes.
                    finishActivity();
                } else if (status.equalsIgnoreCase("failure")) {
                    CommonMethods.showFailureDialog(getActivity(), hostActivity, message);
                } else {
                    Toast.makeText(hostActivity, CommonMethods.getLocalizedString(hostActivity, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // Any failure is passed to CommonMethods.reportException rather than crashing the
            // fragment.
            CommonMethods.reportException(getActivity(), e);
        }
    }

    /**
     * Checks run in order: empty first, then format. Each failure puts an error on the field and
     * shows a toast with the same localized text, and no request is sent.
     */
    private void setupContinueClick() {
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                String email;
                email = emailField.getText().toString().trim();
                if (!email.isEmpty()) {
                    if (CommonMethods.isValidEmail(email)) {
                        //-------------- IF EMAIL IS VALID -----------------
                        emailField.setError(null);
                        // Saved before the request goes out, so the address is pre-filled next
                        // time even if registration fails.
                        AppPreferences.setLastGuestEmail(hostActivity, email);

                        //---------------- VOLLEY PROCESSING ---------------------------
                        showLoadingDialog();
                        HashMap<String, String> params;
                        params = new HashMap<>();
                        params.put("email", email);
                        // The session data comes from the application object, so the server sees
                        // the current session alongside the email.
                        params.put("session_data", globalApp.getSessionData());

                        NetworkModel networkModel = new NetworkModel(hostActivity);
                        // No header parameters are sent. The message string labels this request in
                        // the network layer.
                        networkModel.setURL(AppConstants.API_GUEST_REGISTRATION).setActivity(getActivity())
                                .setHeaderParams(null).setParams(params).setMessage("FragmentLoginGuest.java - onLogin_Click - Register User")
                                .setVolleyCallback(new VolleySingleton.ApiCallback() {
                                    @Override
                                    public void onError(VolleyError error) {
                                        // A network error only closes the dialog; the user gets no
                                        // message.
                                        hideLoadingDialog();
                                    }

                                    @Override
                                    public void onSuccess(String result) {
                                        // The same trimmed email that was sent is passed on, so
                                        // the stored address matches the registered one.
                                        handleLoginResponse(result, email);
                                    }
                                });
                        // The request is queued through the singleton created with the application
                        // context.
                        VolleySingleton.getInstance(getActivity().getApplicationContext()).sendRequest(networkModel);
                    } else {
                        //-------------- IF EMAIL IS INVALID-----------------
                        emailField.setError(CommonMethods.getLocalizedString(hostActivity, R.string.app_text_msg_enter_valid_email));
                        Toast.makeText(hostActivity, CommonMethods.getLocalizedString(hostActivity, R.string.app_text_msg_enter_valid_email), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    //-------------- IF EMAIL IS EMPTY -----------------
                    emailField.setError(CommonMethods.getLocalizedString(hostActivity, R.string.app_text_msg_enter_email));
                    Toast.makeText(hostActivity, CommonMethods.getLocalizedString(hostActivity, R.string.app_text_msg_enter_email), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Starts the shipping-address fetch with both the application context and the activity, then
     * closes the host activity.
     */
    private void finishActivity() {
        CommonMethods.fetchShippingAddresses(getActivity().getApplicationContext(), getActivity());
        hostActivity.finish();
    }

    /**
     * Uses whichever view holds focus. With nothing focused there is no window token to use, so
     * the call is skipped.
     */
    private void hideKeyboard() {
        View view;
        view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Built on the first call with an indeterminate spinner and a localized "loading" text; later
     * calls only show it again.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(hostActivity);
            loadingDialog.setMessage(CommonMethods.getLocalizedString(hostActivity, R.string.app_text_loading));
            loadingDialog.setIndeterminate(true);
        }
        loadingDialog.show();
    }

    /**
     * Dismisses the dialog; the same dialog can still be shown again later.
     */
    private void hideLoadingDialog() {
        // Does nothing if the dialog was never created or is already closed.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void onAttach(Activity activity) {
        // Saved before the superclass call; later code reads this field, not getActivity().
        hostActivity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Depends on hostActivity having been set in onAttach.
        globalApp = (GlobalClass) hostActivity.getApplicationContext();
        view = inflater.inflate(R.layout.fragment_login_guest, container, false);

        loginUrl = AppPreferences.getViewStoreUrl(hostActivity) + AppConstants.API_GUEST_REGISTRATION + CommonMethods.getAppTitle(hostActivity);
        // getArguments() must not be null here; the fragment has to be created with an arguments
        // bundle.
        if (getArguments().containsKey("activityNameForSuccessfulLogin"))
            successActivityName = getArguments().getString("activityNameForSuccessfulLogin");

        emailField = (EditText) view.findViewById(R.id.editTextEmailAddress);
        emailInputLayout = (TextInputLayout) view.findViewById(R.id.textInputEmailAddress);
        continueButton = (Button) view.findViewById(R.id.buttonContinue);

        emailInputLayout.setHint(CommonMethods.getLocalizedString(hostActivity, R.string.app_text_email));
        continueButton.setText(CommonMethods.getLocalizedString(hostActivity, R.string.app_text_continue_guest));

        // Pre-fills the trimmed last guest email only when one is stored and it is not blank.
        if (AppPreferences.getLastGuestEmail(hostActivity) != null && !AppPreferences.getLastGuestEmail(hostActivity).toString().trim().isEmpty()) {
            emailField.setText(AppPreferences.getLastGuestEmail(hostActivity).toString().trim());
        }
        // The guest flag is cleared in both stores when the view is built. It becomes true again
        // only after a success response.
        AppPreferences.setLoginGuest(hostActivity, Boolean.parseBoolean("false"));
        globalApp.setLoginGuest(Boolean.parseBoolean("false"));

        CommonMethods.animateView(continueButton);
        CommonMethods.applyViewDrawable(hostActivity, continueButton);
        // The stored colour is hex without a leading '#', so one is prepended. Color.parseColor
        // throws IllegalArgumentException on a malformed value.
        continueButton.setTextColor(Color.parseColor("#" + AppPreferences.getButtonTextColor(hostActivity)));

        setupContinueClick();
        return view;
    }
}
