/*
 * Robolectric tests of the account flows, each driving real screens through AppTestBase's helpers
 * against the store server started once per class. Every test checks what the user sees (toasts,
 * drawer entries, the screen started next) and what the store recorded, read under the store
 * object's lock. One store serves every test of the class, so any test that changes its config or
 * the demo customer undoes the change in a finally block. Sign-in services are answered inside the
 * test: the fingerprint reader through Robolectric's shadow, Google by handing back a result
 * intent, and Facebook through the two shadow classes near the end.
 */
package com.jaldeza.genericapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.hbb20.CountryCodePicker;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.fragments.GuestLoginFragment;
import com.jaldeza.genericapp.fragments.SignUpFragment;
import com.samehmall.androidapp.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import storestub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, sign up, guest checkout, my account, log out, fingerprint, Google/Facebook and phone login. */
@Config(qualifiers = "h1200dp")
public class AccountTest extends AppTestBase {

    // ---------------------------------------------------------------- log in

    @Test
    public void loginFromDrawerStoresLoginAndDrawerShowsAccount() {
        // logIn waits for the login screen to finish, checks the stored user type equals the
        // email, and returns the MainActivity started next, so the drawer read below is that
        // relaunched home's.
        MainActivity home = logIn(launchHome(), "demo@example.com", "demo123");
        // A password login sets both flags; the Google test expects isLoginRegisteredUser false,
        // so this flag tells store accounts from social ones.
        assertTrue(AppPreferences.isLogin(context) && AppPreferences.isLoginRegisteredUser(context));
        assertEquals("demo@example.com", AppPreferences.getLoginUserEmail(context));
        List<String> drawer = drawerTexts(home);
        // The drawer header is collected first, so index 0 is the account line, which for a
        // password login shows the email.
        assertEquals("demo@example.com", drawer.get(0));
        assertTrue(drawer.toString(), drawer.contains("Account") && drawer.contains("Logout") && !drawer.contains("Login"));
    }


    @Test
    public void loginAtCheckoutKeepsTheBagAndGoesToTheAddressStep() {
        // checkoutFromBag puts product 6 (attribute 0, quantity 1) in the session's cart and taps
        // Checkout; with nobody logged in, the bag is expected to start LoginActivity.
        LoginActivity login = follow(checkoutFromBag(launchHome()), LoginActivity.class);
        submitLogin(login, "demo@example.com", "demo123");
        // peek leaves the intent queued, so the get on the next line can still take it; polling
        // lets the login answer arrive on the main looper first.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(ReviewCheckoutActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing() && AppPreferences.isLogin(context));
        // Reads of the store hold its monitor, the same lock AppTestBase.store takes.
        synchronized (server.store()) {
            // The cart is keyed by the session string GlobalClass holds, so this is the cart the
            // app filled before logging in.
            Store.Cart cart = server.store().cart(((GlobalClass) context).getSessionData());
            assertEquals("demo@example.com", cart.customer);
            // Quantity 1 of product 6 is what checkoutFromBag added, so the line survived the
            // login.
            assertEquals(1, server.store().quantityInCart(cart, "6"));
        }
    }

    @Test
    public void forgotPasswordSendsTheResetAndShowsTheStoreAnswer() {
        LoginSignupActivity login = loginFromDrawer(launchHome());
        login.findViewById(R.id.textViewForgotPassword).performClick();
        ((TextView) login.findViewById(R.id.editTextForgetPasswordEmail)).setText("jane@example.com");
        login.findViewById(R.id.buttonResetPassword).performClick();
        // Waits for any toast, since the reset answer arrives asynchronously.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("A link to reset your password has been sent to jane@example.com.", ShadowToast.getTextOfLatestToast());
        synchronized (server.store()) {
            assertTrue(server.store().passwordResets.contains("jane@example.com"));
        }
    }

