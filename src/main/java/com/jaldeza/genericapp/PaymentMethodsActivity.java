/*
 * Lets the user choose a payment method for the current order, then hands off to the matching
 * payment flow. onCreate reads checkout values from the intent extras, wires the views and the
 * button listener, and calls fetchPaymentMethods, which posts the session data and delivery slot
 * to the server. handlePaymentMethodsResponse then fills paymentMethods and the list, or forwards
 * straight to MakePaymentActivity through goToMakePayment. On a button click, the checked row's
 * code picks one of three paths: PaypalPaymentActivity, an immediate order request through
 * confirmCodPayment, or MakePaymentActivity. The checkout fields and the shared GlobalClass state
 * feed the JSON strings built by buildOrderDataJson, buildCartJson and buildPaymentInfoJson.
 */
package com.jaldeza.genericapp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.customs.PaymentMethodAdapter;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.models.Payment.Main_Payment_methods;
import com.jaldeza.genericapp.models.Payment.Payment_methods;
import com.jaldeza.genericapp.network.VolleySingleton;
import com.jaldeza.genericapp.network.VolleySingleton.ApiCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * Activity that contains the various Payment plugins installed in the App OC Account
 */
public class PaymentMethodsActivity extends Activity
{
	/** ListView object */
	public ListView paymentMethodsList;
	TextView emptyPaymentMessage,paymentMethodLabel;
	Button makePaymentButton;
	LinearLayout parentLayout, emptyPaymentLayout, makePaymentLayout;
	Context appContext;
	/**
	 * These values are copied from the intent extras in onCreate, and paymentMethodCode is set
	 * later by the button click. orderTotal has no initializer, so it stays null unless its extra
	 * is present.
	 */
	String addressId = "", orderTotal, paymentMethodCode = "", paymentMethodName = "", voucherCode = "";
	/**
	 * These hold the currency code and currency symbol extras and are passed on unchanged to the
	 * payment activities. checkoutParamTwo is also stripped from orderTotal in
	 * buildPaymentInfoJson.
	 */
	String checkoutParamOne = "", checkoutParamTwo = "";
	ProgressBar progressBar;
	/**
	 * The application object, cast in onCreate. It supplies the session data, coupon, voucher,
	 * shipping method and per-product shipping choices that the JSON builders read.
	 */
	GlobalClass appGlobals;
	/**
	 * A single dialog slot. showProgressDialog replaces it, and onPause and onDestroy dismiss it.
	 */
	MaterialDialog progressDialog;
	/**
	 * Methods parsed from the server response, in response order. The adapter shows this same
	 * list, so a row's list position is an index into it.
	 */
	List<Payment_methods> paymentMethods = new ArrayList<Payment_methods>();
	/**
	 * Delivery slot values from the extras, sent as delivery_date and delivery_time when the
	 * methods are fetched.
	 */
	private String deliveryDateId = "";
	private String deliveryTime = "";


	/** Called when the activity is first created. */
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The stored language is applied before the layout is inflated below.
		CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
		
		setContentView(R.layout.activity_payment_methods);
		appContext = getApplicationContext();
		
		// The cast throws ClassCastException unless the application class is GlobalClass.
		appGlobals = ((GlobalClass)appContext);
		
		//Make action bar like 'status bar'
		android.app.ActionBar actionBar = getActionBar();
		CommonMethods.setupActionBarTitle(actionBar, this);
		CommonMethods.applyActionBarColor(appContext, actionBar);
		CommonMethods.setupActionBarTitleWithFallback(actionBar, this, 
						CommonMethods.getLocalizedString(appContext, R.string.app_text_payment_methods));
		
		/** Setting the background color for the layout **/
		findViewById(R.id.payment_methods_activity_top_main_layout).setBackgroundColor(Color.parseColor("#"+AppPreferences.getBackgroundColor(appContext)));
		
