/*
 * Builds one shopping-bag row for a single product passed in the fragment arguments: name, image,
 * stock state, item rows, a price or gift row, and optional per-customization blocks. onCreateView
 * reads the arguments, inflates the layout and finds its views, then calls the row builders and
 * click binders, which all add into those views and so must run after inflation. A sourceScreen of
 * "review checkout" or "order history" makes the row read-only: stock, menu and remove controls
 * are hidden and the image is not clickable. Removal posts a JSON payload through VolleySingleton,
 * and handleRemoveResponse asks the ShoppingBagActivity host to re-render the cart or show it
 * empty.
 */
package com.jaldeza.genericapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.samehmall.androidapp.R;
import com.squareup.picasso.Picasso;
import com.jaldeza.genericapp.ProductActivity;
import com.jaldeza.genericapp.ShoppingBagActivity;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.models.cart.Product_items;
import com.jaldeza.genericapp.models.cart.Products;
import com.jaldeza.genericapp.models.product.Customizable_grp_items;
import com.jaldeza.genericapp.models.product.Customizable_items;
import com.jaldeza.genericapp.network.VolleySingleton;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most host interactions cast getActivity() to ShoppingBagActivity, so this fragment only works
 * when attached to that activity.
 */
public class CartItemFragment extends Fragment {

    LinearLayout productImageLayout;
    LinearLayout stockLayout;
    LinearLayout customizationLayout;
    public ImageView productImage;
    /**
     * Deserialized from the "productInfo" argument in onCreateView; every click handler reads the
     * ids and quantity it sends from this object at click time.
     */
    Products product;
    /**
     * Set in onAttach and used as the Context for every dynamically created view, popup, toast and
     * Picasso request.
     */
    private FragmentActivity activity;
    /**
     * Container for the product item rows and the price, gift or unit/total rows appended by the
     * add*Row methods.
     */
    LinearLayout attributesList;
    String activityName;
    LinearLayout productInfoLayout;
    /**
     * The layout's whole-product remove button, distinct from the per-customization remove
     * TextView created in addCustomizationDetails.
     */
    Button removeButton;
    /**
     * Public popup trigger for the whole product; hidden for gift products, read-only screens and
     * products with customizations.
     */
    public ImageView menuIcon;
    TextView productNameView;
    TextView outOfStockView;
    /**
     * Application object cast in onAttach; supplies the session data sent with each remove
     * request.
     */
    private GlobalClass globalClass;
    /**
     * Starts empty and is replaced in onCreateView by the "fragmentActivity" argument; compared
     * case-insensitively to decide read-only mode.
     */
    String sourceScreen = "";

