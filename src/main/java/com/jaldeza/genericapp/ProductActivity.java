/*
 * Shows one product loaded from the product-details API and lets the user add it to the cart,
 * toggle it in the wishlist, share it or swipe to a neighbouring product. onCreate binds the
 * views, posts the product id and, on success, passes the response to showProductDetails. That
 * method parses it with Gson, fills the name, price, discount and wishlist icon, builds the image
 * slider, adds one option fragment per option plus an info fragment, and only then wires the cart
 * and wishlist buttons. The add-to-cart handler finds the option fragments through the tags kept
 * in optionFragmentTags and turns their selections into the cart JSON that addProductToCart posts.
 * onEnter and onExit step cyclically through productIds by starting a fresh ProductActivity and
 * finishing this one. A broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * reacts to wishlist removals of this product.
 */
package com.jaldeza.genericapp;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.google.gson.Gson;
import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.callbacks.StateListener;
import com.jaldeza.genericapp.callbacks.RefreshListener;
import com.jaldeza.genericapp.callbacks.ToggleListener;
import com.jaldeza.genericapp.network.VolleySingleton;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.SwipeGestureListener;
import com.jaldeza.genericapp.fragments.RadioSelectionFragment;
import com.jaldeza.genericapp.fragments.ProductInformationFragment;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.models.product.Images;
import com.jaldeza.genericapp.models.product.Main_Product;
import com.jaldeza.genericapp.models.product.Options;
import com.jaldeza.genericapp.models.product.Product;
import com.jaldeza.genericapp.models.product.Product_info;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own slider click listener and ToggleListener. All product state lives in instance
 * fields that last for one product, because navigation replaces the activity instead of reloading
 * it.
 */
public class ProductActivity extends FragmentActivity implements com.daimajia.slider.library.SliderTypes.BaseSliderView.OnSliderClickListener, ToggleListener
{
	/**
	 * Stays null until setupImageSlider runs, and isTouchInsideSlider treats null as inside. Swipe
	 * gestures are therefore ignored until the product images have loaded.
	 */
	private SliderLayout imageSlider;
	LinearLayout fragmentContainer;
	TextView productNameView, priceView, stockStatusView, discountPriceView;
	TextView discountPercentageView;
	LinearLayout overflowButtonsLayout, discountAppliedLayout;
	/**
	 * Empty by default, so the equalsIgnoreCase check in the cart success callback has a value to
	 * compare when the extra is absent.
	 */
	private String callingActivityName = "";
	View centerLine;
	ImageView shareButton;
	ScrollView scrollView;
	ProgressBar progressBar;

	// stores the Radio Selection Fragment Tags
	ArrayList<String> optionFragmentTags = new ArrayList<String>();

	// Store image URLs
	ArrayList<String> imageUrls = new ArrayList<String>();

	private Context appContext;
	private Menu optionsMenu;
	/**
	 * Set to true on every add-to-cart tap and reset to false in onStart.
	 */
	public boolean addToCartPending = false;
	// Receives the BroadCast Messages
	public WishlistRemovalReceiver wishlistReceiver;
	/**
	 * Both listeners are attached only after a successful parse in showProductDetails. Until then
	 * a tap does nothing beyond the button's default behaviour.
	 */
	public Button addToCartButton, wishlistButton;

	// Global class for storing app state
	GlobalClass globalClass;

	// Product ID
	private String productId;
	/**
	 * Null when the launching intent carried no "productIdsList" extra. In that case
	 * showNextProduct and showPreviousProduct return without doing anything.
	 */
	ArrayList<String> productIds;

	// API for product details
	private String productDetailsUrl = AppConstants.API_PRODUCT_DETAILS;

	// API for adding to cart
	private String cartUrl = AppConstants.API_ADD_TO_CART;

	/**
	 * Set in both the success and the error callback of the details request. onOptionsItemSelected
	 * ignores home, wishlist and cart until it is true.
	 */
	private boolean detailsLoaded = false;

	/**
	 * Sent as a string inside the cart JSON, not as a number.
	 */
	private String defaultQuantity = "1";

	/**
	 * Holds "true", "false" or "". The wishlist click handler checks only for "false", so any
	 * other value takes the removal path.
	 */
	private String wishlistState = "";

	/**
	 * Created as the last step of onCreate. dispatchTouchEvent checks it for null, but
	 * onTouchEvent uses it directly.
	 */
	private GestureDetector gestureDetector;

	// Whether out-of-stock purchase is allowed, and whether the product is
	// blocked because it is out of stock
	String allowOutOfStock = "";
	/**
	 * Becomes "1" only when the stock quantity is below the minimal quantity and allowOutOfStock
	 * is "0". Together these two fields decide whether add-to-cart is blocked.
	 */
	String outOfStockFlag = "0";