		// Each extra is read only when its key is present, so a missing key leaves the field's
		// default above.
		Bundle extras = getIntent().getExtras();
		if(extras != null)
		{
			if(extras.containsKey(AppConstants.EXTRA_SHIPPING_ADDRESS_ID))
			{
				addressId = extras.getString(AppConstants.EXTRA_SHIPPING_ADDRESS_ID);	
			}
			
			if(extras.containsKey(AppConstants.EXTRA_ORDER_TOTAL_PRICE))
			{
				orderTotal = extras.getString(AppConstants.EXTRA_ORDER_TOTAL_PRICE);	
			}
			
			if(extras.containsKey(AppConstants.CURRENCY_CODE_KEY))
			{
				checkoutParamOne = extras.getString(AppConstants.CURRENCY_CODE_KEY);
			}
			if(extras.containsKey(AppConstants.CURRENCY_SYMBOL_KEY))
			{
				checkoutParamTwo = extras.getString(AppConstants.CURRENCY_SYMBOL_KEY);
			}
			
			if(extras.containsKey(AppConstants.EXTRA_ORDER_MESSAGE))
			{
				voucherCode = extras.getString(AppConstants.EXTRA_ORDER_MESSAGE);
			}
			
			// These two keys are literal strings, not AppConstants entries, so the sending
			// activity must use the same spelling.
			if(extras.containsKey("deliveryDateID"))
			{
				deliveryDateId = extras.getString("deliveryDateID");
			}
			if(extras.containsKey("deliveryTimeValue"))
			{
				deliveryTime = extras.getString("deliveryTimeValue");
			}
			
		}
		