    /**
     * Remove product from cart.
     * @param quantity - Quantity of product to be removed.
     * @param productId - Product's unique ID that is to be removed.
     * @param productAttrId - Product's attribute ID.
     * @param customizationId - Product's customization field ID.
     */
    private void removeProduct(String quantity, String productId, String productAttrId, String customizationId) {
        ((ShoppingBagActivity) getActivity()).showProgress();
        // Payload shape is {"cart_products":[{...one item...}]}, a one-element array even though
        // only a single product is removed.
        JSONObject esJsonObject = new JSONObject();
        JSONArray cartProducts = new JSONArray();

        JSONObject productItem = new JSONObject();
        try {

            // The id key depends on the platform constants: product_id on the OPENCART_STORE_TYPE
            // branch, cart_id on the MAGENTO_PLATFORM branch; if neither matches, no id key is
            // added and the request is still sent.
            if(AppConstants.OPENCART_PLATFORM.equalsIgnoreCase(AppConstants.OPENCART_STORE_TYPE)) {
                productItem.put("product_id", productId);
            } else if(AppConstants.OPENCART_PLATFORM.equalsIgnoreCase(AppConstants.MAGENTO_PLATFORM)) {
                productItem.put("cart_id", productId);
            }

            // Whole-product removal passes product.getQuantity(), while a customization removal
            // passes only that customization's quantity.
            productItem.put("quantity", quantity);
            productItem.put("id_product_attribute", productAttrId);
            // Callers pass an empty string here when removing the whole product rather than one
            // customization.
            productItem.put("id_customization_field", customizationId);
            cartProducts.put(productItem);
            esJsonObject.put("cart_products", cartProducts);

            // The JSON is serialized and sent as the value of a single form parameter, not as a
            // JSON request body.
            String params = esJsonObject.toString();

            // For example, product id 42 with quantity 2 and attribute 7 gives
            // cart_products={"cart_products":[{"product_id":"42","quantity":"2","id_product_attribute":"7","id_customization_field":""}]}.
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("cart_products", params);
            hashMap.put("session_data", globalClass.getSessionData());
            hashMap.put("voucher", "");
            hashMap.put("user_type", "");
            // voucher and user_type are always sent empty; request_type names the operation for
            // the shared endpoint parameters.
            hashMap.put("request_type", "remove_product");

            // No extra headers; the message string identifies this call site to NetworkModel.
            NetworkModel networkModel = new NetworkModel(activity).setURL(AppConstants.API_REMOVE_PRODUCT)
                    .setActivity(getActivity())
                    .setHeaderParams(null)
                    .setParams(hashMap)
                    .setMessage("FragmentCartItem.java - removeProductFromCart - Remove products from Cart")
                    .setVolleyCallback(new VolleySingleton.ApiCallback() {
                        // The null check covers the fragment having detached while the request was
                        // in flight; on error only the progress indicator is hidden and no message
                        // is shown.
                        @Override
                        public void onError(VolleyError error) {
                            if (getActivity() != null) {
                                ((ShoppingBagActivity) getActivity()).hideProgress();
                            }
                        }

                        // All parsing, dialogs and cart refresh happen in handleRemoveResponse.
                        @Override
                        public void onSuccess(String result) {
                            handleRemoveResponse(result);
                        }
                    });

            // The request runs asynchronously, so the progress shown at the start of this method
            // stays up until one of the callbacks runs.
            VolleySingleton.getInstance(getActivity().getApplicationContext()).sendRequest(networkModel);
        } catch (Exception e) {
            // Any exception while building the payload or request is shown as a long toast with
            // the localized prefix and the exception message.
            Toast.makeText(activity, CommonMethods.getLocalizedString(activity, R.string.app_text_text_exception) + " " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Adds a heading, then one bordered block per customizable item, each holding one sub-block
     * per group entry with title, value, an optional popup menu, and after the last entry the
     * quantity and, when productAvailable is false on an editable screen, an out-of-stock label
     * with a remove button.
     */
    private void addCustomizationDetails(Customizable_items[] customizable_items, Boolean productAvailable) {
        // Converts dp to pixels with rounding; at density 2.0, 5 dp gives (int)(10 + 0.5) = 10 px,
        // and at density 1.5 it gives (int)(7.5 + 0.5) = 8 px.
        final float scale = getResources().getDisplayMetrics().density;
        int pixelsL = (int) (8 * scale + 0.5f);
        int pixelsM = (int) (2 * scale + 0.5f);

        int pixelsT = (int) (5 * scale + 0.5f);

        TextView customizationDetailsHeading = new TextView(activity);
        customizationDetailsHeading.setTextSize(16);
        customizationDetailsHeading.setSingleLine(false);
        customizationDetailsHeading.setPadding(pixelsT, 0, 0, 5);

        customizationDetailsHeading.setText(CommonMethods.getLocalizedString(activity, R.string.app_text_customization_details));
        CommonMethods.resetTextViewStyle(activity, customizationDetailsHeading);
        customizationLayout.addView(customizationDetailsHeading);


        // Each customizable item becomes its own bordered vertical block added to
        // customizationLayout.
        for(final Customizable_items customizable_items1 : customizable_items) {

            LinearLayout fLinearLayout = new LinearLayout(activity);
            LinearLayout.LayoutParams fcustomizationLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            fcustomizationLayoutParams.setMargins(10,10,10,10);
            fLinearLayout.setOrientation(LinearLayout.VERTICAL);
            fLinearLayout.setBackgroundResource(R.drawable.linear_layout_shape);
            fLinearLayout.setLayoutParams(fcustomizationLayoutParams);

            // 1-based position among the group entries, used to put the menu icon only on the
            // first entry and the quantity and stock row only after the last; with three entries
            // the icon goes on entry 1 and the quantity on entry 3.
            int cusIDCount = 1;
            int sizeOfCus_Id = customizable_items1.getCustomizable_grp_items().length;

            for(final Customizable_grp_items customizable_grp_items : customizable_items1.getCustomizable_grp_items()) {

                LinearLayout linearLayoutProductCustomization = new LinearLayout(activity);
                LinearLayout.LayoutParams customizationLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                customizationLayoutParams.setMargins(0, 5, 0, 10);
                linearLayoutProductCustomization.setOrientation(LinearLayout.VERTICAL);
                linearLayoutProductCustomization.setLayoutParams(customizationLayoutParams);


                TextView customizationNameView = new TextView(activity);
                customizationNameView.setTextSize(14);
                customizationNameView.setSingleLine(false);
                customizationNameView.setPadding(pixelsT, 0, 0, 5);
                customizationNameView.setText(customizable_grp_items.getTitle());
                CommonMethods.resetTextViewStyle(activity, customizationNameView);

                TextView qtyView = new TextView(activity);
                qtyView.setSingleLine(false);
                qtyView.setPadding(pixelsT, 0, 0, 5);
                // The quantity label text and value are separated by three spaces in a single
                // string.
                qtyView.setText(CommonMethods.getLocalizedString(activity, R.string.app_text_quantity) + "   " + customizable_grp_items.getQuantity());
                qtyView.setTextColor((ContextCompat.getColor(activity, R.color.dark_gary)));
                CommonMethods.resetTextViewStyle(activity, qtyView);

                LinearLayout fsubLinearLayout1 = new LinearLayout(activity);
                LinearLayout.LayoutParams fsubLayoutParams1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                fsubLayoutParams1.setMargins(0,0,0,5);
                fsubLinearLayout1.setOrientation(LinearLayout.HORIZONTAL);
                fsubLinearLayout1.setLayoutParams(fsubLayoutParams1);

                LinearLayout.LayoutParams fTextParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                fTextParams.weight=(float)1;

                LinearLayout.LayoutParams fImageParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                fImageParams.gravity= Gravity.RIGHT;

                TextView customizationValueView = new TextView(activity);
                customizationValueView.setSingleLine(false);
                customizationValueView.setPadding(pixelsT, 0, 0, 0);
                customizationValueView.setLayoutParams(fTextParams);
                customizationValueView.setText(customizable_grp_items.getText_value());

                customizationValueView.setTextColor(ContextCompat.getColor(activity, R.color.dark_gary));
                CommonMethods.resetTextViewStyle(activity, customizationValueView);
                fsubLinearLayout1.addView(customizationValueView);

                // Captured as finals so each entry's listeners keep that entry's customization id
                // and quantity; because only the first entry's icon is attached, the popup acts on
                // the first entry's values.
                final String cCusId = customizable_grp_items.getId_customization_field();
                final String cQty = customizable_grp_items.getQuantity();

                // Menus are only built on editable screens; read-only screens show values without
                // actions.
                if(!sourceScreen.toLowerCase().equalsIgnoreCase("review checkout")
                        && !sourceScreen.toLowerCase().equalsIgnoreCase("order history")) {

                    // A fresh icon is created for each entry, but only the first entry's icon is
                    // added to a layout.
                    final ImageView menuIcon1 = new ImageView(activity);
                    menuIcon1.setPadding(5, 0, 5, 5);
                    menuIcon1.setLayoutParams(fImageParams);
                    menuIcon1.setBackgroundResource(R.drawable.ic_dots_vertical_grey600_24dp);
                    menuIcon1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupMenu popupMenu = new PopupMenu(activity, menuIcon1);

                            popupMenu.getMenuInflater().inflate(R.menu.popup_menu_cart, popupMenu.getMenu());

                            popupMenu.getMenu().findItem(R.id.updateProductQuantityFromCart).setTitle(CommonMethods.getLocalizedString(activity, R.string.app_text_update_quantity));
                            popupMenu.getMenu().findItem(R.id.removeProductFromCart).setTitle(CommonMethods.getLocalizedString(activity, R.string.app_text_remove));

                            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    // Items are matched by menu id here, so the localized titles
                                    // set above do not affect dispatch.
                                    if (item.getItemId() == R.id.removeProductFromCart) {
                                        if(AppConstants.OPENCART_PLATFORM.equalsIgnoreCase(AppConstants.OPENCART_STORE_TYPE)) {
                                            // Removes only this customization, using its own
                                            // quantity and customization id with the product's
                                            // attribute id.
                                            removeProduct(cQty, product.getProduct_id(), product.getId_product_attribute(), cCusId);
                                        } else if(AppConstants.OPENCART_PLATFORM.equalsIgnoreCase(AppConstants.MAGENTO_PLATFORM)) {
                                            removeProduct(cQty, product.getCart_id(), product.getId_product_attribute(), cCusId);
                                        }
                                    } else if (item.getItemId() == R.id.updateProductQuantityFromCart) {
                                        // Opens the host's quantity panel with the same id choice
                                        // as removal, so the update targets this customization.
                                        if(AppConstants.OPENCART_PLATFORM.equalsIgnoreCase(AppConstants.OPENCART_STORE_TYPE)) {
                                            ((ShoppingBagActivity) getActivity()).showUpdateQuantityPanel(cQty, product.getProduct_id(), product.getId_product_attribute(), cCusId);
                                        } else if(AppConstants.OPENCART_PLATFORM.equalsIgnoreCase(AppConstants.MAGENTO_PLATFORM)) {
                                            ((ShoppingBagActivity) getActivity()).showUpdateQuantityPanel(cQty, product.getCart_id(), product.getId_product_attribute(), cCusId);
                                        }

                                    }
                                    // Returning true marks the click as handled for every item,
                                    // including ones matching neither id.
                                    return true;
                                }
                            });
                            popupMenu.show();
                        }
                    });

                    // Placing the icon only on the first entry gives each customizable item a
                    // single menu.
                    if(cusIDCount == 1) {
                        fsubLinearLayout1.addView(menuIcon1);
                    }
                }

