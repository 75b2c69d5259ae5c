/*
 * Stand-in for Zopim chat's ZopimChat (the Zopim SDK is not served; live chat is a service that
 * can't be had here). init only remembers the account key for ZopimChatActivity.
 */
package com.zopim.android.sdk.api;

public class ZopimChat {

    private static String accountKey;

    private ZopimChat() {
    }

    public static synchronized void init(String key) {
        accountKey = key;
    }

    /** The key given to init, or null before init. */
    public static synchronized String getAccountKey() {
        return accountKey;
    }
}