		//Check Internet connection and show appropriate content
		if(!CommonMethods.isNetworkAvailable(appContext))
		{
			// Without a connection, no view is looked up and no fetch starts, so the view fields
			// stay null in this instance.
			CommonMethods.startNoInternetActivity(this);
		}
		else
		{
			parentLayout = (LinearLayout)findViewById(R.id.linearLayoutParentView);
			emptyPaymentLayout = (LinearLayout)findViewById(R.id.linearLayoutEmptyPaymentMethod);
			makePaymentLayout = (LinearLayout)findViewById(R.id.linearLayoutMakePaymentButton);
			paymentMethodLabel = (TextView)findViewById(R.id.textViewPaymentMethod);
			emptyPaymentMessage = (TextView)findViewById(R.id.textViewEmptyPaymentMethod);
			paymentMethodsList = (ListView)findViewById(R.id.listView);
			makePaymentButton = (Button)findViewById(R.id.buttonMakePayment);
			progressBar = (ProgressBar)findViewById(R.id.progressBar);
			
			makePaymentButton.setText(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_make_payment));
			paymentMethodLabel.setText(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_choose_payment_method));
			emptyPaymentMessage.setText(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_no_payment_method));
			CommonMethods.animateView(makePaymentButton);
			CommonMethods.resetTextViewStyle(appContext, emptyPaymentMessage);
			CommonMethods.applyViewDrawable(appContext, (View)makePaymentButton);
			makePaymentButton.setTextColor(Color.parseColor("#"+AppPreferences.getButtonTextColor(appContext)));
			// The listener is attached before the fetch finishes. Clicks made while paymentMethods
			// is still empty are ignored by the size check inside it.
			setupMakePaymentButton();
			fetchPaymentMethods();
		}
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // The stored language is reapplied every time the activity returns to the foreground.
        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
    }
	
	//This method will handle the JSON response for payment methods final JSON response
	private void handlePaymentMethodsResponse(String response)
	{
		try
		{
			// Malformed text, or a missing install_module or status key, throws JSONException. The
			// catch at the end then shows the empty-state layout.
			JSONObject responseJSONObject = new JSONObject(response);
			String moduleMessage = responseJSONObject.getString("install_module");
			
			// A non-blank install_module value is shown as a warning, and the methods are then not
			// read. Methods are parsed only when this value is blank.
			if(!moduleMessage.toString().trim().isEmpty())
			{
				CommonMethods.showWarningDialog(this, moduleMessage.toString().trim());
			}
			else
			{
				if(responseJSONObject.getString("status").equalsIgnoreCase("success"))
				{
					// Gson maps the whole response onto Main_Payment_methods. If the payment
					// methods array is absent, Arrays.asList throws NullPointerException, which
					// also lands in the catch.
					Payment_methods responseObject[] = (new Gson()).fromJson(response.toString(), Main_Payment_methods.class).getPayment_methods();
					paymentMethods.addAll(Arrays.asList(responseObject));
					if(paymentMethods.size()>0)
					{
						//Remove the first PayPal method whose currency is not supported
				    	for(Payment_methods payment_methods:paymentMethods)
				    	{
				    		if(payment_methods.getPayment_method_code().equalsIgnoreCase("paypal"))
				    		{
				    			List<String> currencyList = Arrays.asList(AppConstants.SUPPORTED_CURRENCY_CODES);
				    			if(!currencyList.contains(AppPreferences.getCurrencyCode(getApplicationContext())))
				    			{
				    				paymentMethods.remove(payment_methods);
				    				break;
				    			}
				    		}
				    	}
					}
					else
					{
						// An empty array skips the list and forwards straight to
						// MakePaymentActivity, which also finishes this activity.
						goToMakePayment();
						return;
					}
					
					
					// The filter can empty the list, for example when paypal was the only method
					// returned. That case also forwards.
					if(paymentMethods.size() > 0)
					{
						PaymentMethodAdapter dataAdapter = new PaymentMethodAdapter(appContext, 
								R.layout.list_checkout_radiobutton_row, paymentMethods);
						
						paymentMethodsList.setAdapter(dataAdapter);
						emptyPaymentLayout.setVisibility(View.GONE);
					}
					else
					{
						goToMakePayment();
					}
					
					//Add the customized adapter to the listview
					PaymentMethodAdapter dataAdapter = new PaymentMethodAdapter(appContext, 
							R.layout.list_checkout_radiobutton_row, paymentMethods);
						
					paymentMethodsList.setAdapter(dataAdapter);
					emptyPaymentLayout.setVisibility(View.GONE);
				}
				else
				{
					// Any status other than success, compared case-insensitively, forwards to
					// MakePaymentActivity.
					goToMakePayment();
				}
			}
		}
		catch(Exception exe)
		{
			// Any parse or runtime failure only reveals the empty-state message, and the user
			// stays on this screen.
			emptyPaymentLayout.setVisibility(View.VISIBLE);
		}
	}
	
	//This method will handle the JSON response for payment confirmation final JSON response 
	private void handlePaymentConfirmationResponse(String response)
	{
		try
		{
			JSONObject responseJSONObject = new JSONObject(response);
			String moduleMessage = responseJSONObject.getString("install_module");
			
			if(!moduleMessage.toString().trim().isEmpty())
			{
				CommonMethods.showWarningDialog(this, moduleMessage.toString().trim());
			}
			else
			{
				String responseStatus = responseJSONObject.getString("status");
				// The message value is not kept, but getString still throws if the key is missing,
				// which sends control to the catch.
				responseJSONObject.getString("message");
				
				// Only a success status places the order. Failure and any other status both close
				// the screen and show the same toast.
				if(responseStatus.equalsIgnoreCase("success"))
				{
					navigateAfterOrderPlaced();
				}
				else if(responseStatus.equalsIgnoreCase("failure"))
				{
					finish();
					Toast.makeText(appContext, CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
				}
				else
				{
					finish();
					Toast.makeText(appContext, CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
				}
			}
		}
		catch(Exception exe)
		{
			// A parse failure closes the screen and passes the exception to reportException.
			finish();
			CommonMethods.reportException(this, exe);
		}
	}
	
	//This function performs operations for Make Payment button click listener
	private void setupMakePaymentButton()
	{
		makePaymentButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View paramView)
			{
				// Stays -1 unless a checked row is found. It is read only on branches guarded by
				// isRadioButtonSelected.
				int selectedPosition = -1;
				// With no loaded methods, the click does nothing at all.
				if(paymentMethods.size() != 0)
				{
					boolean isRadioButtonSelected = false;
					//iterate child of list view, i.e. selected radio button
					if(paymentMethodsList.getChildCount() > 0)
					{
						for(int i = 0; i < paymentMethodsList.getChildCount(); i++) 
						{  
						   // Only the rows currently attached to the ListView are scanned. The
						   // child index i is offset by the first visible position to give the
						   // position in paymentMethods.
						   if(((RadioButton)paymentMethodsList.getChildAt(i).findViewById(R.id.radioButton)).isChecked())
						   {
							   // For example, with first visible position 3 and the checked row at
							   // child 1, selectedPosition is 4.
							   selectedPosition = paymentMethodsList.getFirstVisiblePosition() + i;
							   TextView paymentMethodCodeTextViewLabel = (TextView)paymentMethodsList.getChildAt(i).findViewById(R.id.textBoxValue);
							   // The code is read from the row's textBoxValue view as the adapter
							   // filled it, not from paymentMethods.
							   paymentMethodCode = paymentMethodCodeTextViewLabel.getText().toString();
							   isRadioButtonSelected = true;
							   break;
						   }
						}
					}
					else
					{
						// No attached rows means nothing can be checked. After this toast, the
						// final else below also shows the choose-method toast.
						Toast.makeText(appContext, CommonMethods.getLocalizedString(appContext, R.string.app_text_no_payment_currently), 
								Toast.LENGTH_SHORT).show();
					}
					
					// The codes PP and paypal, in any letter case, open the dedicated activity. It
					// receives the client id and mode from the selected method's configuration.
					if(isRadioButtonSelected && (paymentMethodCode.equalsIgnoreCase("PP")
							|| paymentMethodCode.equalsIgnoreCase("payPal")))
					{
						Intent intent = new Intent(appContext, PaypalPaymentActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString(AppConstants.EXTRA_ORDER_TOTAL_PRICE, orderTotal);
						bundle.putString(AppConstants.CURRENCY_CODE_KEY, checkoutParamOne);
						bundle.putString(AppConstants.CURRENCY_SYMBOL_KEY, checkoutParamTwo);
						bundle.putString(AppConstants.CLIENT_ID_KEY, paymentMethods.get(selectedPosition).getConfigurations().getClient_id());
						bundle.putString(AppConstants.ENVIRONMENT_KEY, paymentMethods.get(selectedPosition).getConfigurations().getPayment_method_mode());
						bundle.putString(AppConstants.EXTRA_PAYMENT_REQUEST_DETAILS, buildOrderDataJson());
						intent.putExtras(bundle);
						startActivity(intent);
					}
					else if(isRadioButtonSelected && (paymentMethodCode.equalsIgnoreCase("COD")
							|| paymentMethodCode.equalsIgnoreCase("COD")))
					{
						// Cash on delivery places the order from this screen, without opening
						// another activity.
						confirmCodPayment();
					}
					else if(isRadioButtonSelected)
					{
						// Every other checked code goes to MakePaymentActivity. It also receives
						// the voucher text, the address id and the per-product shipping choices.
						Intent intent = new Intent(appContext, MakePaymentActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString(AppConstants.EXTRA_ORDER_TOTAL_PRICE, orderTotal);
						bundle.putString(AppConstants.CURRENCY_CODE_KEY, checkoutParamOne);
						bundle.putString(AppConstants.CURRENCY_SYMBOL_KEY, checkoutParamTwo);
						bundle.putString(AppConstants.CLIENT_ID_KEY, paymentMethods.get(selectedPosition).getConfigurations().getClient_id());
						bundle.putString(AppConstants.EXTRA_PAYMENT_REQUEST_DETAILS, buildOrderDataJson());
						bundle.putString(AppConstants.EXTRA_ORDER_MESSAGE, voucherCode);
						bundle.putString(AppConstants.EXTRA_SHIPPING_ADDRESS_ID, addressId);
						bundle.putString(AppConstants.SHIPPING_METHODS_KEY, buildCartJson());
						intent.putExtras(bundle);
						startActivity(intent);
					}
					else
					{
						Toast.makeText(appContext, CommonMethods.getLocalizedString(appContext, R.string.app_text_choose_payment_method), 
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	//This method builds JSON payload for payment request 
	private String buildOrderDataJson()
	{
		// An empty string is returned if any put fails, after the error toast.
		String result = "";
		JSONObject obj = new JSONObject();
		try
		{
			// The email key receives whatever getUserType returns, and user_type is always the
			// fixed value registered.
			obj.put("email", CommonMethods.getUserType(appContext));
			obj.put("user_type", "registered");
			obj.put("cart_data", appGlobals.getSessionData());
			obj.put("coupon", appGlobals.getCouponCode());
			obj.put("voucher", appGlobals.getVoucherCode());
			// The same address id is sent as both the shipping and the billing address.
			obj.put("shipping_address_id", addressId);
			obj.put("billing_address_id", addressId);
			obj.put("shipping_method_code", appGlobals.getShippingMethod());
			// paymentMethodCode stays empty until a row has been checked, so calls from
			// goToMakePayment before any click send an empty code.
			obj.put("payment_method_code", paymentMethodCode);
			result = obj.toString();
		}
		catch (JSONException e1)
		{
			Toast.makeText(appContext, "Shipping Address JSON Error: "+e1.getMessage(), Toast.LENGTH_SHORT).show();
			e1.printStackTrace();
		}
		return result;
	}
	
	
	//This method will fetch the payment methods information from OC
	private void fetchPaymentMethods()
	{
		// The dialog is shown before the request is sent, and both callbacks hide it.
		showProgressDialog();
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("session_data", appGlobals.getSessionData());
		params.put("delivery_date", deliveryDateId);
		params.put("delivery_time", deliveryTime);
		NetworkModel fetchPaymentMethodsModel = new NetworkModel(getApplicationContext())
		.setActivity(this)
		.setContext(getApplicationContext())
		.setURL(AppConstants.API_GET_MOBILE_PAYMENT_METHODS)
		.setMessage("ShoppingBagActivity.java - showShoppingCartDetails - Fetching product details")
		.setHeaderParams(null)
		.setParams(params)
		.setVolleyCallback(new ApiCallback()
				{
			
			@Override
			public void onSuccess(String result)
			{
				hideProgressDialog();
				handlePaymentMethodsResponse(result);
			}
			
			@Override
			public void onError(VolleyError error)
			{
				hideProgressDialog();
				// A network error forwards to MakePaymentActivity and finishes this activity. The
				// empty-state layout is made visible just before this screen closes.
				goToMakePayment();
				emptyPaymentLayout.setVisibility(View.VISIBLE);
			}
		});
		// sendRequest returns at once, and the callbacks above run when the response or error
		// arrives.
		VolleySingleton.getInstance(appContext).sendRequest(fetchPaymentMethodsModel);
	}
	
	//This method builds the details of product cart concerning on ID and quantity
	private String buildCartJson()
	{
		// Each entry maps a product id to its chosen shipping id. For example, {"42":"flat"}
		// becomes [{"product_id":"42","shipping_id":"flat"}].
		HashMap<String,String> tempOptionsMap = appGlobals.getSelectedShippingMethods();
		JSONArray productsJsonArray = new JSONArray();
		JSONArray shippingPayloadArray = new JSONArray();
		//The HashMap is not null. Then prepare the products JSONArray
		if(tempOptionsMap != null && tempOptionsMap.size() >= 0)
		{
			// HashMap iteration order is not defined, so array order need not match insertion
			// order.
			for ( String key : tempOptionsMap.keySet() )
			{
				JSONObject productJson = new JSONObject();
				try
				{
					productJson.put("product_id", key);
					productJson.put("shipping_id", tempOptionsMap.get(key));
					productsJsonArray.put(productJson);
				}
				catch(JSONException jsonException)
				{
					// A failed put returns "[]", dropping any products already added.
					return shippingPayloadArray.toString();
				}
			}
			
			return productsJsonArray.toString();
		}
		else
		{
			// A null map also yields "[]".
			return shippingPayloadArray.toString();
		}
	}
	
	
	//This method places the order for cash on delivery
	private void confirmCodPayment()
	{
		showProgressDialog();
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("session_data", appGlobals.getSessionData());
		// payment_info carries the code chosen by the click that led here and the amount computed
		// from orderTotal.
		params.put("payment_info", buildPaymentInfoJson());
		
		NetworkModel createOrderModel = new NetworkModel(getApplicationContext())
		.setActivity(this)
		.setContext(getApplicationContext())
		.setURL(AppConstants.API_CREATE_ORDER)
		.setMessage("PayPalPaymentActivity.java - paymentConfirmation - getting payment confirmation")
		.setHeaderParams(null)
		.setParams(params)
		.setVolleyCallback(new ApiCallback()
				{
			
			@Override
			public void onSuccess(String result)
			{
				hideProgressDialog();
				handlePaymentConfirmationResponse(result);
			}
			
			@Override
			public void onError(VolleyError error)
			{
				hideProgressDialog();
				// On a network error the screen stays open, and only a long toast informs the
				// user.
				Toast.makeText(getApplicationContext(), CommonMethods.getLocalizedString(appContext, R.string.app_text_payment_failed_contact_support), Toast.LENGTH_LONG).show();
			}
		});
		VolleySingleton.getInstance(appContext).sendRequest(createOrderModel);
	}
	
	private String buildPaymentInfoJson()
	{
		JSONObject temp = new JSONObject();
		try
		{
			temp.put("payment_method_name", paymentMethodName);
			temp.put("payment_method_code", paymentMethodCode);
			// transaction_id is sent empty, and status is fixed to approved.
			temp.put("transaction_id", "");
			// The currency symbol is stripped from the total text, so "$12.50" with symbol "$"
			// gives "12.50". If orderTotal is null, the NullPointerException is caught and the
			// object is returned without amount and status.
			temp.put("amount", orderTotal.replace(checkoutParamTwo, ""));
			temp.put("status", "approved");
		}
		catch(Exception exe)
		{
			
		}
		
		return temp.toString();
	}
	
	//Shows the order placed message and opens the main screen or the order history screen
	private void navigateAfterOrderPlaced()
	{
		// All three branches clear the session and show the same toast. Guests open MainActivity,
		// and the other two cases open OrderHistoryActivity; each gets orderPlaced=success. This
		// activity is not finished here.
		if(appGlobals.isLoggedIn())
		{
			CommonMethods.clearUserSession(appContext, appGlobals, false);
			Toast.makeText(appContext, CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_msg_order_placed_email), Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(appContext, OrderHistoryActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("orderPlaced", "success");
			intent.putExtras(bundle);
			startActivity(intent);
		}
		else
		{
			if(appGlobals.isLoginGuest())
			{
				CommonMethods.clearUserSession(appContext, appGlobals, false);
				Toast.makeText(appContext, CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_msg_order_placed_email), Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(appContext, MainActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("orderPlaced", "success");
				intent.putExtras(bundle);
				startActivity(intent);
			}
			else
			{
				CommonMethods.clearUserSession(appContext, appGlobals, false);
				Toast.makeText(appContext, CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_msg_order_placed_email), Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(appContext, OrderHistoryActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("orderPlaced", "success");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}
	
	public void showProgressDialog()
	{
		// Any previous dialog is dismissed first, so repeated calls do not stack visible
		// dialogs.
		if(progressDialog != null)
		{
			progressDialog.dismiss();
		}
		// The font setting carries a fonts/ prefix, which is stripped before the name is used as
		// both the title and content typeface.
		progressDialog = new MaterialDialog.Builder(this)
			        .typeface(AppPreferences.getFontType(appContext).replace("fonts/", ""), AppPreferences.getFontType(appContext).replace("fonts/", ""))
			        .title(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_wait))
			        .content(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_loading))
			        .progress(true, 0).build();
		// progress(true, 0) requests an indeterminate spinner with no maximum.
		progressDialog.show();
	}
	
	public void hideProgressDialog()
	{
		if(progressDialog != null && progressDialog.isShowing())
		{
			// hide() keeps the dialog object; the next showProgressDialog, onPause and onDestroy
			// dismiss it so the window is not leaked.
			progressDialog.hide();
		}
	}
	
	public void goToMakePayment()
	{
		Intent intent = new Intent(PaymentMethodsActivity.this, MakePaymentActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //If this activity already exists, detach it first and attach a newly created one.
		Bundle bundle = new Bundle();
		// Both JSON strings are rebuilt from the current state each time this is called.
		bundle.putString(AppConstants.SHIPPING_METHODS_KEY, buildCartJson());
		bundle.putString(AppConstants.EXTRA_SHIPPING_ADDRESS_ID, addressId);
		bundle.putString(AppConstants.EXTRA_PAYMENT_REQUEST_DETAILS, buildOrderDataJson());
		bundle.putString(AppConstants.EXTRA_ORDER_MESSAGE, voucherCode);
		intent.putExtras(bundle);
		startActivity(intent);
		// Finishing removes this screen, so going back from MakePaymentActivity skips the method
		// list.
		finish();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean returnTo = false;
		switch (item.getItemId())
		{
		// The action bar's home button only closes this screen.
		case android.R.id.home:
			this.finish();
			returnTo = true;
			break;

		default:
			returnTo = super.onOptionsItemSelected(item);
		}
		return returnTo;
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if(progressDialog != null)
		{
			progressDialog.dismiss();
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// A request still running when the user leaves loses its visible dialog here. Its
		// callback's hideProgressDialog then finds the dialog not showing and does nothing.
		if(progressDialog != null)
		{
			progressDialog.dismiss();
		}
	}

}