                // Row for the out-of-stock label and remove button; it is built for every entry
                // but attached only in the last-entry, unavailable, editable case below.
                LinearLayout flinearLayout = new LinearLayout(activity);
                LinearLayout.LayoutParams flinearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                flinearLayoutParams.setMargins(5,5,5,5);
                fsubLinearLayout1.setOrientation(LinearLayout.HORIZONTAL);
                fsubLinearLayout1.setLayoutParams(fsubLayoutParams1);

                // A new params object is assigned here; customizationValueView keeps the weighted
                // params it was given earlier.
                fTextParams =  new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                fTextParams.setMargins(10,5,0,0);
                fTextParams.gravity= Gravity.RIGHT;

                LinearLayout.LayoutParams fButtonParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                fButtonParams.setMargins(10,5,0,0);
                fButtonParams.gravity= Gravity.RIGHT;

                TextView outOfStockView = new TextView(activity);
                outOfStockView.setSingleLine(true);
                outOfStockView.setTextSize(13);
                outOfStockView.setPadding(5, 5, 5, 5);
                outOfStockView.setLayoutParams(fTextParams);

                outOfStockView.setText(CommonMethods.getLocalizedString(activity, R.string.app_text_outstock));

                outOfStockView.setTextColor(ContextCompat.getColor(activity, R.color.out_of_stock_color));
                outOfStockView.setBackgroundResource(R.drawable.out_of_stock_shape);

