/*
 * Firebase messaging service that turns a data-message payload into a local notification.
 * onMessageReceived passes the data map to handlePushData, which parses the JSON string under the
 * data key, picks a target activity and extras from push_type, and, for order and abandoned-cart
 * pushes, shows the notification only when the payload's email_id matches
 * CommonMethods.getUserType. showNotification then hands title, message, image and intent to
 * NotificationHelper. Any parse failure or missing key is caught and logged, so a bad payload
 * produces no notification instead of a crash.
 */
package com.jaldeza.genericapp.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.login.widget.ProfilePictureView;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.CategoryProductsActivity;
import com.jaldeza.genericapp.MainActivity;
import com.jaldeza.genericapp.OrderHistoryDetailsActivity;
import com.jaldeza.genericapp.ProductActivity;
import com.jaldeza.genericapp.ShoppingBagActivity;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.classes.NotificationHelper;

import java.util.Map;

import org.json.JSONObject;

public class PushNotificationService extends FirebaseMessagingService {
    /**
     * Replaced with a new NotificationHelper on every notification shown.
     */
    NotificationHelper notifier;

    private void showNotification(Context context, String title, String message, Intent intent, String imageUrl) {
        notifier = new NotificationHelper(context);
        // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK;
        // together they start the target in a fresh task, removing any activities already in it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notifier.showNotification(title, message, intent, imageUrl);
    }

    private void handlePushData(Map json) {
        Log.e(ProfilePictureView.TAG, "push json: " + json);
        try {
            // The data map is wrapped as JSON, and its data entry is itself a JSON string, so it
            // is parsed a second time; for example, a data value of
            // {"push_type":"promotional_product","product_id":"42",...} yields a data object whose
            // push_type is promotional_product.
            JSONObject jsonObject = new JSONObject(json);
            JSONObject data = new JSONObject(jsonObject.getString("data"));
            // getString throws JSONException when a key is absent, so a missing key in any branch
            // ends processing in the catch below and shows nothing.
            String push_type = data.getString("push_type");
            Intent resultIntent;
            String imageSrc;
            // Stays true for promotional and unrecognised types; only the branches that read
            // email_id can turn it off.
            boolean showNotification = true;
            Bundle bundle;
            // Matching ignores case, so ORDER_PLACED also selects this branch.
            if (push_type.equalsIgnoreCase("order_placed")) {
                String email_id = data.getString("email_id");
                resultIntent = new Intent(getApplicationContext(), OrderHistoryDetailsActivity.class);
                bundle = new Bundle();
                bundle.putString(AppConstants.PUSH_NOTIFICATION_KEY, "Push_Notification");
                bundle.putString(AppConstants.EXTRA_ORDER_ID, data.getString("order_id"));
                resultIntent.putExtras(bundle);
                // Evaluated after the extras are built, so a payload without order_id throws
                // before the email check is reached.
                showNotification = isLoggedInEmail(getApplicationContext(), email_id);
            } else if (push_type.equalsIgnoreCase("order_status_changed")) {
                String email_id = data.getString("email_id");
                resultIntent = new Intent(getApplicationContext(), OrderHistoryDetailsActivity.class);
                bundle = new Bundle();
                bundle.putString(AppConstants.PUSH_NOTIFICATION_KEY, "Push_Notification");
                bundle.putString(AppConstants.EXTRA_ORDER_ID, data.getString("order_id"));
                resultIntent.putExtras(bundle);
                showNotification = isLoggedInEmail(getApplicationContext(), email_id);
            } else if (push_type.equalsIgnoreCase("promotional_product")) {
                resultIntent = new Intent(getApplicationContext(), ProductActivity.class);
                bundle = new Bundle();
                bundle.putString(AppConstants.PUSH_NOTIFICATION_KEY, "Push_Notification");
                bundle.putString(AppConstants.EXTRA_PRODUCT_ID, data.getString("product_id"));
                resultIntent.putExtras(bundle);
            } else if (push_type.equalsIgnoreCase("promotional_category")) {
                resultIntent = new Intent(getApplicationContext(), CategoryProductsActivity.class);
                bundle = new Bundle();
                bundle.putString(AppConstants.PUSH_NOTIFICATION_KEY, "Push_Notification");
                bundle.putString(AppConstants.EXTRA_CATEGORY_ID, data.getString("category_id"));
                // filters is passed through as text; how it is interpreted is up to the receiving
                // activity.
                bundle.putString(AppConstants.EXTRA_FILTER_SELECTION, data.getString("filters"));
                resultIntent.putExtras(bundle);
            } else if (push_type.equalsIgnoreCase("kb_abandoned_cart")) {
                String email_id = data.getString("email_id");
                resultIntent = new Intent(getApplicationContext(), ShoppingBagActivity.class);
                bundle = new Bundle();
                bundle.putString(AppConstants.PUSH_NOTIFICATION_KEY, "Push_Notification");
                bundle.putString(AppConstants.EXTRA_CART_ID, data.getString("cart_id"));
                resultIntent.putExtras(bundle);
                showNotification = isLoggedInEmail(getApplicationContext(), email_id);
            } else {
                // Any other push_type opens MainActivity with no extras and is still shown.
                resultIntent = new Intent(getApplicationContext(), MainActivity.class);
            }

            // title, message and image are read for every type, so a payload lacking image throws
            // here and no notification appears.
            String title = data.getString("title");
            String message = data.getString("message");
            imageSrc = data.getString("image");
            if (showNotification) {
                showNotification(getApplicationContext(), title, message, resultIntent, imageSrc);
            }
        } catch (Exception e) {
            Log.e(ProfilePictureView.TAG, CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_text_exception) + " " + e.getMessage());
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getNotification() != null) {
        }
        // Only data payloads are handled; a message with an empty data map goes straight to the
        // superclass call.
        if (remoteMessage.getData().size() > 0) {
            Log.d("Data Payload: ", remoteMessage.getData().toString());
            try {
                Map json = remoteMessage.getData();
                handlePushData(json);
            } catch (Exception e) {
                Log.d(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_text_exception) + " ", e.getMessage());
            }
        }

        super.onMessageReceived(remoteMessage);
    }

    public boolean isLoggedInEmail(Context context, String email) {
        GlobalClass.initialize(getApplicationContext());
        if (CommonMethods.getUserType(getApplicationContext()).equalsIgnoreCase(email)) {
            return true;
        }
        return false;
    }
}