    @Test
    public void loginRejectsEmptyOrInvalidEmailAndWrongPassword() {
        LoginSignupActivity login = loginFromDrawer(launchHome());
        // The empty and malformed email cases are asserted right after the click with no wait, so
        // they must be rejected before any request is sent.
        submitLogin(login, "", "demo123");
        assertEquals("Please enter your email", ShadowToast.getTextOfLatestToast());
        // demo@example has no dot after the at sign and must fail the email check.
        submitLogin(login, "demo@example", "demo123");
        assertEquals("Please enter a valid email", ShadowToast.getTextOfLatestToast());
        submitLogin(login, "demo@example.com", "wrong-password");
        // ShadowToast keeps returning the earlier toast until a new one shows, so the wait
        // compares the store's exact refusal text instead of waiting for any toast.
        waitUntil(() -> "Authentication failed: the password is wrong.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppPreferences.isLogin(context) || login.isFinishing());
    }

    // ---------------------------------------------------------------- sign up

    @Test
    public void signUpWithTheStoreFormRegistersAndLogsIn() {
        LoginSignupActivity login = loginFromDrawer(launchHome());
        // signUpForm switches the pager to the sign-up page and waits for the title choices.
        View form = signUpForm(login);
        fillSignUp(form, "Ann", "ann@example.com", "annpass", "annpass");
        // Passing false collects shown views even off screen, so the title options count wherever
        // they lie.
        assertTrue(visibleTexts(form, false).containsAll(List.of("Mr.", "Mrs.")));
        // An ACTION_UP touch on the date field is expected to open the picker; idling lets that
        // fragment be added before it is looked up by tag.
        form.findViewById(R.id.editTextDateOfBirth).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        CalendarDatePickerDialogFragment picker = (CalendarDatePickerDialogFragment) login.getSupportFragmentManager().findFragmentByTag("fragment_date_picker_name");
        // Months count from zero: 1992, 2, 7 is 7 March, which the store is expected to record day
        // first as 07/03/1992.
        picker.onDayOfMonthSelected(1992, 2, 7);
        picker.getView().findViewById(com.codetroopers.betterpickers.R.id.done_button).performClick();
        // Mrs. is expected to be sent as title 2, as asserted below.
        findText(form, "Mrs.").performClick();
        form.findViewById(R.id.buttonSignUp).performClick();
        waitUntil(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppPreferences.isLogin(context));
        assertEquals("ann@example.com", AppPreferences.getLoginUserEmail(context));
        synchronized (server.store()) {
            Store.Customer ann = server.store().customer("ann@example.com");
            // Lee comes from fillSignUp, which always enters it as the last name.
            assertEquals(List.of("Ann", "Lee", "2", "07/03/1992", "annpass"), List.of(ann.firstname, ann.lastname, ann.title, ann.dob, ann.password));
        }
    }

    @Test
    public void signUpRejectsDifferentPasswordsAndAnEmptyMandatoryPhone() {
        // The store is shared by every test of the class, so this switch is undone in finally even
        // when an assertion fails.
        synchronized (server.store()) { server.store().config.phone_mandatory = true; }
        try {
            LoginSignupActivity login = loginFromDrawer(launchHome());
            View form = signUpForm(login);
            // bobpass and bobpasz differ only in the last letter, so the first submit must stop at
            // the password check.
            fillSignUp(form, "Bob", "bob@example.com", "bobpass", "bobpasz");
            form.findViewById(R.id.buttonSignUp).performClick();
            assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast());
            ((TextView) form.findViewById(R.id.editTextConfirmPassword)).setText("bobpass");
            // With the passwords matching, the next check is the empty phone field, now mandatory.
            form.findViewById(R.id.buttonSignUp).performClick();
            assertEquals("Required", ((TextView) form.findViewById(R.id.editTextMobileNumber)).getError().toString());
            // Idles so any request the click started would be answered before the store is checked
            // for bob.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(login.isFinishing());
            synchronized (server.store()) { assertNull(server.store().customer("bob@example.com")); }
        } finally {
            synchronized (server.store()) { server.store().config.phone_mandatory = false; }
        }
    }