                CommonMethods.resetTextViewStyle(activity, customizationValueView);
                flinearLayout.addView(outOfStockView);


                // A styled TextView acting as a button, separate from the removeButton field, that
                // removes just this customization.
                TextView removeButton = new TextView(activity);
                removeButton.setSingleLine(true);
                removeButton.setText(CommonMethods.getLocalizedString(activity, R.string.app_text_remove));
                removeButton.setTextSize(14);
                removeButton.setPadding(5, 5, 5, 5);
                removeButton.setTextColor((ContextCompat.getColor(activity, R.color.white)));
                removeButton.setLayoutParams(fButtonParams);

                removeButton.setBackgroundResource(R.drawable.action_button_shape);
                CommonMethods.resetTextViewStyle(activity, removeButton);

                // detect the view that was "clicked"
                removeButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Same platform-based id choice as the popup, sending the customization's
                        // quantity and id.
                        if(AppConstants.OPENCART_PLATFORM.equalsIgnoreCase(AppConstants.OPENCART_STORE_TYPE)) {
                            removeProduct(cQty, product.getProduct_id(), product.getId_product_attribute(), cCusId);
                        } else if(AppConstants.OPENCART_PLATFORM.equalsIgnoreCase(AppConstants.MAGENTO_PLATFORM)) {
                            removeProduct(cQty, product.getCart_id(), product.getId_product_attribute(), cCusId);
                        }

                    }
                });
                flinearLayout.addView(removeButton);

                linearLayoutProductCustomization.addView(customizationNameView);
                linearLayoutProductCustomization.addView(fsubLinearLayout1);

                // Only after the last entry of this customizable item is the quantity shown, so it
                // appears once per block.
                if(cusIDCount == sizeOfCus_Id) {
                    linearLayoutProductCustomization.addView(qtyView);
                    // The stock row appears only when the product is unavailable and the screen is
                    // editable, letting the user remove a customization that cannot be bought.
                    if(!productAvailable && (!sourceScreen.toLowerCase().equalsIgnoreCase("review checkout")
                            && !sourceScreen.toLowerCase().equalsIgnoreCase("order history"))) {
                        linearLayoutProductCustomization.addView(flinearLayout);
                    }
                }

                fLinearLayout.addView(linearLayoutProductCustomization);

                cusIDCount++;
            }

            customizationLayout.addView(fLinearLayout);
        }

    }

    /**
     * Expects a JSON reply with install_module, status and message, plus cart.total_cart_items on
     * success; a missing key or non-JSON body throws and ends in reportException.
     */
    private void handleRemoveResponse(String result) {
        try {

            ((ShoppingBagActivity) getActivity()).hideProgress();

            // The progress indicator is hidden before parsing, so a parse failure does not leave
            // it showing.
            JSONObject jsonResult = new JSONObject(result);
            String installModuleMsg = jsonResult.getString("install_module");
            // A non-empty install_module takes priority: only the warning is shown and status is
            // not read.
            if (!installModuleMsg.toString().trim().isEmpty()) {
                CommonMethods.showWarningDialog(getActivity(), installModuleMsg.toString().trim());

            } else {
                String status = jsonResult.getString("status");
                String message = jsonResult.getString("message");

                if (status.equalsIgnoreCase("success")) {
                    JSONObject cartObject = jsonResult.getJSONObject("cart");
                    // The server's count is pushed to CommonMethods.updateCartCount before
                    // deciding which view to show.
                    int totalCartItems = cartObject.getInt("total_cart_items");

                    CommonMethods.updateCartCount(getActivity().getApplicationContext(), totalCartItems);
                    // With items left, this row is removed and the host re-renders the cart from
                    // the same response; with zero, the host switches to the empty-cart view.
                    if (totalCartItems > 0) {

                        // commit() schedules the removal rather than running it immediately, so
                        // the later getActivity() calls in this method still reach the host.
                        getActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .remove(this).commit();
                        ((ShoppingBagActivity) getActivity()).renderCart(result);
                        // Success dialogs are shown only when the server sent a non-blank message.
                        if (!message.trim().isEmpty()) {
                            ((ShoppingBagActivity) getActivity()).showSuccessDialog(message);
                        }

                    } else {
                        // Sets the count to zero explicitly on the empty-cart path.
                        CommonMethods.updateCartCount(getActivity().getApplicationContext(), 0);
                        getActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .remove(this).commit();

                        ((ShoppingBagActivity) getActivity()).showEmptyCart();
                        if (!message.trim().isEmpty()) {
                            ((ShoppingBagActivity) getActivity()).showSuccessDialog(message);
                        }
                    }
                } else if (status.equalsIgnoreCase("failure")) {
                    // A failure status with a blank message shows nothing.
                    if (!message.trim().isEmpty()) {
                        ((ShoppingBagActivity) getActivity()).showFailureDialog(message);
                    }

                } else {
                    // Any status other than success or failure gets a generic localized toast.
                    Toast.makeText(activity, CommonMethods.getLocalizedString(activity, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                }

            }

        } catch (Exception e) {
            // Parsing and UI errors are reported rather than rethrown, so the callback never
            // throws.
            CommonMethods.reportException(getActivity(), e);
        }
    }

    /**
     * In read-only mode this hides the layout's remove button and leaves the image unclickable;
     * otherwise a tap on the image opens ProductActivity for this product id.
     */
    private void bindProductImageClick() {
        if(sourceScreen.toLowerCase().equalsIgnoreCase("review checkout")
                || sourceScreen.toLowerCase().equalsIgnoreCase("order history")) {
            removeButton.setVisibility(View.GONE);
        } else {
            productImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the product id is passed; ProductActivity reads it under
                    // AppConstants.EXTRA_PRODUCT_ID.
                    Intent productIntent = new Intent(activity, ProductActivity.class);
                    Bundle b = new Bundle();
                    b.putString(AppConstants.EXTRA_PRODUCT_ID, product.getProduct_id());
                    productIntent.putExtras(b);
                    activity.startActivity(productIntent);
                }
            });
        }
    }

    /**
     * Whole-product removal: sends the product's full quantity and an empty customization id; the
     * listener is bound even on read-only screens, where bindProductImageClick has hidden the
     * button.
     */
    private void bindRemoveButtonClick() {
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppConstants.OPENCART_PLATFORM.equalsIgnoreCase(AppConstants.OPENCART_STORE_TYPE)) {
                    removeProduct(product.getQuantity(), product.getProduct_id(), product.getId_product_attribute(), "");
                } else if(AppConstants.OPENCART_PLATFORM.equalsIgnoreCase(AppConstants.MAGENTO_PLATFORM)) {
                    removeProduct(product.getQuantity(), product.getCart_id(), product.getId_product_attribute(), "");
                }
            }
        });
    }

    /**
     * Read-only screens hide the icon; otherwise a popup offers update quantity and remove for the
     * whole product. Calling it again replaces the click listener rather than adding a second one.
     */
    public void bindMenuIconClick() {

        if(sourceScreen.toLowerCase().equalsIgnoreCase("review checkout")
                || sourceScreen.toLowerCase().equalsIgnoreCase("order history")) {
            menuIcon.setVisibility(View.GONE);
        } else {

            menuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popupMenu = new PopupMenu(activity, menuIcon);
                    popupMenu.getMenuInflater().inflate(R.menu.popup_menu_cart, popupMenu.getMenu());

                    // Titles are set by position, so the popup_menu_cart resource must list the
                    // update item first and the remove item second.
                    popupMenu.getMenu().getItem(0).setTitle(CommonMethods.getLocalizedString(activity, R.string.app_text_update_quantity));
                    popupMenu.getMenu().getItem(1).setTitle(CommonMethods.getLocalizedString(activity, R.string.app_text_remove));

                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Items are matched by their localized titles, which works because the
                            // titles were just set from the same strings; a title matching neither
                            // does nothing but is still consumed.
                            if (item.getTitle().toString().equalsIgnoreCase(CommonMethods.getLocalizedString(activity, R.string.app_text_remove))) {
                                if(AppConstants.OPENCART_PLATFORM.equalsIgnoreCase(AppConstants.OPENCART_STORE_TYPE)) {
                                    removeProduct(product.getQuantity(), product.getProduct_id(), product.getId_product_attribute(), "");
                                } else if(AppConstants.OPENCART_PLATFORM.equalsIgnoreCase(AppConstants.MAGENTO_PLATFORM)) {
                                    removeProduct(product.getQuantity(), product.getCart_id(), product.getId_product_attribute(), "");
                                }
                            } else if (item.getTitle().toString().equalsIgnoreCase(CommonMethods.getLocalizedString(activity, R.string.app_text_update_quantity))) {
                                if(AppConstants.OPENCART_PLATFORM.equalsIgnoreCase(AppConstants.OPENCART_STORE_TYPE)) {
                                    ((ShoppingBagActivity) getActivity()).showUpdateQuantityPanel(product.getQuantity(), product.getProduct_id(), product.getId_product_attribute(), "");
                                } else if(AppConstants.OPENCART_PLATFORM.equalsIgnoreCase(AppConstants.MAGENTO_PLATFORM)) {
                                    ((ShoppingBagActivity) getActivity()).showUpdateQuantityPanel(product.getQuantity(), product.getCart_id(), product.getId_product_attribute(), "");
                                }
                            }
                            return true;
                        }
                    });
                    popupMenu.show();
                }
            });
        }
    }

    /**
     * Add a single highlighted value row (price or gift label).
     * @param value - Text to show
     */
    public void addGiftRow(String value) {
        // Only pixelsS (5 dp) is used for padding in this method.
        final float scale = getResources().getDisplayMetrics().density;
        int pixelsL = (int) (8 * scale + 0.5f);
        int pixelsM = (int) (2 * scale + 0.5f);
        int pixelsS = (int) (5 * scale + 0.5f);

        int pixelsT = (int) (5 * scale + 0.5f);

        LinearLayout linearLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The row fills the parent width; its weight applies only inside a weighted parent.
        layoutParams.weight = (float) 7;
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT);
        // With zero width and the only weighted child, the value view takes the row's full width
        // and aligns its text bottom-right.
        textParams.weight = (float) 7;
        textParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;

        //Price
        TextView valueView = new TextView(activity);
        valueView.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        // Long values are cut to one line with a trailing ellipsis.
        valueView.setEllipsize(TextUtils.TruncateAt.END);
        valueView.setMaxLines(1);
        valueView.setPadding(pixelsS, pixelsS, 0, 0);
        valueView.setLayoutParams(textParams);
        valueView.setText(value);
        // The value is always shown in green, whether it is a price or the "GIFT" label.
        valueView.setTextColor(ContextCompat.getColor(activity, R.color.dark_green));
        CommonMethods.resetTextViewStyle(activity, valueView);


        linearLayout.addView(valueView);
        // Appended after any rows already added to attributesList, so call order sets the row
        // order.
        attributesList.addView(linearLayout);
    }

    /**
     * Add product attributes to attributes list.
     */

    public void addAttributeRow(String value, String attribute) {
        // Only pixelsS (5 dp) is used for padding in this method.
        final float scale = getResources().getDisplayMetrics().density;
        int pixelsL = (int) (8 * scale + 0.5f);
        int pixelsM = (int) (2 * scale + 0.5f);
        int pixelsS = (int) (5 * scale + 0.5f);

        int pixelsT = (int) (5 * scale + 0.5f);


        LinearLayout linearLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = (float) 7;
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams nameTextParams = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Both children have zero width, so weights 6 and 2 split the row 6/8 to 2/8: on a 400 px
        // row the label gets 300 px and the value 100 px.
        nameTextParams.weight = (float) 6;
        nameTextParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;

        LinearLayout.LayoutParams valueTextParams = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT);
        valueTextParams.weight = (float) 2;
        valueTextParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;

        //Attribute Name
        TextView nameView = new TextView(activity);
        nameView.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setMaxLines(1);
        nameView.setPadding(pixelsS, pixelsS, 0, 0);
        nameView.setLayoutParams(nameTextParams);
        // A colon and space are appended to the attribute label, for example "Unit price: ".
        nameView.setText(attribute + ": ");
        nameView.setTextColor(ContextCompat.getColor(activity, R.color.dark_gary));
        CommonMethods.resetTextViewStyle(activity, nameView);

        //Attribute Value
        TextView valueView = new TextView(activity);
        valueView.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        valueView.setEllipsize(TextUtils.TruncateAt.END);
        valueView.setMaxLines(1);
        valueView.setPadding(0, pixelsS, 0, 0);
        valueView.setLayoutParams(valueTextParams);
        valueView.setText(value);
        // Only the row whose label equals the localized total price string is shown in green;
        // others keep the default color set by resetTextViewStyle.
        if(attribute.equalsIgnoreCase(CommonMethods.getLocalizedString(activity, R.string.app_text_total_price))) {
            valueView.setTextColor(ContextCompat.getColor(activity, R.color.dark_green));
        }
        CommonMethods.resetTextViewStyle(activity, valueView);

        linearLayout.addView(nameView);
        linearLayout.addView(valueView);
        attributesList.addView(linearLayout);

    }

    public void addProductItems() {
        final float scale = getResources().getDisplayMetrics().density;
        // Only pixelsLS (8 dp) and pixelsS (5 dp) are used in this method.
        int pixelsL = (int) (100 * scale + 0.5f);
        int pixelsX = (int) (100 * scale + 0.5f);
        int pixelsLS = (int) (8 * scale + 0.5f);
        int pixelsM = (int) (2 * scale + 0.5f);
        int pixelsS = (int) (5 * scale + 0.5f);

        int pixelsT = (int) (5 * scale + 0.5f);

        // One row per product item; the product must carry a non-null item array or the loop
        // throws.
        for(Product_items product_items : product.getProduct_items()) {
            LinearLayout linearLayout = new LinearLayout(activity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = (float)7;
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams nameTextParams = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Zero widths with weights 3 and 4 split each row 3/7 for the name and 4/7 for the
            // value, for example 300 px and 400 px of a 700 px row.
            nameTextParams.weight = (float)3;

            LinearLayout.LayoutParams valueTextParams = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT);
            valueTextParams.weight = (float)4;

            //Attribute Name
            TextView nameView = new TextView(activity);
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            nameView.setMaxLines(1);
            nameView.setPadding(pixelsLS, 0, 0, pixelsS);
            nameView.setLayoutParams(nameTextParams);
            nameView.setText(product_items.getName());
            nameView.setTextColor(ContextCompat.getColor(activity, R.color.dark_gary));
            CommonMethods.resetTextViewStyle(activity, nameView);

            //Attribute Value
            TextView valueView = new TextView(activity);
            valueView.setEllipsize(TextUtils.TruncateAt.END);
            // Values may wrap to two lines while names are cut to one.
            valueView.setMaxLines(2);
            valueView.setPadding(0, 0, 0, pixelsS);
            valueView.setLayoutParams(valueTextParams);
            valueView.setText(product_items.getValue());
            valueView.setTextColor(ContextCompat.getColor(activity, R.color.dark_gary));
            CommonMethods.resetTextViewStyle(activity, valueView);

            // In RTL locales both texts align to the start edge; otherwise only top gravity is
            // set.
            if(CommonMethods.isRtlLocale(activity)) {
                nameView.setGravity(Gravity.TOP|Gravity.START);
                valueView.setGravity(Gravity.TOP|Gravity.START);
            } else {
                nameView.setGravity(Gravity.TOP);
                valueView.setGravity(Gravity.TOP);
            }

            linearLayout.addView(nameView);
            linearLayout.addView(valueView);
            attributesList.addView(linearLayout);
        }
    }

    /**
     * Uses the Activity overload; stores the host and casts the application object to GlobalClass,
     * which throws if the application is another type.
     */
    @Override
    public void onAttach(Activity activity)
    {
        this.activity = (FragmentActivity) activity;
        globalClass = (GlobalClass)getActivity().getApplicationContext();
        super.onAttach(activity);
    }

    /**
     * Requires arguments "activityNameForClickEvent", "fragmentActivity" and "productInfo" (a
     * serialized Products); getArguments() must not be null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cart_item, container, false);
        activityName = getArguments().getString("activityNameForClickEvent");
        sourceScreen = getArguments().getString("fragmentActivity");

        product = (Products) getArguments().getSerializable("productInfo");

        //Layouts
        menuIcon = (ImageView) rootView.findViewById(R.id.iconMenu);
        productImage = (ImageView) rootView.findViewById(R.id.imageViewProductImage);
        attributesList = (LinearLayout) rootView.findViewById(R.id.linearLayoutAttributesNamesList);
        productInfoLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutProductInfo);
        productImageLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutProductImage);
        stockLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutProductStock);
        customizationLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutProductCustomization);

        //Button
        removeButton = (Button) rootView.findViewById(R.id.buttonRemoveProduct);

        //Texts
        outOfStockView = (TextView) rootView.findViewById(R.id.textViewOutOfStock);
        productNameView = (TextView) rootView.findViewById(R.id.textViewProductName);

        // The product title is displayed as given; its style is reset further below after the
        // image is set up.
        productNameView.setText(product.getTitle());

        CommonMethods.animateView(removeButton);


        /** Display stock availability. **/

        if(sourceScreen.toLowerCase().equalsIgnoreCase("review checkout")
                || sourceScreen.toLowerCase().equalsIgnoreCase("order history")) {
            stockLayout.setVisibility(View.GONE);

        } else {

            // Only an explicit false shows the out-of-stock message; a null stock value is treated
            // as in stock.
            if(product.getStock() != null && !product.getStock()){
                stockLayout.setVisibility(View.VISIBLE);
                outOfStockView.setText(CommonMethods.getLocalizedString(activity, R.string.app_text_msg_out_stock));
            } else {
                stockLayout.setVisibility(View.GONE);
                outOfStockView.setText(CommonMethods.getLocalizedString(activity, R.string.app_text_instock));
            }

        }

        // A non-null image value with non-empty text is loaded as the URL; otherwise the error
        // drawable is shown directly.
        if(product.getImages() != null && !product.getImages().toString().isEmpty()) {
            // Tagging requests with the activity groups them for Picasso under that tag.
            Picasso.with(activity).load(product.getImages()).placeholder(R.drawable.placeholder).error(R.drawable.error).tag(activity).into(productImage);
        } else {
            Picasso.with(activity).load(R.drawable.error).placeholder(R.drawable.placeholder).error(R.drawable.error).tag(activity).into(productImage);
        }

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        ViewGroup.LayoutParams params = productImageLayout.getLayoutParams();
        // Image area height is a quarter of the display width, for example 1080 px wide gives 270
        // px.
        params.height = (int)(display.getWidth() / 4.0);
        productImageLayout.setLayoutParams(params);

        CommonMethods.resetTextViewStyle(activity, productNameView);

        // Item rows go into attributesList first, so the price, gift or unit/total rows added
        // below appear after them.
        addProductItems();
        bindProductImageClick();
        bindRemoveButtonClick();

        // A gift product (flag "1") shows a literal "GIFT" row and no whole-product menu.
        if(product.getIs_gift_product() != null && product.getIs_gift_product().equalsIgnoreCase("1")) {
            menuIcon.setVisibility(View.GONE);
            addGiftRow("GIFT");
        } else {

            bindMenuIconClick();

            // Order history shows unit price and total price rows; other screens show only the
            // price in the single green row.
            if(sourceScreen.toLowerCase().equalsIgnoreCase("order history")) {
                addAttributeRow(product.getPrice(), CommonMethods.getLocalizedString(activity, R.string.app_text_unit_price));
                addAttributeRow(product.getTotal(), CommonMethods.getLocalizedString(activity, R.string.app_text_total_price));
            }  else {
                addGiftRow(product.getPrice());
            }

        }

        // Products with customizations get per-customization blocks and their own menus, so the
        // whole-product menu is hidden; productAvailable is true when stock is null or true.
        // getCustomizable_items() must be non-null here.
        if(product.getCustomizable_items().length > 0) {
            addCustomizationDetails(product.getCustomizable_items(), product.getStock() == null || product.getStock());
            menuIcon.setVisibility(View.GONE);
        } else {
            // Binds the whole-product menu again; it replaces the listener set above and, on
            // read-only screens, hides the icon again.
            bindMenuIconClick();
        }

        // If the activity is waiting for this product's fragment, identified by its fragment
        // tag, it is notified once the view is built.
        // Failures here are ignored so that the view is still returned.
        try {
            // The tag comparison ignores case, and a null firstProductTag skips the call.
            if(((ShoppingBagActivity) getActivity()).firstProductTag != null
                    && ((ShoppingBagActivity) getActivity()).firstProductTag.equalsIgnoreCase(getTag())) {
                ((ShoppingBagActivity) getActivity()).showTutorial();
            }
        } catch (Exception e) {}


        // The view is returned even when the tutorial check throws, since that exception is
        // swallowed.
        return rootView;
    }

}
