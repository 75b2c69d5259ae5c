/*
 * Collects what one network request needs in one object: context, optional activity, message, URL,
 * parameter and header maps, an error-display flag, a complete-URL flag and a
 * VolleySingleton.ApiCallback. The constructor takes only the context, and every setter returns
 * this, so callers can chain the rest after it. The maps and callback are stored by reference
 * rather than copied, so later changes the caller makes to a map are visible through this object.
 */
package com.jaldeza.genericapp.models;

import android.app.Activity;
import android.content.Context;

import com.jaldeza.genericapp.network.VolleySingleton;

import java.util.HashMap;

public class NetworkModel {
    private Context context;
    private Activity activity;
    private String message;
    private  String URL;
    /**
     * Both maps stay null until set, so readers of getParams and getHeaderParams must handle null.
     */
    private HashMap<String,String> params;
    private HashMap<String,String> headerParams;
    /**
     * Defaults to true, but as a Boolean it accepts null through setShowNetworkError, and
     * isShowNetworkError then returns null, which throws when unboxed.
     */
    private Boolean showNetworkError = true;
    private Boolean hasCompleteURL = false;
    private VolleySingleton.ApiCallback volleyCallback;

    public NetworkModel(Context context) {
        this.context = context;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return context;
    }

    public HashMap<String, String> getHeaderParams() {
        return headerParams;
    }

    public String getMessage() {
        return message;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public String getURL() {
        return URL;
    }

    public VolleySingleton.ApiCallback getVolleyCallback() {
        return volleyCallback;
    }

    public Boolean hasCompleteURL() {
        return hasCompleteURL;
    }

    public Boolean isShowNetworkError() {
        return showNetworkError;
    }

    public NetworkModel setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public NetworkModel setCompleteURL(Boolean completeURL) {
        hasCompleteURL = completeURL;
        return this;
    }

    public NetworkModel setContext(Context context) {
        this.context = context;
        return this;
    }

    public NetworkModel setHeaderParams(HashMap<String, String> headerParams) {
        this.headerParams = headerParams;
        return this;
    }

    public NetworkModel setMessage(String message) {
        this.message = message;
        return this;
    }

    public NetworkModel setParams(HashMap<String, String> params) {
        this.params = params;
        return this;
    }

    public NetworkModel setShowNetworkError(Boolean showNetworkError) {
        this.showNetworkError = showNetworkError;
        return this;
    }

    public NetworkModel setURL(String URL) {
        this.URL = URL;
        return this;
    }

    public NetworkModel setVolleyCallback(VolleySingleton.ApiCallback volleyCallback) {
        this.volleyCallback = volleyCallback;
        return this;
    }
}