	/**
	 * Dynamically adds an option selection fragment
	 * 
	 * @param optionItem
	 *            - To load the data
	 */
	private void addOptionFragment(Options optionItem)
	{
		// Adds one RadioSelectionFragment for a single option. The option's title, a localized
		// "select" popup heading and its items all go in the fragment's arguments.
		android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		Fragment optionFragment = new RadioSelectionFragment();
		Bundle arguments = new Bundle();
		arguments.putString("headingFragment", optionItem.getTitle());
		arguments.putString("headingPopup", CommonMethods.getLocalizedString(appContext, R.string.app_text_select) + " " + optionItem.getTitle());
		// The item list travels as a Serializable, so its type must be serializable for the
		// arguments Bundle to hold it.
		arguments.putSerializable("optionItems", optionItem.getItems());

		optionFragment.setArguments(arguments);

		// The tag ends with the option id, for example id "12" gives "optionFragment_12". The
		// add-to-cart handler takes the id back with split("_")[1], so the id must contain no
		// underscore to come back whole.
		String tag = "optionFragment_" + optionItem.getId();
		// Tags are stored in the order options arrive. The option array in the cart request
		// follows the same order.
		optionFragmentTags.add(tag);
		// All fragments share one container and are appended in order, so the option pickers
		// appear in option order above the info fragment.
		fragmentTransaction.add(fragmentContainer.getId(), optionFragment, tag);
		fragmentTransaction.commit();
	}
	private void addProductInfoFragment(Product productObj) {

		// Maps each attribute name to its value. If two attributes share a name, the later value
		// replaces the earlier one, so ("Color","Red") then ("Color","Blue") shows only Blue.
		HashMap<String, String> attributesHashMap = new HashMap<String, String>();
		android.support.v4.app.FragmentTransaction fragmentTransaction =
				getSupportFragmentManager().beginTransaction();
		for (Product_info product_info: productObj.getProduct_info()) {
			attributesHashMap.put(product_info.getName(), product_info.getValue());
		}
		Fragment productInformationFragment =
				new ProductInformationFragment();
		Bundle arguments = new Bundle();
		arguments.putString("headingFragment", CommonMethods.getLocalizedString(appContext, R.string.app_text_product_info));
		arguments.putString("shortTextDescription", productObj.getShortDescription());
		arguments.putString("textDescription", productObj.getDescription());
		arguments.putSerializable("attributesHashMap", (HashMap<String, String>) attributesHashMap);
		productInformationFragment.setArguments(arguments);

		// The fixed tag "descriptionFragment" is not added to optionFragmentTags, so the
		// add-to-cart loop never looks at this fragment.
		fragmentTransaction.add(fragmentContainer.getId(), productInformationFragment,
				"descriptionFragment");
		fragmentTransaction.commit();

	}
	private void addProductToCart(String cart_products)
	{
		HashMap<String, String> postParams = new HashMap<String, String>();
		// The whole cart JSON, already turned into a string by the click handler, is sent as the
		// single form field "cart_products".
		postParams.put("cart_products", cart_products);

		NetworkModel networkModel = new NetworkModel(getApplicationContext())
				.setActivity(ProductActivity.this).setURL(AppConstants.API_ADD_TO_CART)
				.setMessage("ProductActivity.java|addProductToCart|SaveCartDetails| Adding product to cart")
				.setHeaderParams(null).setParams(postParams)
				.setVolleyCallback(new VolleySingleton.ApiCallback() {
					@Override
					public void onSuccess(String response)
					{
						try
						{
							JSONObject jsonObject = new JSONObject(response);

							// getString throws if "install_module" is missing, which lands in the
							// catch below and shows the generic error toast. A non-empty value
							// shows a warning dialog and skips the rest of the success handling.
							String module_message = jsonObject.getString("install_module");

							if (!module_message.toString().trim().isEmpty())
							{
								CommonMethods.showWarningDialog(ProductActivity.this,
										module_message.toString().trim());
							}
							else
							{
								// The product is removed from the wishlist only for a logged-in
								// user who reached this screen with WishlistActivity as the
								// login-success target. The listener callbacks are empty, so the
								// wishlist icon here is not changed.
								if (globalClass.isLoggedIn() && callingActivityName.equalsIgnoreCase(
										"com.jaldeza.genericapp.WishlistActivity"))
								{
									// Remove the product from wishlist when it
									// is successfully added to cart
									CommonMethods.removeProductFromWishlist(appContext,
											ProductActivity.this, productId, "", "",
											new RefreshListener() {
												@Override
												public void onClose()
												{
												}
												@Override
												public void onOpen()
												{
												}
											});

								}

								// The redirect and the toast below both run. The toast still
								// appears after the shopping bag activity has been started.
								if (globalClass.isAddToCartRedirectEnabled())
								{
									// Redirect to the Shopping Bag Activity
									Intent cartIntent = new Intent(ProductActivity.this,
											ShoppingBagActivity.class);
									startActivity(cartIntent);
								}

								// Reading "message" can throw after the redirect has already
								// started. In that case the generic error toast is shown in place
								// of the server message.
								Toast.makeText(appContext, jsonObject.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						}
						catch (Exception e)
						{
							// Any parse or lookup failure lands here. The user sees a generic
							// message and the exception text is logged as a user event.
							Toast.makeText(appContext, CommonMethods.getLocalizedString(appContext,
											R.string.app_text_msg_went_wrong),
									Toast.LENGTH_SHORT).show();
							CommonMethods.logUserEvent(appContext,
									CommonMethods.getUserType(appContext), "ProductActivity",
									"addProductToCart", e.getMessage());
						}
					}
					// Network errors get no handling in this callback, so nothing is shown to the
					// user from here.
					@Override
					public void onError(VolleyError error)
					{
					}
				});

		VolleySingleton.getInstance(appContext).sendRequest(networkModel);
	}
	private void setupImageSlider(HashMap<String, String> imageHashMap)
	{
		// Hook up the slider
		imageSlider = (SliderLayout) findViewById(R.id.slider);
		// Adds one slide per map entry. The same activity handles clicks on every slide.
		for (String name : imageHashMap.keySet())
		{
			com.daimajia.slider.library.SliderTypes.TextSliderView textSliderView = new com.daimajia.slider.library.SliderTypes.TextSliderView(this);
			// A null URL gets the bundled error drawable instead of a remote image, so the slide
			// count always equals the map size.
			if (imageHashMap.get(name) != null)
			{
				textSliderView.image(imageHashMap.get(name)).setScaleType(com.daimajia.slider.library.SliderTypes.BaseSliderView.ScaleType.CenterInside).setOnSliderClickListener(this);
			}
			else
			{
				textSliderView.image(R.drawable.error).setScaleType(com.daimajia.slider.library.SliderTypes.BaseSliderView.ScaleType.CenterInside).setOnSliderClickListener(this);
			}

			imageSlider.addSlider(textSliderView);

		}

		// Replaces the slider's built-in indicator with the one from the layout.
		PagerIndicator pagerIndicator = (PagerIndicator) findViewById(R.id.custom_indicator);
		imageSlider.setCustomIndicator(pagerIndicator);

		// Display metrics for device
		Display display = getWindowManager().getDefaultDisplay();
		// Get layout params for image slider
		ViewGroup.LayoutParams params = imageSlider.getLayoutParams();

		// Height of the slider image will be equal to device width
		params.height = display.getWidth();
		// Makes the slider as tall as the display is wide. On a 1080 px wide screen the slider
		// becomes 1080 px tall.
		imageSlider.setLayoutParams(params);

	}
	/**
	 * Treats the touch as inside the slider when the slider is not set up yet
	 */
	private boolean isTouchInsideSlider(MotionEvent motionEvent)
	{
		// Both bounds are strict, so a touch exactly on the slider's top or bottom edge counts as
		// outside and reaches the gesture detector.
		if (imageSlider == null || ((motionEvent.getY() > imageSlider.getY()) && (motionEvent
				.getY() < (imageSlider.getY() + imageSlider.getHeight()))))
		{
			return true;
		}
		return false;
	}
	private void showProductDetails(String productResponse)
	{
		try
		{
			HashMap<String, String> imageUrlsHashMap = new HashMap<String, String>();

			// Turns HTML entities into JSON-safe text before parsing. Each &quot; becomes a
			// backslash-escaped quote, so "5&quot; tablet" parses as 5" tablet. &quot; is replaced
			// before &amp;, so "&amp;quot;" ends up as the literal text "&quot;", not as a quote.
			productResponse = productResponse.replaceAll("&quot;", "\\\\\"").replaceAll("&amp;", "&");

			// A malformed response throws here and falls to the catch at the end, which hides the
			// content views.
			JSONObject jsonObject = new JSONObject(productResponse);

			Gson gson = new Gson();
			// The JSONObject is turned back into a string for Gson. Field names in the response
			// must match the model classes for the getters below to return values.
			Main_Product mainProduct = gson.fromJson(jsonObject.toString(), Main_Product.class);

			// Record the current product
			CommonMethods.addRecentProduct(this, mainProduct.getProduct());

			// Product Name
			productNameView.setText(mainProduct.getProduct().getName());
			// The price string is shown exactly as received, with no formatting here.
			priceView.setText(mainProduct.getProduct().getPrice());
			// Gives the share button this product's name and URL. Before this call the share
			// button has no click listener.
			setupShareButton(mainProduct.getProduct().getName(),
					mainProduct.getProduct().getProduct_url());

			// Check if the product is already in wishlist
			if (mainProduct.getProduct().getIs_in_wishlist() != null)
			{
				// Only a case-insensitive "true" shows the pink heart. Any other non-null value
				// shows the grey heart.
				if (mainProduct.getProduct().getIs_in_wishlist().equalsIgnoreCase("true"))
				{
					wishlistState = "true";

					// In right-to-left locales the heart is placed in the end (right) slot,
					// otherwise in the start slot. On API 21 and above the drawable is loaded with
					// the current theme.
					if (CommonMethods.isRtlLocale(appContext))
					{
						if (android.os.Build.VERSION.SDK_INT >= 21)
						{
							wishlistButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
									getResources().getDrawable(
											R.drawable.ic_favorite_pink_500_24dp, getTheme()),
									null);
						}
						else
						{
							wishlistButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
									getResources().getDrawable(
											R.drawable.ic_favorite_pink_500_24dp), null);
						}
					}
					else
					{
						if (android.os.Build.VERSION.SDK_INT >= 21)
						{
							wishlistButton.setCompoundDrawablesWithIntrinsicBounds(getResources()
													.getDrawable(R.drawable.ic_favorite_pink_500_24dp,
															getTheme()), null, null,
									null);
						}
						else
						{
							wishlistButton.setCompoundDrawablesWithIntrinsicBounds(getResources()
													.getDrawable(
															R.drawable.ic_favorite_pink_500_24dp),
									null, null, null);
						}
					}
				}
				else
				{
					wishlistState = "false";

					if (CommonMethods.isRtlLocale(appContext))
					{
						if (android.os.Build.VERSION.SDK_INT >= 21)
						{
							wishlistButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
									getResources().getDrawable(
											R.drawable.ic_favorite_grey_400_24dp,
											getTheme()), null);
						}
						else
						{
							wishlistButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
									getResources().getDrawable(
											R.drawable.ic_favorite_grey_400_24dp), null);
						}
					}
					else
					{
						if (android.os.Build.VERSION.SDK_INT >= 21)
						{
							wishlistButton.setCompoundDrawablesWithIntrinsicBounds(getResources()
													.getDrawable(
															R.drawable.ic_favorite_grey_400_24dp,
															getTheme()), null, null,
									null);
						}
						else
						{
							wishlistButton.setCompoundDrawablesWithIntrinsicBounds(getResources()
													.getDrawable(
															R.drawable.ic_favorite_grey_400_24dp),
									null, null, null);
						}
					}
				}
			}
			else
			{
				// A missing flag counts as not in the wishlist, but the icon is left as the layout
				// defines it.
				wishlistState = "false";
			}

