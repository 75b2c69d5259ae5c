/*
 * End-to-end Robolectric tests of the checkout screens: the address list and form, the review
 * step, the payment methods, the web and PayPal payment hand-offs, order details and reorder. Each
 * test runs them against a local test server whose store state the test reads and changes under a
 * lock on server.store(). Each test reaches its screen by the path the app takes (bag, login,
 * address, review, payment) through the helpers at the bottom. A shadowed WebView records what the
 * app posts instead of loading it. Tests replay that post over HttpURLConnection and hand the
 * resulting success or cancel address back to the page's WebViewClient. Tests that change store
 * configuration or seed data put it back in a finally block.
 */
package com.jaldeza.genericapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.fragments.GuestLoginFragment;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.paypal.android.sdk.payments.ProofOfPayment;
import com.samehmall.androidapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import storestub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Addresses, review, payment, order details and reorder. */
@Config(qualifiers = "h1200dp", shadows = CheckoutTest.ShadowPostingWebView.class)
public class CheckoutTest extends AppTestBase {

    /** Host stand-in: Robolectric's WebView loads nothing, so the page the app posts to is kept for the test to send. */
    @Implements(WebView.class)
    public static class ShadowPostingWebView extends ShadowWebView {
        /**
         * Target of the latest postUrl call; it stays null until the app posts, and each later
         * post overwrites it.
         */
        String postedUrl;
        /**
         * Form body of the latest post, kept as raw bytes so a test can send it again unchanged.
         */
        byte[] postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedData = postData;
        }
    }

    // ---------------------------------------------------------------- addresses

    @Test
    public void addressListEditsAnAddressFilledAndAddsOneWithRegions() {
        // checkoutAs returns the Intent the app started after login, so start launches it as the
        // screen class this test expects: here the list of saved addresses.
        ShippingAddressActivity list = start(checkoutAs("sam@example.com", "sam789"), ShippingAddressActivity.class);
        // Cards are read only once the content is shown; reading them earlier would see an empty
        // layout.
        waitUntil(() -> list.findViewById(R.id.scrollViewProductInfo).isShown());
        String office;
        // The expected text of the second card is built from the store's own record, read under
        // the same lock every store access in this class takes.
        synchronized (server.store()) {
            Store.Address a = server.store().customer("sam@example.com").addresses.get(1);
            office = a.address_1 + " " + a.address_2 + " " + a.city + ", New York, United States - " + a.postcode;
        }
        // The card shows the state and country by name, not by id, with the postcode after a dash.
        assertTrue(visibleTexts(list).toString(), visibleTexts(list).containsAll(List.of("Sam Lee    (Home)", "Sam Lee    (Office)", office)));

        // The icon area of the card at index 1 opens the edit form, whereas the card's address
        // area picks the address for checkout.
        addressCard(list, 1).findViewById(R.id.linearLayoutIconMenu).performClick();
        AddNewShippingAddress edit = follow(list, AddNewShippingAddress.class);
        View form = loadedForm(edit);
        // The edit form is filled from the stored address, including the optional company and the
        // state spinner's selection.
        assertEquals("300 Park Avenue", field(form, "address_1").getText().toString());
        assertEquals("Lee Design", field(form, "company").getText().toString());
        assertEquals("New York", ((Spinner) form.findViewWithTag("state")).getSelectedItem());
        field(form, "city").setText("Brooklyn");
        // Saving returns to the address list, which is followed so the next step can add an
        // address from it.
        edit.findViewById(R.id.buttonSave).performClick();
        ShippingAddressActivity list2 = follow(edit, ShippingAddressActivity.class);
        // Only the city was typed, yet the stored state id is still 32, so editing one field keeps
        // the pre-selected state.
        synchronized (server.store()) {
            Store.Address a = server.store().customer("sam@example.com").addresses.get(1);
            assertEquals("Brooklyn", a.city);
            assertEquals("32", a.state_id);
        }

        // The new list instance loads its cards again, so it is waited for like the first one.
        waitUntil(() -> list2.findViewById(R.id.scrollViewProductInfo).isShown());
        list2.findViewById(R.id.buttonAddNewAddress).performClick();
        AddNewShippingAddress add = follow(list2, AddNewShippingAddress.class);
        View form2 = loadedForm(add);
        // The add form starts empty, unlike the edit form.
        assertEquals("", field(form2, "address_1").getText().toString());
        // Choosing a country refills the state spinner with that country's regions; two entries
        // are expected.
        select(form2.findViewWithTag("country"), "India");
        Spinner states = form2.findViewWithTag("state");
        waitUntil(() -> states.getAdapter().getCount() == 2);
        // a late answer to an earlier regions request rebuilds the list: choose until the choice stays
        waitUntil(() -> {
            select(states, "Maharashtra");
            return "Maharashtra".equals(states.getSelectedItem());
        });
        // Every required field is filled before saving, so this save passes validation.
        field(form2, "address_1").setText("7 Marine Drive");
        field(form2, "city").setText("Mumbai");
        field(form2, "postcode").setText("400020");
        field(form2, "other").setText("Ring twice");
        add.findViewById(R.id.buttonSave).performClick();
        follow(add, ShippingAddressActivity.class);
        // The new address is the last in the customer's list; country and state are stored as ids,
        // and the free-text field is kept.
        synchronized (server.store()) {
            List<Store.Address> all = server.store().customer("sam@example.com").addresses;
            Store.Address a = all.get(all.size() - 1);
            assertEquals(List.of("7 Marine Drive", "Mumbai", "110", "300", "Ring twice"), List.of(a.address_1, a.city, a.country_id, a.state_id, a.other));
        }
    }

    @Test
    public void withoutAddressTheNewAddressFormOpensAndARequiredFieldLeftEmptyStopsTheSave() {
        // A customer with no saved address is taken straight to the new-address form instead of
        // the list.
        AddNewShippingAddress add = start(checkoutAs("jane@example.com", "jane456"), AddNewShippingAddress.class);
        View form = loadedForm(add);
        // City is left empty so that the first save fails validation.
        field(form, "address_1").setText("5 Elm Street");
        field(form, "postcode").setText("10001");
        field(form, "phone_mobile").setText("5550001111");
        add.findViewById(R.id.buttonSave).performClick();
        // Lets the click's work finish before the error and the started screens are checked.
        idle();
        // getError returns a CharSequence, hence String.valueOf; the empty field carries the text
        // Required.
        assertEquals("Required", String.valueOf(field(form, "city").getError()));
        // peekNextStartedActivity leaves the queue as it is. Null means the failed save opened no
        // screen, and the store shows nothing was written.
        assertNull(shadowOf(add).peekNextStartedActivity());
        synchronized (server.store()) {
            assertTrue(server.store().customer("jane@example.com").addresses.isEmpty());
        }

        // With the city filled, the same save succeeds. For this first address the app goes on to
        // review rather than back to the list.
        field(form, "city").setText("New York");
        add.findViewById(R.id.buttonSave).performClick();
        follow(add, ReviewCheckoutActivity.class);
        synchronized (server.store()) {
            assertEquals("New York", server.store().customer("jane@example.com").addresses.get(0).city);
        }
    }

    // ---------------------------------------------------------------- review

    @Test
    public void reviewShowsTheOrderAndContinuesOnlyWithAShippingMethodAndADeliverySlot() {
        // The same customer as the address test, whose first card is the address used for
        // shipping.
        ShippingAddressActivity list = start(checkoutAs("sam@example.com", "sam789"), ShippingAddressActivity.class);
        waitUntil(() -> list.findViewById(R.id.scrollViewProductInfo).isShown());
        // Tapping the address area of card 0 picks it for shipping and opens review.
        addressCard(list, 0).findViewById(R.id.linearLayoutShippingAddress).performClick();
        ReviewCheckoutActivity review = loaded(follow(list, ReviewCheckoutActivity.class));
        assertTrue(visibleTexts(review).containsAll(List.of("20 Ocean Drive  Los Angeles, California, United States - 90001", "Fast Charger 30W", "Flat rate", "Express")));
        // The summary has no Shipping row until a method is chosen.
        assertFalse(summary(review).contains("Shipping"));

        // billing: another address instead of "same as shipping"
        ((CheckBox) review.findViewById(R.id.checkBoxBillingAddressSameAsShippingAddress)).setChecked(false);
        // Unchecking same-as-shipping opens the address list again, this time to pick the billing
        // address.
        ShippingAddressActivity billing = follow(review, ShippingAddressActivity.class);
        waitUntil(() -> billing.findViewById(R.id.scrollViewProductInfo).isShown());
        // Picking card 1 returns to a new review screen with that address as billing; the checkbox
        // stays unchecked.
        addressCard(billing, 1).findViewById(R.id.linearLayoutShippingAddress).performClick();
        ReviewCheckoutActivity review2 = loaded(follow(billing, ReviewCheckoutActivity.class));
        assertFalse(((CheckBox) review2.findViewById(R.id.checkBoxBillingAddressSameAsShippingAddress)).isChecked());
        assertTrue(visibleTexts(review2.findViewById(R.id.linearLayoutBillingAddressFragment), false).contains("Sam Lee    (Office)"));

        // Continue checks the shipping method first, then the delivery slot. Each missing choice
        // shows its own toast and opens nothing.
        review2.findViewById(R.id.buttonContinueToCheckOut).performClick();
        assertEquals("Please select a shipping method", ShadowToast.getTextOfLatestToast());
        // Choosing shipping row 1 adds a Shipping line of $15.00 to the summary.
        chooseShipping(review2, 1);
        assertTrue(summary(review2).toString(), summary(review2).containsAll(List.of("Shipping", "$15.00")));

        review2.findViewById(R.id.buttonContinueToCheckOut).performClick();
        assertEquals("Select delivery date and time", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(review2).peekNextStartedActivity());
        // Time index 1 is the second time of the first date; its label arrives at payment as
        // deliveryTimeValue.
        chooseSlot(review2, 1);
        ((EditText) review2.findViewById(R.id.editTextOrderComment)).setText("Leave at the door");
        review2.findViewById(R.id.buttonContinueToCheckOut).performClick();
        // getNextStartedActivity removes the intent from the queue, unlike peek.
        Intent payment = shadowOf(review2).getNextStartedActivity();
        assertEquals(PaymentMethodsActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals("Leave at the door", payment.getStringExtra(AppConstants.EXTRA_ORDER_MESSAGE));
        assertEquals("14:00 - 18:00", payment.getStringExtra("deliveryTimeValue"));
        // The server cart already holds shipping address 2, billing address 3 and the express
        // carrier before payment opens. The total handed to payment equals the store's total as
        // formatted by plain.
        synchronized (server.store()) {
            Store.Cart cart = server.store().cart(server.store().customer("sam@example.com").cartId);
            assertEquals(List.of("2", "3", "express"), List.of(cart.shippingAddress, cart.billingAddress, cart.carrier));
            assertEquals(server.store().plain(server.store().totals(cart).total, server.store().currency("1")), payment.getStringExtra(AppConstants.EXTRA_ORDER_TOTAL_PRICE));
        }
    }

    @Test
    public void aPerProductShippingChoiceIsSentAndTheTotalsFollow() {
        // Per-product shipping is switched on for this test only; the finally block switches it
        // off even when an assertion fails.
        synchronized (server.store()) {
            server.store().config.per_product_shipping = true;
        }
        try {
            // This customer has a default address, so checkout goes straight to review.
            ReviewCheckoutActivity review = loaded(start(checkoutAs("demo@example.com", "demo123"), ReviewCheckoutActivity.class));
            // In this mode the shipping-methods list has one row per product, each showing its
            // current method.
            ListView products = review.findViewById(R.id.linearLayoutShippingMethodsFragment).findViewById(R.id.listView);
            // Waiting for the first $5.00 amount means the $15.00 seen later comes from the new
            // choice.
            waitUntil(() -> summary(review).contains("$5.00"));
            assertTrue(visibleTexts(products, false).containsAll(List.of("Fast Charger 30W", "Flat rate")));
            // Tapping a product row opens a dialog of methods for that product; the radio button
            // next to Express is tapped.
            products.getChildAt(0).findViewById(R.id.linearLayoutListItem).performClick();
            idle();
            Dialog choose = ShadowDialog.getLatestDialog();
            besides(choose.getWindow().getDecorView(), "Express", R.id.radioButton).performClick();
            // The summary is recalculated after the choice, so it is polled rather than read at
            // once.
            waitUntil(() -> summary(review).contains("$15.00"));
            assertTrue(visibleTexts(products, false).contains("Express"));
            synchronized (server.store()) {
                // The cart id is the session data the app holds; the store keeps the chosen
                // carrier per product id, here express for product 6.
                Store.Cart cart = server.store().cart(((GlobalClass) context).getSessionData());
                assertEquals("express", cart.ppShippings.get("6"));
            }
        } finally {
            synchronized (server.store()) {
                server.store().config.per_product_shipping = false;
            }
        }
    }

    // ---------------------------------------------------------------- payment

    @Test
    public void cashOnDeliveryPlacesTheOrderClearsTheSessionAndOpensTheOrderHistory() {
        PaymentMethodsActivity payment = paymentMethods("demo@example.com", "demo123");
        assertTrue(visibleTexts(payment).containsAll(List.of("Cash on delivery", "PayPal", "Credit card (secure payment page)")));
        // Counting before paying lets the test prove exactly one order was added.
        int before = orderCount("demo@example.com");
        pay(payment, "Cash on delivery");
        OrderHistoryActivity history = follow(payment, OrderHistoryActivity.class);
        assertEquals("Your order has been placed. A confirmation email has been sent to you.", ShadowToast.getTextOfLatestToast());
        // Placing the order leaves the session data as an empty string and the cart badge count at
        // zero.
        GlobalClass app = (GlobalClass) context;
        assertEquals("", app.getSessionData());
        assertEquals(0, AppPreferences.getCartItemCount(context));
        synchronized (server.store()) {
            // The test takes index 0 as the order just placed.
            Store.Order o = server.store().ordersOf("demo@example.com").get(0);
            assertEquals(before + 1, orderCount("demo@example.com"));
            assertEquals(List.of("COD", "Flat rate", "Fast Charger 30W"), List.of(o.paymentCode, o.carrierName, o.lines.get(0).title));
            assertFalse(o.deliveryDate.isEmpty());
            // The cart used for the order points back to the order's id.
            assertTrue(server.store().cart(o.cartId).orderId.equals(o.id));
        }
        // The history's status text arrives after the screen opens, so it is waited for.
        waitUntil(() -> visibleTexts(history).contains("Awaiting cash on delivery validation"));
    }

    @Test
    public void aGuestOrderPaidOnDeliveryGoesHome() {
        // Page 2 of the login pager is the guest form. It is switched to without animation, then
        // idle lets the fragment be created.
        LoginActivity loginActivity = follow(checkoutFromBag(launchHome()), LoginActivity.class);
        ((ViewPager) loginActivity.findViewById(R.id.pager)).setCurrentItem(2, false);
        idle();
        Fragment guest = fragment(loginActivity, GuestLoginFragment.class);
        // nanoTime gives each run a new guest email, so the order looked up at the end belongs
        // only to this run.
        String email = "guest" + System.nanoTime() + "@example.com";
        ((EditText) guest.getView().findViewById(R.id.editTextEmailAddress)).setText(email);
        guest.getView().findViewById(R.id.buttonContinue).performClick();
        AddNewShippingAddress add = follow(loginActivity, AddNewShippingAddress.class);
        View form = loadedForm(add);
        // A guest has no account details, so names and phone are typed into the address form.
        field(form, "firstname").setText("Gus");
        field(form, "lastname").setText("Guest");
        field(form, "address_1").setText("9 Pine Road");
        field(form, "city").setText("Austin");
        field(form, "postcode").setText("73301");
        field(form, "phone_mobile").setText("5552223333");
        add.findViewById(R.id.buttonSave).performClick();
        ReviewCheckoutActivity review = loaded(follow(add, ReviewCheckoutActivity.class));
        // toPaymentMethods picks a shipping method and a slot only if review still lacks them.
        PaymentMethodsActivity payment = toPaymentMethods(review);
        pay(payment, "Cash on delivery");
        // The check uses peek, not get, so the intent stays queued for the read on the next line.
        waitUntil(() -> shadowOf(payment).peekNextStartedActivity() != null);
        Intent home = shadowOf(payment).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // A guest goes to the home screen with orderPlaced set to success instead of the order
        // history.
        assertEquals("success", home.getStringExtra("orderPlaced"));
        synchronized (server.store()) {
            assertEquals("9 Pine Road", server.store().ordersOf(email).get(0).shipping.address_1);
        }
    }

    @Test
    public void aPayPalPaymentTheServiceConfirmedPlacesTheOrder() throws Exception {
        PaymentMethodsActivity payment = paymentMethods("demo@example.com", "demo123");
        pay(payment, "PayPal");
        // The PayPal screen is built by hand from its started intent, with a controller kept so
        // the screen can be recreated below.
        ActivityController<PaypalPaymentActivity> opened = Robolectric.buildActivity(PaypalPaymentActivity.class, nextStarted(payment)).setup();
        // On setup the screen starts the SDK's PaymentActivity; that intent carries the payment
        // the app asked for and is reused by paypalResult.
        Intent sdk = shadowOf(opened.get()).getNextStartedActivity();
        assertEquals("com.paypal.android.sdk.payments.PaymentActivity", sdk.getComponent().getClassName());
        // the system recreates the screen while PayPal's is open: PayPal's is not opened a second time
        PaypalPaymentActivity paypal = opened.recreate().get();
        // Null confirms the recreated instance started nothing; the original SDK intent is still
        // the one the result answers.
        assertNull(shadowOf(paypal).getNextStartedActivity());
        // The server is told this payment id is paid before the result arrives; the unpaid test
        // sends an id that is never marked.
        server.markPaid("PAY-PAID");
        // receiveResult delivers the result to the recreated instance, as the system would.
        shadowOf(paypal).receiveResult(sdk, Activity.RESULT_OK, paypalResult(sdk, "PAY-PAID"));
        follow(paypal, OrderHistoryActivity.class);
        assertTrue(paypal.isFinishing());
        synchronized (server.store()) {
            Store.Order o = server.store().ordersOf("demo@example.com").get(0);
            // The order keeps the PayPal payment id as its transaction id, and its first history
            // status is Payment accepted.
            assertEquals(List.of("paypal", "PAY-PAID", "Payment accepted"), List.of(o.paymentCode, o.transactionId, server.store().status(o.history.get(0).status).name));
        }
    }

    @Test
    public void theWebPaymentsSuccessAddressChecksTheOrderAndKeepsTheComment() throws Exception {
        ReviewCheckoutActivity review = reviewWithShipping("demo@example.com", "demo123");
        ((EditText) review.findViewById(R.id.editTextOrderComment)).setText("Call before delivery");
        PaymentMethodsActivity payment = toPaymentMethods(review);
        pay(payment, "Credit card (secure payment page)");
        MakePaymentActivity web = follow(payment, MakePaymentActivity.class);
        ShadowPostingWebView page = shadowWebView(web);
        // The posted form starts with the chosen shipping address id, 1 for this customer's
        // default address.
        assertTrue(new String(page.postedData, StandardCharsets.UTF_8).startsWith("id_shipping_address=1&"));
        // Sending the recorded post again gives the HTML of the payment page, element 1 of
        // browse's result.
        String body = browse(page.postedUrl, page.postedData)[1];
        assertTrue(body, body.contains("Amount to pay"));
        String cartId = ((GlobalClass) context).getSessionData();
        // The cart is marked paid before the check link is followed, so the check redirects. Its
        // relative Location is prefixed with the server's base address.
        server.markPaid(cartId);
        String success = server.url() + browse(link(body, "Check the payment"), null)[0];
        // the redirect to the success address reaches both of the page's callbacks: one order screen opens, the payment closes
        page.getWebViewClient().shouldOverrideUrlLoading(web.findViewById(R.id.webViewMakePayment), success);
        // A real WebView calls both callbacks for one redirect; the null check below shows the
        // second call started no other screen.
        page.getWebViewClient().onPageStarted(web.findViewById(R.id.webViewMakePayment), success, null);
        follow(web, OrderHistoryActivity.class);
        assertTrue(web.isFinishing());
        idle();
        // After idle, no second order screen is queued.
        assertNull(shadowOf(web).getNextStartedActivity());
        synchronized (server.store()) {
            // The order is found by its cart. The comment typed on review is kept, and shipping id
            // 1 matches the posted address.
            Store.Order o = server.store().orderOfCart(cartId);
            assertEquals(List.of("card", "Call before delivery", "1"), List.of(o.paymentCode, o.comment, o.shipping.id));
        }
    }

    @Test
    public void aPaymentNotCompletedPlacesNoOrder() throws Exception {
        PaymentMethodsActivity payment = paymentMethods("demo@example.com", "demo123");
        int before = orderCount("demo@example.com");
        pay(payment, "PayPal");
        // Here follow opens the PayPal screen directly, because recreation is not tested.
        PaypalPaymentActivity paypal = follow(payment, PaypalPaymentActivity.class);
        Intent sdk = shadowOf(paypal).getNextStartedActivity();
        // This id was never marked paid, so the app's check fails: it finishes the screen and
        // shows the failure toast.
        shadowOf(paypal).receiveResult(sdk, Activity.RESULT_OK, paypalResult(sdk, "PAY-UNPAID"));
        waitUntil(paypal::isFinishing);
        assertEquals("Payment failed, please contact support", ShadowToast.getTextOfLatestToast());

        // The same payment-methods screen is reused for the card path.
        pay(payment, "Credit card (secure payment page)");
        MakePaymentActivity web = follow(payment, MakePaymentActivity.class);
        // cancelling while the store can't be reached: the failed status check takes its loading dialog away
        int closedPort;
        // Port 0 takes a free port. Closing the socket at the end of the try leaves nothing
        // listening there, so connections to it are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        // The app is pointed at the closed port so the status check done on cancel fails.
        AppPreferences.setViewStoreUrl(context, "http://127.0.0.1:" + closedPort);
        // Back asks for confirmation; tapping Yes starts the status check.
        web.onBackPressed();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        // The latest dialog after Yes is the status check's loading dialog.
        Dialog wait = ShadowDialog.getLatestDialog();
        // The failed check opens NoInternetActivity and dismisses the loading dialog rather than
        // leaving it showing.
        assertEquals(NoInternetActivity.class.getName(), nextStarted(web).getComponent().getClassName());
        assertFalse(wait.isShowing());
        // The real store address is restored before browsing, so the rest of this test reaches the
        // server.
        AppPreferences.setViewStoreUrl(context, server.url());
        ShadowPostingWebView page = shadowWebView(web);
        // Following the check link while unpaid gives a page saying no payment arrived. Its Cancel
        // link, handed to the WebViewClient, closes the payment screen.
        String[] result = browse(link(browse(page.postedUrl, page.postedData)[1], "Check the payment"), null);
        assertTrue(result[1], result[1].contains("No payment has been received"));
        page.getWebViewClient().shouldOverrideUrlLoading(web.findViewById(R.id.webViewMakePayment), link(result[1], "Cancel"));
        assertTrue(web.isFinishing());
        // Neither failed payment added an order, and the cart keeps its lines.
        assertEquals(before, orderCount("demo@example.com"));
        synchronized (server.store()) {
            assertFalse(server.store().cart(((GlobalClass) context).getSessionData()).lines.isEmpty());
        }
    }

    @Test
    public void withNoPaymentMethodTheWebPaymentPageOpensForTheAddress() {
        ReviewCheckoutActivity review = reviewWithShipping("demo@example.com", "demo123");
        List<Store.PaymentMethod> methods;
        synchronized (server.store()) {
            // The seed list is copied before clearing so the finally block can restore the same
            // methods.
            methods = new ArrayList<>(server.store().seed.payment_methods);
            server.store().seed.payment_methods.clear();
        }
        try {
            // With no payment methods listed, the payment-methods screen opens the web payment
            // page by itself.
            review.findViewById(R.id.buttonContinueToCheckOut).performClick();
            PaymentMethodsActivity payment = follow(review, PaymentMethodsActivity.class);
            MakePaymentActivity web = follow(payment, MakePaymentActivity.class);
            // follow has taken the web page's intent, so null shows it was started only once.
            assertNull("opened once", shadowOf(payment).getNextStartedActivity());
            String posted = new String(shadowWebView(web).postedData, StandardCharsets.UTF_8);
            assertTrue(posted, posted.startsWith("id_shipping_address=1&"));
        } finally {
            synchronized (server.store()) {
                server.store().seed.payment_methods.addAll(methods);
            }
        }
    }

    // ---------------------------------------------------------------- orders

    @Test
    public void orderDetailsShowTheWholeOrder() {
        OrderHistoryActivity account = account("sam@example.com", "sam789");
        // Clicking the product area of the ORD000002 row opens that order's details.
        orderRow(account, "ORD000002", R.id.linearLayoutOrderProductDetail).performClick();
        OrderHistoryDetailsActivity details = follow(account, OrderHistoryDetailsActivity.class);
        // The Total label shows that the order has loaded, not just the layout.
        waitUntil(() -> details.findViewById(R.id.scrollViewProductInfo).isShown() && visibleTexts(details).contains("Total"));
        List<String> texts = visibleTexts(details);
        assertTrue(texts.toString(), texts.containsAll(List.of("ORD000002", "Aurora X5 Smartphone", "Protective Phone Case",
                "20 Ocean Drive  Los Angeles, California, United States - 90001", "300 Park Avenue Floor 12 New York, New York, United States - 10022",
                "Express", "PayPal", "10% off (SAVE10)", "Gift wrapping", "Happy birthday, Alex!", "Please ring twice.")));
        ListView history = details.findViewById(R.id.listViewStatusHistory);
        // Both counts are 4: the adapter holds every status, and the tall h1200dp screen from
        // @Config lets each one be laid out as a child.
        assertEquals(4, history.getAdapter().getCount());
        assertEquals("each status has its row on screen", 4, history.getChildCount());
        assertTrue(texts.containsAll(List.of("Quantity", "2")));
    }

    @Test
    public void reorderFillsTheBagWithTheOrdersProducts() {
        OrderHistoryActivity account = account("sam@example.com", "sam789");
        // The row's Reorder button, not its product area, fills the bag.
        orderRow(account, "ORD000002", R.id.buttonReorder).performClick();
        ShoppingBagActivity bag = follow(account, ShoppingBagActivity.class);
        // The bag is ready once its checkout button is shown.
        waitUntil(() -> bag.findViewById(R.id.buttonContinueToCheckOut).isShown());
        assertTrue(visibleTexts(bag).containsAll(List.of("Aurora X5 Smartphone", "Protective Phone Case")));
        synchronized (server.store()) {
            // The customer's cart receives the order's quantities: one of product 5 and two of
            // product 8.
            Store.Cart cart = server.store().cart(server.store().customer("sam@example.com").cartId);
            assertEquals(1, server.store().quantityInCart(cart, "5"));
            assertEquals(2, server.store().quantityInCart(cart, "8"));
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Checkout, then logs in on the login screen; returns the address step the app opens next. */
    private Intent checkoutAs(String email, String password) {
        // The bag's checkout opens login because no one is signed in. The Intent is returned
        // rather than launched so each caller can name the screen class it expects.
        LoginActivity login = follow(checkoutFromBag(launchHome()), LoginActivity.class);
        submitLogin(login, email, password);
        return nextStarted(login);
    }

    /** A customer with a default address at checkout: the review screen with a shipping method and a delivery slot chosen. */
    private ReviewCheckoutActivity reviewWithShipping(String email, String password) {
        // Row 0 and time 0 are the first shipping method and the first time of the first date.
        ReviewCheckoutActivity review = loaded(start(checkoutAs(email, password), ReviewCheckoutActivity.class));
        chooseShipping(review, 0);
        chooseSlot(review, 0);
        return review;
    }

    private PaymentMethodsActivity paymentMethods(String email, String password) {
        return toPaymentMethods(reviewWithShipping(email, password));
    }

    private PaymentMethodsActivity toPaymentMethods(ReviewCheckoutActivity review) {
        // Only what is missing is chosen. A Shipping summary row means a method is already set,
        // and a slot is picked only when the date layout is shown.
        if (!summary(review).contains("Shipping")) chooseShipping(review, 0);
        if (review.findViewById(R.id.layoutDeliveryDatesTimes).isShown()) chooseSlot(review, 0);
        review.findViewById(R.id.buttonContinueToCheckOut).performClick();
        PaymentMethodsActivity payment = follow(review, PaymentMethodsActivity.class);
        // pay reads the list's children, so the rows must exist before this returns.
        waitUntil(() -> payment.paymentMethodsList.getChildCount() > 0);
        return payment;
    }

    private static void pay(PaymentMethodsActivity payment, String method) {
        // Rows are matched on their exact name. An unknown name clicks nothing, and the button is
        // then pressed with whatever was selected.
        ListView list = payment.paymentMethodsList;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.textBoxName)).getText().toString().equals(method)) {
                list.getChildAt(i).findViewById(R.id.radioButton).performClick();
            }
        }
        // idle lets the radio selection settle before the payment button reads it.
        idle();
        payment.findViewById(R.id.buttonMakePayment).performClick();
    }

    private static void chooseShipping(ReviewCheckoutActivity review, int row) {
        ListView methods = review.findViewById(R.id.linearLayoutShippingMethodsFragment).findViewById(R.id.listView);
        // row is a child position, so the row must be laid out. The Shipping summary line marks
        // the choice as applied, and idle finishes the remaining work.
        methods.getChildAt(row).findViewById(R.id.radioButton).performClick();
        waitUntil(() -> summary(review).contains("Shipping"));
        idle();
    }

    /** Opens the delivery date dialog and taps the given time of the first date. */
    private static void chooseSlot(ReviewCheckoutActivity review, int time) {
        // Child 0 of the popup layout is skipped, so time t is child 1 + t; a time of 1 taps child
        // 2.
        review.findViewById(R.id.layoutDeliveryDatesTimes).performClick();
        Dialog slots = ShadowDialog.getLatestDialog();
        ((ViewGroup) slots.findViewById(R.id.linearLayoutDeliveryDatesTimesPopup)).getChildAt(1 + time).performClick();
    }

    private static List<String> summary(ReviewCheckoutActivity review) {
        // Only the payment summary fragment's texts are returned, so texts elsewhere on review do
        // not match.
        return visibleTexts(review.findViewById(R.id.linearLayoutPaymentSummaryFragment), false);
    }

    private static ReviewCheckoutActivity loaded(ReviewCheckoutActivity review) {
        // Review content is shown only after it loads; every review screen passes through here
        // before use.
        waitUntil(() -> review.findViewById(R.id.scrollViewProductInfo).isShown());
        return review;
    }

    /** The address form once the store's fields and the regions of the chosen country have arrived. */
    private static View loadedForm(AddNewShippingAddress screen) {
        // The form fields are found by tag. The null check lets the poll run before the state
        // spinner exists.
        waitUntil(() -> screen.findViewById(R.id.scrollView).isShown());
        View form = screen.findViewById(R.id.linearLayoutNewShippingAddressForm);
        waitUntil(() -> form.findViewWithTag("state") != null && form.findViewWithTag("state").isShown());
        return form;
    }

    private static EditText field(View form, String name) {
        // Fields are found by a tag equal to the store's field name; a tag that names a
        // non-EditText view fails with ClassCastException here.
        return form.findViewWithTag(name);
    }

    private static View addressCard(ShippingAddressActivity list, int index) {
        // Cards are the children of the fragment layout in list order, so index 0 is the first
        // card.
        return ((ViewGroup) list.findViewById(R.id.linearLayoutShippingAddressFragment)).getChildAt(index);
    }

    /** Logs in from the drawer and opens the drawer's Account entry, with the orders loaded. */
    private OrderHistoryActivity account(String email, String password) {
        OrderHistoryActivity account = openMyAccount(logIn(launchHome(), email, password));
        // Reorder text appears only once order rows are built, so it marks the orders as loaded.
        waitUntil(() -> visibleTexts(account).contains("Reorder"));
        return account;
    }

    /** The order with this reference in the account's list: the view with that id in its row. */
    private static View orderRow(OrderHistoryActivity account, String reference, int id) {
        // The search is limited to the orders layout, matching the view with the given id in the
        // row that shows the reference.
        return besides(account.findViewById(R.id.linearLayoutAddFragmentOrderProduct), reference, id);
    }

    private int orderCount(String email) {
        // Read under the store lock like every other store access here.
        synchronized (server.store()) {
            return server.store().ordersOf(email).size();
        }
    }

    private static ShadowPostingWebView shadowWebView(MakePaymentActivity web) {
        // Shadow.extract returns the shadow Robolectric attached. The cast holds because @Config
        // installs ShadowPostingWebView for WebView.
        return (ShadowPostingWebView) org.robolectric.shadow.api.Shadow.extract(web.findViewById(R.id.webViewMakePayment));
    }

    /**
     * What PayPal's payment screen hands back: the SDK's PaymentConfirmation for the payment the app asked for, with
     * the proof of payment of the given PayPal payment id (the SDK's classes have no public constructor; they are
     * built from their parcel form, as they arrive from the SDK's screen).
     */
    private static Intent paypalResult(Intent sdk, String paymentId) {
        // The strings must follow the order the SDK's parcel reader expects. setDataPosition(0)
        // rewinds so createFromParcel reads from the start.
        Parcel proof = Parcel.obtain();
        for (String s : new String[]{"approved", paymentId, "2024-01-01T10:00:00Z", "sale", ""}) proof.writeString(s);
        proof.setDataPosition(0);
        Parcel p = Parcel.obtain();
        p.writeString("sandbox");
        // The confirmation parcel holds an environment string, then the payment taken from the
        // app's own SDK intent, then the proof, so amount and currency are the ones the app asked
        // for.
        p.writeParcelable(sdk.getParcelableExtra("com.paypal.android.sdk.payment"), 0);
        p.writeParcelable((ProofOfPayment) ProofOfPayment.CREATOR.createFromParcel(proof), 0);
        p.setDataPosition(0);
        PaymentConfirmation confirmation = (PaymentConfirmation) PaymentConfirmation.CREATOR.createFromParcel(p);
        // The confirmation goes under the extra key the SDK's result carries it in.
        return new Intent().putExtra("com.paypal.android.sdk.paymentConfirmation", confirmation);
    }

    /** Sends a request as the payment page's browser would (a POST when data is given); returns {Location, body}. */
    private static String[] browse(String url, byte[] post) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the caller gets a redirect's Location and resolves it
        // against server.url().
        c.setInstanceFollowRedirects(false);
        if (post != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Writing a body with doOutput set makes the request a POST.
            try (OutputStream o = c.getOutputStream()) { o.write(post); }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // getInputStream throws an IOException on an HTTP error status, which fails the test.
        try (InputStream in = c.getInputStream()) { in.transferTo(body); }
        // Location is null when the response is not a redirect.
        return new String[]{c.getHeaderField("Location"), body.toString(StandardCharsets.UTF_8)};
    }

    private static String link(String html, String text) {
        // text goes into the regex unescaped, so link texts must hold no regex metacharacters.
        Matcher m = Pattern.compile("<a href=\"([^\"]*)\">" + text + "</a>").matcher(html);
        // On a failed match the page HTML is the assertion message.
        assertTrue(html, m.find());
        // The HTML-escaped &amp; in the href is turned back into &, and the relative path gets the
        // server's base address.
        return server.url() + m.group(1).replace("&amp;", "&");
    }
}
