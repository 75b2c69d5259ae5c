/*
 * Sends POST requests described by NetworkModel objects through one shared Volley queue.
 * getInstance creates the single instance on first use and stores that first context in a static
 * field; contexts passed later are ignored. getRequestQueue builds the queue lazily, with a
 * TLS-capable stack on API 16 to 19. sendRequest resolves the URL and tags the request with a
 * correlation id and a device id. It sends language, currency, user type and model params as the
 * form body, carries cookies both ways, logs request and response when logging is on, and routes
 * each result to the model's ApiCallback.
 */
package com.jaldeza.genericapp.network;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.TlsSocketFactory;
import com.jaldeza.genericapp.models.NetworkModel;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class VolleySingleton {

    /** How long a request waits for its answer; slow calls such as placing an order fit in it. */
    private static final int REQUEST_TIMEOUT_MS = 30000;

    /**
     * Created once and never replaced; getInstance is synchronized so two threads cannot both
     * build it.
     */
    private static VolleySingleton instance;
    private RequestQueue requestQueue;
    /**
     * Static and set from whatever context the first getInstance call passes; the queue is built
     * from its application context.
     */
    private static Context appContext;

    private VolleySingleton(Context context) {
        appContext = context;
        requestQueue = getRequestQueue();
    }

    public static synchronized VolleySingleton getInstance(Context context) {

        if (instance == null) {
            instance = new VolleySingleton(context);
        }

        return instance;
    }

    public static String normalizeUrl(String url) {
        String normalizedUrl = url;

        // Add slash at the end if necessary
        if ( ! normalizedUrl.endsWith("/")) {
            normalizedUrl += "/";
        }

        // Add http if necessary
        if ( ! normalizedUrl.startsWith("http://") && ! normalizedUrl.startsWith("https://")) {
            normalizedUrl = "http://" + normalizedUrl;
        }

        return normalizedUrl;
    }

    public RequestQueue getRequestQueue() {
        if ( requestQueue == null ) {
            // Only API levels 16 to 19 take this branch; every other level uses Volley's default
            // stack.
            if ((Build.VERSION.SDK_INT == 16 || Build.VERSION.SDK_INT == 17 || Build.VERSION.SDK_INT == 18
                    || Build.VERSION.SDK_INT == 19))
            {
                //Updating Google play service to avoid issues TLS v 1.2 not supported
                try {
                    // A repairable Play services problem posts the system notification and an
                    // unavailable one is ignored; either way the custom stack is still built
                    // below.
                    ProviderInstaller.installIfNeeded(appContext);
                } catch (GooglePlayServicesRepairableException e) {
                    GooglePlayServicesUtil.showErrorNotification(e.getConnectionStatusCode(), appContext);
                } catch (GooglePlayServicesNotAvailableException e) {
                    // Nothing to do when Google Play services is not available
                }
                HurlStack hurlStack = null;
                try {
                    // A null URL rewriter leaves URLs unchanged; if TlsSocketFactory cannot be
                    // created, a plain HurlStack is used instead, so the queue is always created.
                    hurlStack = new HurlStack(null, new TlsSocketFactory());
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                    Log.d("NetworkManagement", "Could not create new stack for TLS v1.2");
                    hurlStack = new HurlStack();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    Log.d("NetworkManagement", "Could not create new stack for TLS v1.2");
                    hurlStack = new HurlStack();
                }
                requestQueue = Volley.newRequestQueue(appContext.getApplicationContext(),hurlStack);
            }
            else{
                requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
            }
        }

        return requestQueue;
    }

    /**
     * sendRequest queues through here, so its requests share this retry policy and the cache
     * setting.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        // REQUEST_TIMEOUT_MS and a retry count of -1 bound the wait for a response and send the
        // request only once.
        req.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT_MS, -1, 1f));
        // With caching off, each POST reaches the server instead of being answered from a stored
        // response.
        req.setShouldCache(false);
        getRequestQueue().add(req);
    }

    public void sendRequest(final NetworkModel model){

        String url ="";

        // A model that reports a complete URL is used as is; otherwise its value goes through
        // CommonMethods.buildUrl first.
        if(model.hasCompleteURL()) {
            url = model.getURL();
        } else {
            url = CommonMethods.buildUrl(appContext, model.getURL());
        }

        final String requestUrl = url;
        // Generated once per sendRequest call, so the header and both log lines of one call carry
        // the same id.
        final String correlationId = CommonMethods.generateRandomString();
        final String deviceId = CommonMethods.getDeviceId(appContext);
        model.getMessage();

        StringRequest mStringReq = new StringRequest(Request.Method.POST, requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Add logs here
                        try {
                            // A logging failure goes to logCrash and never stops the success
                            // callback below.
                            boolean isLoggingEnabled = AppPreferences.isLoggingEnabled(appContext);
                            if(isLoggingEnabled) {
                                // The line is tab-separated: message, URL, device id, correlation
                                // id, the RESPONSE PARAM marker, then the raw body.
                                String logData = model.getMessage() + "\t" + requestUrl;
                                logData += "\t" + deviceId;
                                logData += "\t" + correlationId;
                                logData += "\t" + "RESPONSE PARAM";
                                logData += "\t" + response;
                                CommonMethods.logMessage(logData, appContext);
                            }
                        } catch (Exception e) {
                            CommonMethods.logCrash(appContext, e);
                        }

                        // Runs after logging, on Volley's delivery thread, which is the main
                        // thread by default.
                        model.getVolleyCallback().onSuccess(response);
                    }


                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors reach the user only when the model asks for it: NoConnectionError
                        // and TimeoutError open the no-internet screen, and every other type goes
                        // to reportException with the model's activity.
                        if(model.isShowNetworkError()) {
                            // In Volley, NoConnectionError is a subclass of NetworkError, so it
                            // must be tested before the NetworkError branch to reach the
                            // no-internet screen.
                            if (error instanceof NoConnectionError) {
                                CommonMethods.startNoInternetActivity(model.getActivity());
                            } else if (error instanceof TimeoutError) {
                                CommonMethods.startNoInternetActivity(model.getActivity());
                            } else if (error instanceof ServerError){
                                CommonMethods.reportException(model.getActivity(), new Exception(error.fillInStackTrace()));
                            } else if (error instanceof AuthFailureError) {
                                CommonMethods.reportException(model.getActivity(), new Exception(error.fillInStackTrace()));
                            } else if (error instanceof NetworkError) {
                                CommonMethods.reportException(model.getActivity(), new Exception(error.fillInStackTrace()));
                            } else if (error instanceof ParseError) {
                                CommonMethods.reportException(model.getActivity(), new Exception(error.fillInStackTrace()));
                            } else {
                                CommonMethods.reportException(model.getActivity(), new Exception(error.fillInStackTrace()));
                            }

                        }
                        // Called for every error, whether or not one was shown, so callers such as
                        // WishlistActivity can reset their views.
                        model.getVolleyCallback().onError(error);
                    }
                }){

            @Override
            protected Map<String, String> getParams(){
                //Its allow user to add Parameter with Post method..
                Map<String, String> map = new HashMap<String, String>();

                // Language and currency are sent only when stored and non-empty.
                if(AppPreferences.getLanguageCode(appContext)!=null && !AppPreferences.getLanguageCode(appContext).isEmpty())
                    map.put("iso_code", AppPreferences.getLanguageCode(appContext));
                if(AppPreferences.getCurrencyId(appContext)!=null && !AppPreferences.getCurrencyId(appContext).isEmpty())
                    map.put("id_currency", AppPreferences.getCurrencyId(appContext));

                // At this point the map holds at most iso_code and id_currency, so email is always
                // filled with the user type; model params are merged afterwards, so a caller's
                // iso_code, id_currency or email replaces these defaults.
                if(!map.containsKey("email")){
                    map.put("email", CommonMethods.getUserType(appContext));
                }
                if(model.getParams()!=null) {
                    map.putAll(model.getParams());
                }

                try{
                    boolean isLoggingEnabled = AppPreferences.isLoggingEnabled(appContext);
                    if(isLoggingEnabled) {
                        String logData = model.getMessage() + "\t" + requestUrl;
                        logData += "\t" + deviceId;
                        logData += "\t" + correlationId;
                        logData += "\t" + "REQUEST PARAM";
                        // Logged after the merge, so the line shows the exact form body that is
                        // sent.
                        logData += "\t" + map.toString();
                        CommonMethods.logMessage(logData, appContext);
                    }
                }catch (Exception e){
                    CommonMethods.logCrash(appContext, e);
                }
                return map;
            }

            @Override
            protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                // Volley calls this off the main thread for each response; headers go to
                // storeCookieHeader before StringRequest decodes the body.
                CommonMethods.storeCookieHeader(response.headers, appContext);
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<String, String>();

                // Model headers go in first, so the fixed CorelationId, DeviceId and Content-Type
                // entries overwrite any caller value with the same key; the cookie header is added
                // last.
                if (model.getHeaderParams() != null) {
                    map.putAll(model.getHeaderParams());
                }

                map.put("CorelationId", correlationId );
                map.put("DeviceId", deviceId );
                map.put("Content-Type", "application/x-www-form-urlencoded");
                CommonMethods.addCookieHeader(map, appContext);
                return map;
            }

        };

        addToRequestQueue(mStringReq);
    }

    /**
     * Implemented by each caller: Volley calls onSuccess with the raw body, or onError after any
     * user-facing handling above.
     */
    public interface ApiCallback {
        public void onSuccess(String volleyResponse);
        public void onError(VolleyError volleyError);
    }
}