			// START : out of stock check
			if (mainProduct.getProduct().getAllow_out_of_stock() != null)
			{
				// Quantity and minimal quantity must be integer strings, or parseInt throws and
				// the whole screen falls to the catch. For example, quantity "0", minimal "1" and
				// allowOutOfStock "0" give outOfStockFlag "1". Quantity equal to the minimum
				// counts as in stock. When allow_out_of_stock is null the check is skipped and the
				// flag stays "0".
				allowOutOfStock = mainProduct.getProduct().getAllow_out_of_stock().trim();

				// If the stock is not available
				if (Integer.parseInt(mainProduct.getProduct().getQuantity()) < Integer.parseInt(
						mainProduct.getProduct().getMinimal_quantity()))
				{
					if (allowOutOfStock.equalsIgnoreCase("0"))
					{
						// if out of stock is not allowed then block the
						// customer from buying this product
						outOfStockFlag = "1";
					}
				}
			}
			// END : out of stock check

			// START : Show Discount
			if (mainProduct.getProduct().getDiscount_price() != null &&
					mainProduct.getProduct().getDiscount_percentage() != null &&
					CommonMethods.isFlagEnabled(mainProduct.getProduct().getDiscount_price().trim(),
							mainProduct.getProduct().getDiscount_percentage().trim()))
			{
				// The discount is shown only when both values are non-null and
				// CommonMethods.isFlagEnabled accepts their trimmed forms.
				discountPriceView.setText(mainProduct.getProduct().getDiscount_price().trim());
				discountPercentageView.setText(
						mainProduct.getProduct().getDiscount_percentage().trim() +
								CommonMethods.getLocalizedString(appContext,
										R.string.app_text_off));

				// discountPriceView
				discountPriceView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						appContext.getResources().getDimension(R.dimen._11sdp));
				// discountPercentageView
				discountPercentageView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						appContext.getResources().getDimension(R.dimen._10sdp));

				// With a discount, the discounted price takes the main text style while the
				// original price is shrunk, greyed and struck through below.
				CommonMethods.applyTextViewStyle(appContext, discountPriceView);

				// priceView
				priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						appContext.getResources().getDimension(R.dimen._10sdp));

				priceView.setTextColor(ContextCompat.getColor(appContext, R.color.dark_gary));
				// Adds the strike-through flag with OR, so the other paint flags already on the
				// view are kept.
				priceView.setPaintFlags(
						priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}
			else
			{
				// Without a discount the discount texts are cleared and the separator and discount
				// layout collapse.
				discountPriceView.setText("");
				discountPercentageView.setText("");
				centerLine.setVisibility(View.GONE);
				discountAppliedLayout.setVisibility(View.GONE);
			}
			// END

			// Add to hashmap
			int counter = 0;
			// The images array must be non-null, because a for-each over null throws and sends the
			// screen to the catch.
			Images[] imageObj = mainProduct.getProduct().getImages();
			for (Images singleImageObj : imageObj)
			{
				imageUrls.add(singleImageObj.getSrc());
				// Keys are the image positions as strings: three images give "0", "1" and "2".
				// imageUrls keeps the same URLs as a list for the full-screen viewer.
				imageUrlsHashMap.put(String.valueOf(counter), singleImageObj.getSrc());
				counter++;
			}

			// Initialize Slider
			setupImageSlider(imageUrlsHashMap);

			// Add multiple radio selection fragments depending upon the number
			// of options available
			Options[] optionsObj = mainProduct.getProduct().getOptions();
			// Like images, the options array must be non-null. An empty array adds no option
			// fragments, and add-to-cart then sends an empty option list.
			for (Options singleOptionObj : optionsObj)
			{
				addOptionFragment(singleOptionObj);
			}

			// Load Product Info Fragment
			addProductInfoFragment(mainProduct.getProduct());

			// Setup the add to cart button
			setupAddToCartButton();

			// Setup the add to Wishlist button
			setupWishlistButton();

			// The content and the bottom buttons become visible only after every step above has
			// succeeded.
			scrollView.setVisibility(View.VISIBLE);
			overflowButtonsLayout.setVisibility(View.VISIBLE);
		}
		catch (Exception e)
		{
			// On any failure both views are hidden. The progress bar is hidden afterwards by the
			// caller's success callback.
			CommonMethods.reportException(ProductActivity.this, e);
			scrollView.setVisibility(View.GONE);
			overflowButtonsLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Shows the next product
	 */
	private void showNextProduct()
	{
		// Navigation needs the list of ids from the intent that opened this screen.
		if (productIds == null)
		{
			return;
		}
		Intent productIntent = new Intent(ProductActivity.this, ProductActivity.class);
		Bundle bundle = new Bundle();
		int currentIndex = productIds.indexOf(productId);

		// Wraps from the last product back to the first. With [a, b, c] and current c, the index
		// becomes -1, so a opens. An id that is not in the list also gives -1 from indexOf, so the
		// first product opens.
		if (currentIndex == productIds.size() - 1)
		{
			currentIndex = -1;
		}

		bundle.putString(AppConstants.EXTRA_PRODUCT_ID, productIds.get(currentIndex + 1));
		// Passes the same list forward so the next screen can keep navigating.
		bundle.putStringArrayList("productIdsList", productIds);

		productIntent.putExtras(bundle);
		startActivity(productIntent);
		// Finishes this screen so that swiping does not pile up product activities on the back
		// stack.
		finish();

	}
	/**
	 * Shows the Previous Product
	 */
	private void showPreviousProduct()
	{
		if (productIds == null)
		{
			return;
		}
		Intent productIntent = new Intent(ProductActivity.this, ProductActivity.class);
		Bundle bundle = new Bundle();
		int currentIndex = productIds.indexOf(productId);

		// Wraps from the first product to the last. With [a, b, c] and current a, the index
		// becomes 3, so c opens. An id not in the list (-1) also opens the last product.
		if (currentIndex <= 0)
		{
			currentIndex = productIds.size();
		}

		bundle.putString(AppConstants.EXTRA_PRODUCT_ID, productIds.get(currentIndex - 1));
		bundle.putStringArrayList("productIdsList", productIds);

		productIntent.putExtras(bundle);
		startActivity(productIntent);
		finish();

	}
	/**
	 * ToggleListener forward callback; opens the next product.
	 */
	@Override
	public void onEnter()
	{
		showNextProduct();
	}
	@Override
	public void onSliderClick(com.daimajia.slider.library.SliderTypes.BaseSliderView slider)
	{
		// Every image URL is passed to the viewer, not just the tapped slide.
		Intent productImageViewer = new Intent(appContext, ProductImageViewerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putStringArrayList(AppConstants.EXTRA_PRODUCT_IMAGE_VIEWER_ARRAY, imageUrls);
		productImageViewer.putExtras(bundle);
		startActivity(productImageViewer);
	}
	/**
	 * Sets up the share button
	 */
	public void setupShareButton(final String productName, final String productUrl)
	{
		// Subject and text are each a localized prefix joined directly to the name or URL, with no
		// separator added here. The chooser lets the user pick the sharing app.
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
						CommonMethods.getLocalizedString(appContext, R.string.app_text_subject) +
								productName);

				sharingIntent.putExtra(Intent.EXTRA_TEXT,
						CommonMethods.getLocalizedString(appContext,
								R.string.app_text_text_extra_share) + productUrl);

				startActivity(Intent.createChooser(sharingIntent,
						CommonMethods.getLocalizedString(appContext,
								R.string.app_text_share_intent_title)));
			}
		});
	}
	/**
	 * ToggleListener backward callback; opens the previous product.
	 */
	@Override
	public void onExit()
	{
		showPreviousProduct();
	}
	public void setupAddToCartButton()
	{
		addToCartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{

				addToCartPending = true;

				JSONObject mainJsonObject = null;
				try
				{
					// Builds the request for a single product with quantity "1" and the chosen
					// value of each option.
					mainJsonObject = new JSONObject();
					JSONArray productArray = new JSONArray();

					JSONObject productJsonObject = new JSONObject();
					productJsonObject.put("product_id", productId);

					// Default quantity set to 1
					productJsonObject.put("quantity", defaultQuantity);

					JSONArray optionArray = new JSONArray();
					// Iterate the fragment list and find their
					// corresponding options
					boolean optionsSelected = true;
					// Tags whose fragment cannot be found are skipped without blocking the
					// request.
					for (String fragmentTag : optionFragmentTags)
					{
						RadioSelectionFragment optionFragment =
								(RadioSelectionFragment) getSupportFragmentManager().findFragmentByTag(
										fragmentTag);
						JSONObject optionJsonObject = new JSONObject();
						if (optionFragment != null)
						{
							String selectedId = optionFragment.selectedId;
							// The first option without a selection stops the loop. The screen
							// scrolls to the option container and the picker opens through a
							// simulated tap, and nothing is sent because optionsSelected stays
							// false.
							if (selectedId.isEmpty())
							{
								optionsSelected = false;

								scrollView.scrollTo(0, fragmentContainer.getTop());

								// Simulate a tap on the option layout
								optionFragment.optionsLayout.performClick();

								break;
							}

							// The option id comes from the tag, so "optionFragment_12" gives "12".
							optionJsonObject.put("id", fragmentTag.split("_")[1]);
							optionJsonObject.put("selected_value_id", selectedId);
							optionArray.put(optionJsonObject);
						}
					}

					productJsonObject.put("option", optionArray);

					productArray.put(productJsonObject);
					mainJsonObject.put("cart_products", productArray);
					// The final payload looks like
					// {"cart_products":[{"product_id":"42","quantity":"1","option":[{"id":"12","selected_value_id":"7"}]}],"coupon":"","voucher":"","email":…,"user_type":"","request_type":"add"}.
					// The email field is filled from CommonMethods.getUserType.
					mainJsonObject.put("coupon", "");
					mainJsonObject.put("voucher", "");
					mainJsonObject.put("email", CommonMethods.getUserType(appContext));
					mainJsonObject.put("user_type", "");
					mainJsonObject.put("request_type", "add");

					if (optionsSelected)
					{
						// A purchase is blocked only when out-of-stock buying is disallowed and
						// stock is below the minimum. In that case a long toast is shown instead
						// of a request.
						if (allowOutOfStock.equalsIgnoreCase("0") &&
								outOfStockFlag.equalsIgnoreCase("1"))
						{
							Toast.makeText(appContext, CommonMethods.getLocalizedString(appContext,
											R.string.app_text_msg_product_no_stock),
									Toast.LENGTH_LONG).show();
						}
						else
						{
							// The whole object is serialized and sent as one form value.
							addProductToCart(mainJsonObject.toString());
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}
	public void setupWishlistButton()
	{
		// A logged-in user toggles the wishlist state. A guest is sent to login with the wishlist
		// screen as the destination after login.
		wishlistButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				// If the customer is logged in then toggle the wishlist state
				if (globalClass.isLoggedIn())
				{
					// Any state other than "false" takes the removal branch.
					if (wishlistState.equalsIgnoreCase("false"))
					{
						CommonMethods.addProductToWishlist(appContext, ProductActivity.this,
								productId, new StateListener() {
									@Override
									public void onShow()
									{
										if (CommonMethods.isRtlLocale(appContext))
										{
											if (android.os.Build.VERSION.SDK_INT >= 21)
											{
												wishlistButton.setCompoundDrawablesWithIntrinsicBounds(
														null, null, getResources().getDrawable(
																R.drawable.ic_favorite_pink_500_24dp,
																getTheme()), null);
											}
											else
											{
												wishlistButton.setCompoundDrawablesWithIntrinsicBounds(
														null, null, getResources().getDrawable(
																R.drawable.ic_favorite_pink_500_24dp),
														null);
											}
										}
										else
										{
											if (android.os.Build.VERSION.SDK_INT >= 21)
											{
												wishlistButton.setCompoundDrawablesWithIntrinsicBounds(
														getResources().getDrawable(
																R.drawable.ic_favorite_pink_500_24dp,
																getTheme()), null, null, null);
											}
											else
											{
												wishlistButton.setCompoundDrawablesWithIntrinsicBounds(
														getResources().getDrawable(
																R.drawable.ic_favorite_pink_500_24dp),
														null, null, null);
											}
										}

										Toast.makeText(appContext,
												CommonMethods.getLocalizedString(appContext,
														R.string.app_text_wishlist_item_added),
												Toast.LENGTH_SHORT).show();
										// The state changes only inside the success callback,
										// after the add request has completed.
										wishlistState = "true";

										// Update the Cart menu badge
										CommonMethods.updateCartMenuBadge(appContext, optionsMenu,
												ProductActivity.this);

									}
									@Override
									public void onHide()
									{
									}
								});
					}
					else
					{
						CommonMethods.removeProductFromWishlist(appContext.getApplicationContext(),
								ProductActivity.this, productId, "", "",
								new RefreshListener() {
									@Override
									public void onOpen()
									{
										// Removal updates the state, shows the grey heart, shows a
										// toast and refreshes the badge, all inside the callback.
										wishlistState = "false";
										if (CommonMethods.isRtlLocale(appContext))
										{
											if (android.os.Build.VERSION.SDK_INT >= 21)
											{
												wishlistButton.setCompoundDrawablesWithIntrinsicBounds(
														null, null, getResources().getDrawable(
																R.drawable.ic_favorite_grey_400_24dp,
																getTheme()), null);
											}
											else
											{
												wishlistButton.setCompoundDrawablesWithIntrinsicBounds(
														null, null, getResources().getDrawable(
																R.drawable.ic_favorite_grey_400_24dp),
														null);
											}
										}
										else
										{
											if (android.os.Build.VERSION.SDK_INT >= 21)
											{
												wishlistButton.setCompoundDrawablesWithIntrinsicBounds(
														getResources().getDrawable(
																R.drawable.ic_favorite_grey_400_24dp,
																getTheme()), null, null, null);
											}
											else
											{
												wishlistButton.setCompoundDrawablesWithIntrinsicBounds(
														getResources().getDrawable(
																R.drawable.ic_favorite_grey_400_24dp),
														null, null, null);
											}
										}
										Toast.makeText(appContext,
												CommonMethods.getLocalizedString(appContext,
														R.string.app_text_wishlist_item_removed),
												Toast.LENGTH_SHORT).show();
										// Update the Cart menu badge
										CommonMethods.updateCartMenuBadge(
												appContext.getApplicationContext(), optionsMenu,
												ProductActivity.this);

									}

									@Override
									public void onClose()
									{
									}
								});
					}
				}
				else
				{
					// If the customer is not logged in, redirect to the login
					// activity and pass the target activity and the product ID
					Intent loginIntent = new Intent(ProductActivity.this, LoginSignupActivity.class);
					// After login the user goes to the wishlist screen, carrying the product id.
					Bundle bundle = new Bundle();
					bundle.putString(AppConstants.EXTRA_LOGIN_SUCCESS_ACTIVITY,
							"com.jaldeza.genericapp.WishlistActivity");
					bundle.putString(AppConstants.EXTRA_PRODUCT_ID, productId);
					loginIntent.putExtras(bundle);
					startActivity(loginIntent);
				}
			}
		});
	}
	/**
	 * Dispatches touch event to GestureListener only if touch is not performed
	 * inside the Slider
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent motionEvent)
	{
		// Touches inside the slider skip the detector so the slider can page. Any other touch the
		// detector consumes never reaches the child views.
		if (gestureDetector != null && !isTouchInsideSlider(motionEvent))
			if (gestureDetector.onTouchEvent(motionEvent))
				return true;

		return super.dispatchTouchEvent(motionEvent);
	}
	/**
	 * Scrolls to the bottom of the product view
	 */
	public void scrollToBottom()
	{
		// Posting defers the scroll until after the pending layout pass, so the full content
		// height is known when it runs.
		scrollView.post(new Runnable() {
			@Override
			public void run()
			{
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate, before this activity adds any fragments of its own.
        CommonMethods.removeRestoredFragments(this);

        String language = AppPreferences.getLanguageCode(getApplicationContext());
        // The locale is applied before setContentView, so the layout is inflated after the change.
        CommonMethods.setAppLocale(this, language);

        setContentView(R.layout.activity_product);

		appContext = getApplicationContext();
		// The cast requires the application object to be a GlobalClass; otherwise it throws
		// ClassCastException.
		globalClass = (GlobalClass) appContext;

		// Set Action bar label and color
		ActionBar actionBar = getActionBar();
		CommonMethods.setupActionBarTitleWithFallback(actionBar, this,
				CommonMethods.getLocalizedString(appContext, R.string.app_text_product));
		CommonMethods.applyActionBarColor(appContext, actionBar);
		// The stored colour has no leading '#', for example "FFFFFF" becomes "#FFFFFF". parseColor
		// throws IllegalArgumentException on an invalid value.
		findViewById(R.id.product_activity_top_main_layout).setBackgroundColor(
				Color.parseColor("#" + AppPreferences.getBackgroundColor(appContext)));

		// Complete the API URL to store url
		cartUrl = AppPreferences.getViewStoreUrl(appContext) + cartUrl +
				CommonMethods.getAppTitle(appContext);

		// Without a network connection no views are bound and no request is sent. The receiver and
		// gesture detector below are still set up.
		if (!CommonMethods.isNetworkAvailable(appContext))
		{
			CommonMethods.startNoInternetActivity(ProductActivity.this);
		}
		else
		{
			Bundle extras = getIntent().getExtras();
			if (extras != null)
			{
				if (extras.containsKey(AppConstants.EXTRA_PRODUCT_ID))
				{
					// If the extra is missing, productId stays null and is posted as the value of
					// "product_id".
					productId = extras.getString(AppConstants.EXTRA_PRODUCT_ID);
				}
				if (extras.containsKey(AppConstants.EXTRA_LOGIN_SUCCESS_ACTIVITY))
				{
					callingActivityName = extras.getString(
							AppConstants.EXTRA_LOGIN_SUCCESS_ACTIVITY);
				}
				if (extras.containsKey("productIdsList"))
				{
					productIds = extras.getStringArrayList("productIdsList");
				}
			}

			scrollView = (ScrollView) findViewById(R.id.scrollViewProductInfo);
			// The content is hidden and the spinner shown until the details request reports back.
			scrollView.setVisibility(View.GONE);

			progressBar = (ProgressBar) findViewById(R.id.progressBar);
			progressBar.setVisibility(View.VISIBLE);

			// Layout for dynamically adding the Fragment (Radio Selection)
			fragmentContainer = (LinearLayout) findViewById(R.id.lnrLayoutLoadFragments);
			overflowButtonsLayout = (LinearLayout) findViewById(R.id.linearLayoutOverFlowButtons);

			addToCartButton = (Button) findViewById(R.id.buttonAddToCart);
			wishlistButton = (Button) findViewById(R.id.buttonAddToWishlist);

			// Hook up view
			productNameView = (TextView) findViewById(R.id.textViewProductName);
			priceView = (TextView) findViewById(R.id.textViewPrice);
			stockStatusView = (TextView) findViewById(R.id.textViewStockStatus);

			discountPriceView = (TextView) findViewById(R.id.textViewDiscountPrice);
			discountPercentageView = (TextView) findViewById(R.id.textViewDiscountPercentage);
			centerLine = (View) findViewById(R.id.viewCenterHorizontalLine);
			discountAppliedLayout = (LinearLayout) findViewById(R.id.linearLayoutDiscountApplied);

			shareButton = (ImageView) findViewById(R.id.shareProductImageButton);

			CommonMethods.applyViewDrawable(appContext, (View) addToCartButton);

			// Set text color of the button
			addToCartButton.setTextColor(
					Color.parseColor("#" + AppPreferences.getButtonTextColor(appContext)));
			CommonMethods.setButtonIconColor(appContext, addToCartButton,
					AppPreferences.getButtonTextColor(appContext));

			// Animate the Add to cart button
			CommonMethods.animateView(addToCartButton);
			CommonMethods.animateView(wishlistButton);

			CommonMethods.resetTextViewStyle(appContext, productNameView);
			// priceView
			CommonMethods.applyTextViewStyle(appContext, priceView);
			CommonMethods.applyButtonStyle(appContext, addToCartButton);

			// Localize labels
			wishlistButton.setText(CommonMethods.getLocalizedString(appContext,
					R.string.app_text_add_to_wishlist));
			// Add to cart button text
			addToCartButton.setText(
					CommonMethods.getLocalizedString(appContext, R.string.app_text_add_to_cart));

			// Stock status
			stockStatusView.setText(
					CommonMethods.getLocalizedString(appContext, R.string.app_text_instock));

			// See if wishlist is active or not
			if (AppPreferences.getWishlistActiveStatus(appContext).equalsIgnoreCase("1"))
			{
				// The wishlist button appears only when the stored wishlist status is "1".
				CommonMethods.applyButtonStyle(appContext, wishlistButton);
				wishlistButton.setVisibility(View.VISIBLE);
			}
			else
			{
				wishlistButton.setVisibility(View.GONE);
			}

			// Request Parameters
			HashMap<String, String> postParams = new HashMap<String, String>();
			postParams.put("product_id", productId);

			NetworkModel networkModel = new NetworkModel(getApplicationContext())
					.setActivity(ProductActivity.this).setURL(AppConstants.API_PRODUCT_DETAILS)
					.setMessage("ProductActivity.java|onCreate|getProductDetails| Getting product details")
					.setHeaderParams(null).setParams(postParams)
					.setVolleyCallback(new VolleySingleton.ApiCallback() {
						@Override
						public void onSuccess(String response)
						{
							try
							{
								// Set before parsing, so the action bar items work even when the
								// response turns out to be unusable.
								detailsLoaded = true;
								JSONObject jsonObject = new JSONObject(response);
								String module_message = jsonObject.getString("install_module");

								if (!module_message.toString().trim().isEmpty())
								{
									CommonMethods.showWarningDialog(ProductActivity.this,
											module_message.toString().trim());
								}
								else
								{
									// showProductDetails catches its own errors. Exceptions
									// reaching this catch come from parsing or the install_module
									// lookup.
									showProductDetails(response.toString());
								}
							}
							catch (Exception e)
							{
								Toast.makeText(appContext, CommonMethods.getLocalizedString(appContext,
												R.string.app_text_msg_went_wrong),
										Toast.LENGTH_SHORT).show();
								CommonMethods.logUserEvent(appContext,
										CommonMethods.getUserType(appContext), "ProductActivity",
										"onCreate", e.getMessage());
								scrollView.setVisibility(View.GONE);
								overflowButtonsLayout.setVisibility(View.GONE);
							}
							// The spinner is hidden on every success path, whether the content was
							// shown or hidden.
							progressBar.setVisibility(View.GONE);
						}
						@Override
						public void onError(VolleyError error)
						{
							// On failure the content stays hidden. The overflow buttons keep their
							// layout visibility because they are not touched here.
							detailsLoaded = true;
							scrollView.setVisibility(View.GONE);
							progressBar.setVisibility(View.GONE);
						}
					});
			VolleySingleton.getInstance(appContext).sendRequest(networkModel);

		}

		// Register Intent Filter for Wishlist Removal
		IntentFilter intentFilter = new IntentFilter();
		// The action name comes from a string resource, so senders must broadcast the same
		// resource string.
		intentFilter.addAction(getString(R.string.action_remove_from_wishlist));
		wishlistReceiver = new WishlistRemovalReceiver();
		// Registered on both the network and the no-network path, which matches the unconditional
		// unregister in onDestroy.
		registerReceiver(wishlistReceiver, intentFilter);

		// Created last, so touches before this point pass straight through dispatchTouchEvent.
		gestureDetector = new GestureDetector(this, new SwipeGestureListener(this));
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{

		// Inflate the menu
		this.getMenuInflater().inflate(R.menu.menu_only_cart, menu);
		// Kept for later badge updates. It is null until the menu is created, so the badge updates
		// in onResume or the wishlist callbacks can receive null.
		this.optionsMenu = menu;

		// Localize the action bar menu labels
		menu.findItem(R.id.action_wishlist).setTitle(
				CommonMethods.getLocalizedString(getApplicationContext(),
						R.string.app_text_wishlist));

		menu.findItem(R.id.action_cart).setTitle(
				CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_cart));

		// Update the badge count
		CommonMethods.updateCartMenuBadge(appContext, optionsMenu, ProductActivity.this);

		return true;
	}
	/**
	 * Unregister Broadcast Receiver
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Unregister Broadcast receiver
		unregisterReceiver(wishlistReceiver);
	}
	/**
	 * Action bar clicks
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = false;
		int itemID = item.getItemId();

		// Home finishes the screen only after the details request has reported back. Before that
		// it falls through to the default handling.
		if (detailsLoaded && itemID == android.R.id.home)
		{
			finish();
			result = true;
		}
		else
		{
			if (detailsLoaded && itemID == R.id.action_wishlist)
			{
				Intent wishlistIntent = new Intent(ProductActivity.this, WishlistActivity.class);
				startActivity(wishlistIntent);
			}

			if (detailsLoaded && itemID == R.id.action_cart)
			{
				Intent cartIntent = new Intent(ProductActivity.this, ShoppingBagActivity.class);
				startActivity(cartIntent);
			}
			// Wishlist and cart taps start their activity and still return the superclass result.
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	/**
	 * Reapplies the locale and refreshes the cart badge
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
        // The locale is applied again on each resume, then the cart badge is refreshed.
        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
		// Update the Cart menu badge
		CommonMethods.updateCartMenuBadge(appContext, optionsMenu, ProductActivity.this);
	}
	@Override
	public void onStart()
	{
		super.onStart();
		// invalidateOptionsMenu makes the system call onCreateOptionsMenu again, which
		// re-localizes the titles and refreshes the badge. It runs only once a menu already
		// exists.
		addToCartPending = false;

		if (optionsMenu != null)
		{
			invalidateOptionsMenu();
		}

	}
	@Override
	public void onStop()
	{
		super.onStop();
	}
	/**
	 * Detects the swipe gesture
	 */
	@Override
	public boolean onTouchEvent(MotionEvent motionEvent)
	{
		// Uses the detector without a null check, so it depends on onCreate having finished.
		return gestureDetector.onTouchEvent(motionEvent);
	}
	/**
	 * Inner receiver that reads this activity's productId and wishlistButton. It lives only while
	 * the activity is registered.
	 */
	public class WishlistRemovalReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The product id extra is compared case-insensitively. A match taps the wishlist
			// button, which runs its toggle handler. Before details load no listener is attached,
			// so the tap has no effect.
			String removedProductId = intent.getStringExtra("productID");
			if (removedProductId != null && removedProductId.equalsIgnoreCase(productId))
			{
				wishlistButton.performClick();
			}
		}
	}
}