    // ---------------------------------------------------------------- guest checkout

    @Test
    public void guestCheckoutRegistersTheGuestAndOpensTheNewAddressForm() {
        LoginActivity login = follow(checkoutFromBag(launchHome()), LoginActivity.class);
        ((ViewPager) login.findViewById(R.id.pager)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        View guest = fragment(login, GuestLoginFragment.class).getView();
        ((TextView) guest.findViewById(R.id.editTextEmailAddress)).setText("guest@example.com");
        guest.findViewById(R.id.buttonContinue).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(AddNewShippingAddress.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // A guest gets its own flag while isLogin stays false.
        assertTrue(AppPreferences.isLoginGuest(context) && !AppPreferences.isLogin(context));
        synchronized (server.store()) {
            // The store records the email as a guest customer and attaches it to the session's
            // cart.
            assertTrue(server.store().customer("guest@example.com").guest);
            assertEquals("guest@example.com", server.store().cart(((GlobalClass) context).getSessionData()).customer);
        }
    }

    @Test
    public void guestTabOnlyWhenTheStoreAllowsIt() {
        // Shared store config: turned off here and restored in finally.
        synchronized (server.store()) { server.store().config.guest_checkout_enabled = false; }
        try {
            LoginActivity login = follow(checkoutFromBag(launchHome()), LoginActivity.class);
            // With guest checkout off the pager holds two pages, so the guest page at index 2 no
            // longer exists.
            assertEquals(2, ((ViewPager) login.findViewById(R.id.pager)).getAdapter().getCount());
            assertFalse(visibleTexts(login).contains("Continue as guest"));
        } finally {
            synchronized (server.store()) { server.store().config.guest_checkout_enabled = true; }
        }
    }

    // ---------------------------------------------------------------- my account, log out

    @Test
    public void myAccountShowsOrdersSavesTheProfileAndOpensTheAddresses() {
        OrderHistoryActivity account = openMyAccount(logIn(launchHome(), "demo@example.com", "demo123"));
        List<String> texts = visibleTexts(account);
        // The demo customer's name, email and first order as the store serves them; the list is
        // printed on failure.
        assertTrue(texts.toString(), texts.containsAll(List.of("John Doe", "demo@example.com", "ORD000001", "Delivered", "$55.17", "Reorder")));
        try {
            // The item with this id is expected to show the profile form whose fields are filled
            // below.
            popupMenuItem(account, R.id.updateProductQuantityFromCart);
            // Searching only under linearLayoutTitles keeps the tap on the profile's title
            // choices.
            findText(account.findViewById(R.id.linearLayoutTitles), "Mrs.").performClick();
            ((TextView) account.findViewById(R.id.editTextUpdateFirstName)).setText("Johanna");
            ((TextView) account.findViewById(R.id.editTextCurrentPassword)).setText("demo123");
            ((TextView) account.findViewById(R.id.editTextNewPassword)).setText("demo789");
            ((TextView) account.findViewById(R.id.editTextConfirmPassword)).setText("demo789");
            // The current password demo123 and a matching new pair demo789 are expected to change
            // the password.
            account.findViewById(R.id.buttonSaveUserDetails).performClick();
            waitUntil(() -> "Your personal details have been updated.".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("Johanna Doe", ((TextView) account.findViewById(R.id.textViewUserName)).getText().toString());
            synchronized (server.store()) {
                Store.Customer demo = server.store().customer("demo@example.com");
                // Mrs. is stored as title 2, the same code the sign-up test expects.
                assertEquals(List.of("Johanna", "2", "demo789"), List.of(demo.firstname, demo.title, demo.password));
            }
        } finally {
            synchronized (server.store()) {
                Store.Customer demo = server.store().customer("demo@example.com");
                demo.firstname = "John";
                demo.title = "1";
                demo.password = "demo123";
            }
        }
        popupMenuItem(account, R.id.shippingDetail);
        // The addresses load from the store; the hidden progress bar marks the answer as handled.
        waitUntil(() -> account.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        assertTrue(visibleTexts(account.findViewById(R.id.linearLayoutAddFragmentShippingAddress), false).toString().contains("1 Main Street"));
    }

    @Test
    public void logoutClearsTheSessionAndTheLoginState() {
        MainActivity home = logIn(launchHome(), "demo@example.com", "demo123");
        tapDrawer(home, "Logout");
        // Checked without waiting, so the logout toast must show on the tap itself.
        assertEquals("You have been logged out.", ShadowToast.getTextOfLatestToast());
        assertFalse(AppPreferences.isLogin(context) || AppPreferences.isLoginRegisteredUser(context));
        // Logout empties the session string GlobalClass holds.
        assertEquals("", ((GlobalClass) context).getSessionData());
        // Logout starts MainActivity again; that new screen's drawer shows Login and no Account.
        List<String> drawer = drawerTexts(follow(home, MainActivity.class));
        assertTrue(drawer.toString(), drawer.contains("Login") && !drawer.contains("Account"));
    }

    // ---------------------------------------------------------------- fingerprint

    @Test
    public void fingerprintRegisteredInMyAccountLogsThatUserIn() {
        ShadowFingerprintManager reader = Shadow.extract(context.getSystemService(FingerprintManager.class));
        reader.setIsHardwareDetected(true);
        // Reports hardware present and one enrolled fingerprint, so the reader looks ready to the
        // app.
        reader.setDefaultFingerprints(1);
        MainActivity home = logIn(launchHome(), "demo@example.com", "demo123");
        OrderHistoryActivity account = openMyAccount(home);
        // popupMenuItem asserts the fingerprint item is visible; tapping it is expected to start
        // the authentication the next line answers.
        popupMenuItem(account, R.id.action_register_for_fingerprint);
        reader.authenticationSucceeds();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This device is registered for fingerprint login.", ShadowToast.getTextOfLatestToast());
        synchronized (server.store()) {
            // The device list must hold the ANDROID_ID set in AppTestBase.pointAppAtStore, which
            // requests carry.
            assertEquals(List.of("0123456789abcdef"), server.store().customer("demo@example.com").devices);
        }
        tapDrawer(home, "Logout");
        // Logout restarts MainActivity, so Login is reached from that new screen.
        LoginSignupActivity login = loginFromDrawer(follow(home, MainActivity.class));
        login.findViewById(R.id.buttonLoginWithFingerprint).performClick();
        // A second successful scan answers the login prompt.
        reader.authenticationSucceeds();
        waitUntil(login::isFinishing);
        assertTrue(AppPreferences.isLogin(context));
        assertEquals("demo@example.com", AppPreferences.getLoginUserEmail(context));
    }

    // ---------------------------------------------------------------- Google and Facebook

    @Test
    public void googleSignInLogsInWithTheGoogleFlagAndTheDrawerShowsNameAndPhoto() throws Exception {
        LoginSignupActivity login = loginFromDrawer(launchHome());
        // The Google row is expected to start the sign-in screen for a result, which the test
        // takes instead of running.
        login.findViewById(R.id.linearLayoutLoginWithGoogle).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        // What Google's sign-in screen hands back: the account, in the SDK's own stored form
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"7\",\"email\":\"mary@example.com\",\"displayName\":\"Mary Major\","
                + "\"photoUrl\":\"" + server.url() + "/img/mary.png\",\"expirationTime\":\"" + (System.currentTimeMillis() / 1000 + 3600)
                + "\",\"obfuscatedIdentifier\":\"m7\",\"grantedScopes\":[]}");
        // Delivers RESULT_OK with the account under the googleSignInAccount extra; its expiry is
        // in seconds, one hour ahead, and its photo address points at the test's server.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        waitUntil(login::isFinishing);
        MainActivity home = follow(login, MainActivity.class);
        // A Google login sets isLogin and isLoginGoogle but not the registered-user flag.
        assertTrue(AppPreferences.isLogin(context) && AppPreferences.isLoginGoogle(context) && !AppPreferences.isLoginRegisteredUser(context));
        synchronized (server.store()) {
            assertTrue(server.store().customer("mary@example.com").social);
        }
        assertEquals("mary@example.com", drawerTexts(home).get(0));
        // Passes only once the drawer photo has been fetched from that address.
        waitForPhoto(home);
    }

    /**
     * The two shadows apply to this test only: LoginManager keeps the app's callback, and
     * GraphRequest answers from GraphApi.answer without a network.
     */
    @Test
    @Config(shadows = {FacebookLoginDialog.class, GraphApi.class})
    public void facebookLoginLogsInWithTheFacebookFlagAndLogoutSignsOutOfFacebook() {
        LoginSignupActivity login = loginFromDrawer(launchHome());
        // Tapping the Facebook row is expected to register the app's login callback, which
        // FacebookLoginDialog keeps.
        login.findViewById(R.id.linearLayoutLoginWithFaceBook).performClick();
        AccessToken token = new AccessToken("token-42", FacebookSdk.getApplicationId(), "42", List.of("email"), List.of(),
                AccessTokenSource.WEB_VIEW, null, null, null);
        AccessToken.setCurrentAccessToken(token);
        // Set before onSuccess, because the Graph request the app sends then is answered at once
        // from this JSON.
        GraphApi.answer = "{\"id\":\"42\",\"email\":\"fred@example.com\",\"first_name\":\"Fred\",\"last_name\":\"Flint\","
                + "\"picture\":{\"data\":{\"url\":\"" + server.url() + "/img/fred.png\"}}}";
        // Calls the kept callback as the SDK would after its dialog succeeds, with email granted
        // and nothing declined.
        FacebookLoginDialog.callback.onSuccess(new LoginResult(token, Set.of("email"), Set.of()));
        waitUntil(login::isFinishing);
        MainActivity home = follow(login, MainActivity.class);
        assertTrue(AppPreferences.isLogin(context) && AppPreferences.isFacebookLogin(context));
        synchronized (server.store()) {
            Store.Customer fred = server.store().customer("fred@example.com");
            assertEquals(List.of("Fred", "Flint"), List.of(fred.firstname, fred.lastname));
        }
        // Unlike a password login, the header shows the name from the Graph answer, not the email.
        assertEquals("Fred Flint", drawerTexts(home).get(0));
        waitForPhoto(home);
        tapDrawer(home, "Logout");
        // Logout must also sign out of the SDK, leaving no current token.
        assertNull(AccessToken.getCurrentAccessToken());
        assertFalse(AppPreferences.isLogin(context) || AppPreferences.isFacebookLogin(context));
    }

    // ---------------------------------------------------------------- phone login

    @Test
    public void phoneLoginWithTheSmsCode() {
        LoginSignupActivity login = loginFromDrawer(launchHome());
        login.findViewById(R.id.buttonLoginWithPhoneNumber).performClick();
        AlertDialog numberDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CountryCodePicker) numberDialog.findViewById(R.id.login_country_code_picker)).setCountryForNameCode("US");
        ((TextView) numberDialog.findViewById(R.id.login_phone_number_et)).setText("2015550123");
        numberDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A different latest dialog means the code dialog has replaced the number dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != numberDialog);
        // The code is taken as the last six characters of the first message logged under the
        // PhoneAuthProvider tag.
        String sms = ShadowLog.getLogsForTag("PhoneAuthProvider").get(0).msg;
        AlertDialog codeDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) codeDialog.findViewById(R.id.verify_otp_et)).setText(sms.substring(sms.length() - 6));
        codeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(login::isFinishing);
        assertTrue(AppPreferences.isLogin(context));
        assertEquals("jane@example.com", AppPreferences.getLoginUserEmail(context));
    }

    @Test
    public void phoneLoginOnlyWhenTheStoreEnablesPhoneRegistration() {
        synchronized (server.store()) { server.store().config.phone_registration_enabled = false; }
        try {
            LoginSignupActivity login = loginFromDrawer(launchHome());
            // The button must be GONE, not merely invisible.
            assertEquals(View.GONE, login.findViewById(R.id.buttonLoginWithPhoneNumber).getVisibility());
        } finally {
            synchronized (server.store()) { server.store().config.phone_registration_enabled = true; }
        }
    }

    // ---------------------------------------------------------------- the sign-in services, answered by the test

    /** Facebook's login dialog, answered by the test: keeps the callback the app registers for the login result. */
    @Implements(LoginManager.class)
    public static class FacebookLoginDialog {
        /**
         * Static so the test reaches it through the class; it keeps the most recently registered
         * callback.
         */
        static FacebookCallback<LoginResult> callback;

        /**
         * Replaces LoginManager.registerCallback while the shadow is active, so the callback is
         * only kept here.
         */
        @Implementation
        protected void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> loginCallback) {
            callback = loginCallback;
        }
    }

    /** Facebook's Graph API, answered by the test: a request gets the JSON in answer, read by the SDK's own parsing. */
    @Implements(GraphRequest.class)
    public static class GraphApi {
        /**
         * The JSON body each shadowed request gets; it must be set before a request runs.
         */
        static String answer;
        /**
         * The GraphRequest this shadow stands for, so the SDK parses the answer for that request.
         */
        @RealObject
        GraphRequest request;

        /**
         * Runs the request on the calling thread instead of in a background task.
         */
        @Implementation
        protected GraphRequestAsyncTask executeAsync() {
            // The connection never opens a socket: connect and disconnect do nothing, the status
            // is 200 and the body is answer encoded as UTF-8.
            GraphRequest.executeConnectionAndWait(new HttpURLConnection(null) {
                @Override public void connect() { }
                @Override public void disconnect() { }
                @Override public boolean usingProxy() { return false; }
                @Override public int getResponseCode() { return 200; }
                @Override public InputStream getInputStream() { return new ByteArrayInputStream(answer.getBytes(StandardCharsets.UTF_8)); }
            }, Collections.singletonList(request));
            // No task is made, so the caller receives null.
            return null;
        }
    }

    // ---------------------------------------------------------------- steps

    /** Waits until the drawer's profile picture is the account's photo, fetched from its address. */
    static void waitForPhoto(MainActivity home) {
        // Opens the drawer first so the header holding the profile image is laid out.
        drawer(home);
        ImageView photo = home.findViewById(R.id.imageViewProfileImage);
        waitUntil(() -> {
            Drawable d = photo.getDrawable();
            // Passes once the view holds a drawable whose class is PicassoDrawable, the type
            // Picasso sets when it delivers an image.
            return d != null && d.getClass().getSimpleName().equals("PicassoDrawable");
        });
    }

    /**
     * Page 1 of the pager is the sign-up page; no smooth scroll, and the idle creates its fragment
     * before lookup.
     */
    static View signUpForm(LoginSignupActivity login) {
        ((ViewPager) login.findViewById(R.id.pager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        View form = fragment(login, SignUpFragment.class).getView();
        // The view tagged titles appears with the title choices, so the form is complete before it
        // is filled.
        waitUntil(() -> form.findViewWithTag("titles") != null);
        return form;
    }

    /**
     * Fills the fields a sign-up needs except title, birth date and phone; the last name is always
     * Lee.
     */
    static void fillSignUp(View form, String firstName, String email, String password, String confirmation) {
        ((TextView) form.findViewById(R.id.editTextFirstName)).setText(firstName);
        ((TextView) form.findViewById(R.id.editTextLastName)).setText("Lee");
        ((TextView) form.findViewById(R.id.editTextEmailId)).setText(email);
        ((TextView) form.findViewById(R.id.editTextPassword)).setText(password);
        ((TextView) form.findViewById(R.id.editTextConfirmPassword)).setText(confirmation);
    }
}
