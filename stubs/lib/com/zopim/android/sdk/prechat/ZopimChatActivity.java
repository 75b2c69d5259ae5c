/*
 * Stand-in for Zopim chat's ZopimChatActivity (the Zopim SDK is not served; live chat is a service
 * that can't be had here): a plain screen saying that chat is not available. Needs its
 * <activity> entry in the app manifest.
 */
package com.zopim.android.sdk.prechat;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.zopim.android.sdk.api.ZopimChat;

public class ZopimChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setPadding(48, 48, 48, 48);
        if (ZopimChat.getAccountKey() == null) {
            message.setText("Chat has not been set up.");
        } else {
            message.setText("Live chat is not available in this build.");
        }
        setContentView(message);
    }
}
