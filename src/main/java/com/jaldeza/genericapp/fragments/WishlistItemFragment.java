/*
 * Shows one wishlist product as a card and lets the user remove it, reopen it, or go on to add it
 * to the cart. onAttach stores the host activity and the application object first. onCreateView
 * then reads the product from the arguments and fills the card, adding rows to attributesList in a
 * fixed order: attribute name/value rows, then a price or gift row, then any customization groups.
 * Removal takes one of two paths. The remove button and the customization popups call
 * removeFromCart, whose response goes to handleRemoveResponse; that method updates the cart badge,
 * drops this fragment and tells the WishlistActivity host. The top popup menu instead hands
 * removal to CommonMethods.removeProductFromWishlist.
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
import com.jaldeza.genericapp.WishlistActivity;
import com.jaldeza.genericapp.callbacks.RefreshListener;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.models.Wishlist.Wishlist_products;
import com.jaldeza.genericapp.models.cart.Product_items;
import com.jaldeza.genericapp.models.product.Customizable_grp_items;
import com.jaldeza.genericapp.models.product.Customizable_items;
import com.jaldeza.genericapp.network.VolleySingleton;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WishlistItemFragment extends Fragment {
    /**
     * Host activity, set in onAttach before any view is built. It is the Context for every view,
     * toast, Picasso call and intent created here.
     */
    private FragmentActivity activity;
    public ImageView productImage;
    public ImageView menuIcon;
    LinearLayout productInfoLayout;
    LinearLayout stockLayout;
    LinearLayout imageLayout;
    TextView productName;
    TextView stockStatus;
    /**
     * Deserialized from the "productInfo" argument in onCreateView. Every builder and click
     * listener reads ids, price and items from it, so it must be set before any of them run.
     */
    Wishlist_products product;
    String clickActivityName;
    /**
     * Replaced in onCreateView by the "fragmentActivity" argument, which is null if that key is
     * absent. It is passed on unchanged to WishlistActivity.updateProductFragment and to
     * removeProductFromWishlist.
     */
    String wishlistActivityName="";
    /**
     * Shared container that addProductItems, addPriceRow and addCustomizations append to. Their
     * rows stack in the order those methods are called.
     */
    LinearLayout attributesList;
    /**
     * The application object cast to GlobalClass. removeFromCart reads the session data from it.
     */
    private GlobalClass app;

    Button removeButton;

    /**
     * Sends a remove request for one cart line. The body holds a cart_products array with exactly
     * one entry, and the voucher and user_type fields are sent as empty strings. The host is the
     * WishlistActivity. Its progress bar is shown first and is hidden in the error callback or in
     * handleRemoveResponse.
     */
    private void removeFromCart(final String quantity,final String productId,final String attributeId,final String customizableId) {
        ((WishlistActivity)getActivity()).progressBar.setVisibility(View.VISIBLE);
        // The body nests one product object inside an array under cart_products. That whole object
        // is then turned into a string and sent as the form field of the same name.
        JSONObject jsonObjectRemoveProduct =new JSONObject();
        JSONArray jsonArrayCartProducts = new JSONArray();
        JSONObject removeProduct =new JSONObject();
        try {
            removeProduct.put("product_id",productId);
            removeProduct.put("quantity",quantity) ;
            removeProduct.put("id_product_attribute",attributeId) ;
            removeProduct.put("id_customization_field",customizableId) ;
            jsonArrayCartProducts.put(removeProduct);
            jsonObjectRemoveProduct.put("cart_products", jsonArrayCartProducts);
            // The JSON text travels as an ordinary string parameter next to session_data and
            // request_type, not as a raw JSON request body.
            String cartProductDetails=jsonObjectRemoveProduct.toString();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("cart_products",cartProductDetails);
            params.put("session_data",app.getSessionData());
            params.put("voucher","");
            params.put("user_type","");
            params.put("request_type","remove_product");
            NetworkModel model = new NetworkModel(activity)
                    .setURL(AppConstants.API_REMOVE_WISHLIST)
                    .setActivity(getActivity())
                    .setHeaderParams(null)
                    .setParams(params)
                    .setMessage("FragmentWishlist.java - removeProductFromCart - Remove product from cart")
                    .setVolleyCallback(new VolleySingleton.ApiCallback() {
                        // A network error only hides the progress bar. The user gets no message
                        // and the card stays as it is.
                        @Override
                        public void onError(VolleyError error) {
                            ((WishlistActivity)getActivity()).progressBar.setVisibility(View.GONE);
                        }
                        @Override
                        public void onSuccess(String response) {
                            // Parsing, the badge update and removing this fragment all happen in
                            // handleRemoveResponse. This callback only forwards the raw body.
                            handleRemoveResponse(response);
                        }


                    });
            // The request is queued through the shared Volley instance and returns at once.
            // Everything after it happens in the callbacks above.
            VolleySingleton.getInstance(getActivity().getApplicationContext()).sendRequest(model);

        }
        catch(Exception e)
        {
            Toast.makeText(activity, CommonMethods.getLocalizedString(activity, R.string.app_text_text_exception)+" "+e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Adds a localized heading, then one vertical block per customization group: the title, a row
     * holding the text value and a menu icon, and a quantity line. The popup on each icon can
     * remove that customization from the cart or, in a ShoppingBagActivity host, open its quantity
     * panel.
     */
    private void addCustomizations(final Customizable_items[] customizable_items) {
        // These convert dp to pixels, rounding to the nearest pixel. At density 2.0, 5 dp gives
        // (int)(10 + 0.5) = 10 px.
        float scale = getResources().getDisplayMetrics().density;
        int top_bottom_margin_medium =(int) (8 * scale + 0.5f);
        int top_bottom_margin=(int) (2 * scale + 0.5f);
        int top_bottom_padding=(int) (5 * scale + 0.5f);

        TextView heading = new TextView(activity);
        heading.setTextSize(16);
        heading.setSingleLine(false);
        // The bottom padding of 10 is in raw pixels and is not scaled by density, unlike the left
        // padding.
        heading.setPadding(top_bottom_padding,0,0,10);
        heading.setText(CommonMethods.getLocalizedString(activity, R.string.app_text_customization_details));
        CommonMethods.resetTextViewStyle(activity, heading);
        attributesList.addView(heading);

        for (Customizable_items items : customizable_items) {
            // the menu icon is shown only on the first group of each customization
            int i = 0;
            for (Customizable_grp_items customizableGrpItems : items.getCustomizable_grp_items()) {
                LinearLayout linearLayoutName = new LinearLayout(activity);
                LinearLayout.LayoutParams paramsNameLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                paramsNameLL.setMargins(0, 0, 0, 10);
                linearLayoutName.setOrientation(LinearLayout.VERTICAL);
                linearLayoutName.setLayoutParams(paramsNameLL);

                TextView cusName = new TextView(activity);
                cusName.setTextSize(14);
                cusName.setSingleLine(false);
                cusName.setPadding(top_bottom_padding, 0, 0, 5);
                cusName.setText(customizableGrpItems.getTitle());
                CommonMethods.resetTextViewStyle(activity, cusName);

                TextView txtqtyTitle = new TextView(activity);
                txtqtyTitle.setSingleLine(false);
                txtqtyTitle.setPadding(top_bottom_padding, 0, 0, 10);
                txtqtyTitle.setText(CommonMethods.getLocalizedString(activity, R.string.app_text_quantity)+"   " + customizableGrpItems.getQuantity());
                txtqtyTitle.setTextColor(ContextCompat.getColor(activity,R.color.dark_gary));
                CommonMethods.resetTextViewStyle(activity, txtqtyTitle);

                LinearLayout linearLayoutPrice = new LinearLayout(activity);
                LinearLayout.LayoutParams paramsPriceLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                paramsPriceLL.setMargins(0, 0, 0, 5);
                linearLayoutPrice.setOrientation(LinearLayout.HORIZONTAL);
                linearLayoutPrice.setLayoutParams(paramsPriceLL);


                LinearLayout.LayoutParams paramsPrice = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Weight 1 lets the value text take all spare width in the horizontal row. This
                // pushes the icon, which has no weight, to the right end.
                paramsPrice.weight = 1.0f;
                LinearLayout.LayoutParams paramsLinearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                paramsLinearLayout.gravity = Gravity.RIGHT;

                TextView tvProductPrice = new TextView(activity);
                tvProductPrice.setSingleLine(false);
                tvProductPrice.setPadding(top_bottom_padding, 0, 0, 0);
                tvProductPrice.setLayoutParams(paramsPrice);
                tvProductPrice.setText(customizableGrpItems.getText_value());
                tvProductPrice.setTextColor(ContextCompat.getColor(activity,R.color.dark_gary));
                CommonMethods.resetTextViewStyle(activity, tvProductPrice);

                final ImageView textViewMenuIcon=new ImageView(activity);
                textViewMenuIcon.setPadding(0,0,0,top_bottom_padding);
                textViewMenuIcon.setLayoutParams(paramsLinearLayout);
                textViewMenuIcon.setBackgroundResource(R.drawable.ic_dots_vertical_grey600_24dp);
                // These are copied into final locals so that each group's listener keeps its own
                // customization id and quantity, not the values of the last loop pass.
                final String cusId=customizableGrpItems.getId_customization_field();
                final String cusQuantity=customizableGrpItems.getQuantity();
                textViewMenuIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PopupMenu popup = new PopupMenu(activity, textViewMenuIcon);
                        //Inflating the Popup using xml file
                        popup.getMenuInflater()
                                .inflate(R.menu.popup_menu_cart, popup.getMenu());
                        popup.getMenu().findItem(R.id.updateProductQuantityFromCart).setTitle(CommonMethods.getLocalizedString(activity, R.string.app_text_update_quantity));
                        popup.getMenu().findItem(R.id.removeProductFromCart).setTitle(CommonMethods.getLocalizedString(activity, R.string.app_text_remove));
                        //registering popup with OnMenuItemClickListener
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // Both platform branches pass the same arguments, including this
                                // group's customization id. If the platform constant matches
                                // neither value, choosing Remove does nothing.
                                if (item.getItemId() == R.id.removeProductFromCart) {
                                    if(AppConstants.OPENCART_PLATFORM.equalsIgnoreCase(AppConstants.OPENCART_STORE_TYPE)) {
                                        removeFromCart(cusQuantity,product.getProduct_id(),product.getId_product_attribute(),cusId);
                                    }
                                    else if(AppConstants.OPENCART_PLATFORM.equalsIgnoreCase(AppConstants.MAGENTO_PLATFORM)) {
                                        removeFromCart(cusQuantity,product.getProduct_id(),product.getId_product_attribute(),cusId);
                                    }

                                } else if (item.getItemId() == R.id.updateProductQuantityFromCart) {
                                    // The update-quantity choice works only when the host is a
                                    // ShoppingBagActivity. In any other host the click is consumed
                                    // and nothing happens.
                                    if (getActivity() instanceof ShoppingBagActivity) {
                                        ((ShoppingBagActivity)getActivity()).showUpdateQuantityPanel(cusQuantity,product.getProduct_id(),product.getId_product_attribute(),cusId);
                                    }
                                }
                                // Returning true marks the click as handled for both menu items.
                                return true;
                            }

                        });

                        popup.show(); /* Showing popup menu */
                    }
                });


                linearLayoutPrice.addView(tvProductPrice);
                // Every group's icon gets a listener, but only the icon built when i is 0 is added
                // to the layout, so later groups show no icon.
                if(i==0) {
                    linearLayoutPrice.addView(textViewMenuIcon);
                }
                linearLayoutName.addView(cusName);
                linearLayoutName.addView(linearLayoutPrice);
                linearLayoutName.addView(txtqtyTitle);
                attributesList.addView(linearLayoutName);
                i++;
            }

        }

    }

    /**
     * Hides the progress bar before parsing. This way a malformed body or a missing key, which
     * makes getString throw and lands in the catch, still leaves the bar hidden.
     */
    private void handleRemoveResponse(String response) {
        try {
            ((WishlistActivity)getActivity()).progressBar.setVisibility(View.GONE);
            JSONObject jsonObject = new JSONObject(response);
            // A non-blank install_module value stops processing here. A warning dialog shows the
            // text, and the cart, this fragment and the wishlist are left untouched.
            String install_module=jsonObject.getString("install_module");
            if(! install_module.toString().trim().isEmpty())
            {
                CommonMethods.showWarningDialog(getActivity(),install_module.toString().trim());
            }else {
                final String status = jsonObject.getString("status");
                final String message = jsonObject.getString("message");
                if (status.equalsIgnoreCase("success")) {
                    // The cart count is read from the nested cart object for the badge. The
                    // wishlist count goes to the host, which shows its empty state at zero.
                    JSONObject cart=jsonObject.getJSONObject("cart");
                    // getInt throws if the cart object or the count is missing, and the exception
                    // then goes to reportException. The count goes to the badge before either
                    // branch runs.
                    int totalCartItems=cart.getInt("total_cart_items");
                    CommonMethods.updateCartCount(getActivity().getApplicationContext(),totalCartItems);
                    // Both branches remove this fragment, pass wishlist_count to the host and
                    // toast the server message. For example, total_cart_items 3 leaves the badge
                    // at 3. Zero or a negative count takes the else branch, which sets the badge
                    // to 0 again.
                    if(totalCartItems>0) {
                        // This fragment is removed before the host updates the wishlist, so the
                        // item that was just deleted does not stay on screen.
                        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
                        ((WishlistActivity)getActivity()).updateProductFragment(wishlistActivityName, jsonObject.getInt("wishlist_count"));
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }else{
                        CommonMethods.updateCartCount(getActivity().getApplicationContext(),0);
                        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
                        ((WishlistActivity)getActivity()).updateProductFragment(wishlistActivityName, jsonObject.getInt("wishlist_count"));
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }
                }else if (status.equalsIgnoreCase("failure")) {
                    // A "failure" status shows the server message in a dialog. Any other status
                    // string shows the generic went-wrong toast.
                    CommonMethods.showFailureDialog(getActivity(), activity, message);
                } else {
                    Toast.makeText(activity, CommonMethods.getLocalizedString(activity, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception E) {
            CommonMethods.reportException(getActivity(), E);
        }
    }

    /**
     * Tapping the image opens the product page with only the product id. No attribute id or return
     * activity is sent, unlike the add-to-cart menu item.
     */
    private void setupImageClick() {
        productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ProductActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(AppConstants.EXTRA_PRODUCT_ID, product.getProduct_id());
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * The remove button sends the product's full quantity and an empty customization id. OpenCart
     * identifies the line by product_id and Magento by item_id. Any other platform value makes the
     * button do nothing.
     */
    private void setupRemoveButton() {
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppConstants.OPENCART_PLATFORM.equalsIgnoreCase(AppConstants.OPENCART_STORE_TYPE)) {
                    removeFromCart(product.getQuantity(),product.getProduct_id(),product.getId_product_attribute(),"");
                }else if(AppConstants.OPENCART_PLATFORM.equalsIgnoreCase(AppConstants.MAGENTO_PLATFORM)) {
                    removeFromCart(product.getQuantity(),product.getItem_id(),product.getId_product_attribute(),"");
                }

            }
        });
    }

    /**
     * Builds the popup each time the icon is tapped. The titles are set by position, so the menu
     * resource must list add-to-cart first and remove second.
     */
    public void setupMenu() {

        menuIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(activity, menuIcon);
                //Inflating the Popup using xml file
                popup.getMenuInflater()
                        .inflate(R.menu.wishlist_menu_cart, popup.getMenu());
                popup.getMenu().getItem(0).setTitle(CommonMethods.getLocalizedString(getContext(), R.string.app_text_add_to_cart));
                popup.getMenu().getItem(1).setTitle(CommonMethods.getLocalizedString(getContext(), R.string.app_text_remove));


                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        // The choice is made by comparing the item's title with the localized
                        // strings, not by menu id. A title that matches neither string does
                        // nothing.
                        if(item.getTitle().toString().equalsIgnoreCase(CommonMethods.getLocalizedString(getContext(), R.string.app_text_remove)))
                        {
                            try {
                                if (AppConstants.OPENCART_PLATFORM.equalsIgnoreCase(AppConstants.OPENCART_STORE_TYPE)) {

                                    // On OpenCart the product is removed through CommonMethods
                                    // using the product id. This listener's onOpen sends a
                                    // broadcast with the remove-from-wishlist action and the
                                    // productID extra.
                                    CommonMethods.removeProductFromWishlist(getContext().getApplicationContext(),getActivity(), product.getProduct_id(),product.getId_product_attribute(),wishlistActivityName, new RefreshListener() {
                                        @Override
                                        public void onOpen() {
                                            Intent intent = new Intent();
                                            intent.setAction(getString(R.string.action_remove_from_wishlist));
                                            intent.putExtra("productID",product.getProduct_id());
                                            getActivity().sendBroadcast(intent);
                                        }

                                        @Override
                                        public void onClose() {

                                        }
                                    });
                                } else if (AppConstants.OPENCART_PLATFORM.equalsIgnoreCase(AppConstants.MAGENTO_PLATFORM)) {
                                    // On Magento the item id identifies the entry, and both
                                    // listener callbacks are empty, so no broadcast is sent.
                                    CommonMethods.removeProductFromWishlist(getContext().getApplicationContext(),getActivity(), product.getItem_id(),product.getId_product_attribute(),wishlistActivityName, new RefreshListener() {
                                        @Override
                                        public void onOpen() {

                                        }

                                        @Override
                                        public void onClose() {

                                        }
                                    });
                                }
                            } catch (Exception e) {
                                Toast.makeText(activity, CommonMethods.getLocalizedString(activity, R.string.app_text_text_exception)+" "+e.getMessage(), Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                        }else if(item.getTitle().toString().equalsIgnoreCase(CommonMethods.getLocalizedString(getContext(), R.string.app_text_add_to_cart)))
                        {
                            // Add-to-cart does not add anything here. It opens the product page
                            // with the product and attribute ids, and names WishlistActivity (by
                            // package name) as the activity to return to after login.
                            Intent productDetailIntent = new Intent(activity, ProductActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString(AppConstants.EXTRA_LOGIN_SUCCESS_ACTIVITY,AppConstants.APP_PACKAGE_NAME+".WishlistActivity");
                            bundle.putString(AppConstants.EXTRA_PRODUCT_ID, product.getProduct_id());
                            bundle.putString(AppConstants.EXTRA_PRODUCT_ATTRIBUTE_ID, product.getId_product_attribute());
                            productDetailIntent.putExtras(bundle);
                            activity.startActivity(productDetailIntent);
                        }
                        return true;
                    }
                });

                popup.show();//showing popup menu
            }
        });//closing the setOnClickListener method
    }


    /**
     * Appends a single horizontal row with a one-line price aligned to the bottom-right. A price
     * that is too long ends in an ellipsis.
     */
    public void addPriceRow(String priceValue)
    {
        float scale = getResources().getDisplayMetrics().density;
        int top_bottom_margin_medium =(int) (8 * scale + 0.5f);
        int top_bottom_margin=(int) (2 * scale + 0.5f);
        int top_bottom_padding=(int) (5 * scale + 0.5f);

        LinearLayout linearLayoutPrice = new LinearLayout(activity);
        LinearLayout.LayoutParams paramsPriceLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsPriceLL.weight = 7.0f;
        linearLayoutPrice.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutPrice.setLayoutParams(paramsPriceLL);

        // Width 0 with weight 7 makes the price, the only weighted child, fill the whole row.
        LinearLayout.LayoutParams paramsPrice = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsPrice.weight = 7.0f;
        paramsPrice.gravity=Gravity.BOTTOM|Gravity.RIGHT;


        TextView tvProductPrice = new TextView(activity);
        tvProductPrice.setGravity(Gravity.BOTTOM|Gravity.RIGHT);
        tvProductPrice.setEllipsize(TextUtils.TruncateAt.END);
        tvProductPrice.setMaxLines(1);
        tvProductPrice.setPadding(top_bottom_padding,top_bottom_padding,0,0);
        tvProductPrice.setLayoutParams(paramsPrice);
        tvProductPrice.setText(priceValue);
        tvProductPrice.setTextColor(ContextCompat.getColor(activity,R.color.dark_green));
        CommonMethods.resetTextViewStyle(activity,tvProductPrice);
        linearLayoutPrice.addView(tvProductPrice);
        attributesList.addView(linearLayoutPrice);

    }

    /**
     * Adds one row per entry in the product's items, which must not be null. Each row splits its
     * width 3:4 between name and value, so a 700 px row gives the name 300 px and the value 400
     * px.
     */
    public void addProductItems()
    {
        float scale = getResources().getDisplayMetrics().density;
        int cellWidth =(int) (100 * scale + 0.5f);
        int cellWidth100 =(int) (100 * scale + 0.5f);
        int top_bottom_margin_medium =(int) (8 * scale + 0.5f);
        int top_bottom_margin =(int) (2 * scale + 0.5f);
        int top_bottom_padding=(int) (5 * scale + 0.5f);
        int top_bottom_padding_top =(int) (5 * scale + 0.5f);

        for(Product_items productItems:product.getProduct_items())
        {
            LinearLayout linearLayoutWrapper = new LinearLayout(activity);
            LinearLayout.LayoutParams paramsLinearLayoutWrapper = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsLinearLayoutWrapper.weight = 7.0f;
            linearLayoutWrapper.setOrientation(LinearLayout.HORIZONTAL);
            linearLayoutWrapper.setLayoutParams(paramsLinearLayoutWrapper);

            LinearLayout.LayoutParams paramsTextViewName = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsTextViewName.weight = 3.0f;

            LinearLayout.LayoutParams paramsTextViewValue = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsTextViewValue.weight = 4.0f;

            TextView tvProductName = new TextView(activity);
            tvProductName.setGravity(Gravity.TOP);
            tvProductName.setEllipsize(TextUtils.TruncateAt.END);
            // The name is cut to one line and the value to at most two. Long attribute text
            // therefore cannot grow a row beyond two lines.
            tvProductName.setMaxLines(1);
            tvProductName.setPadding(top_bottom_margin_medium,0,0,top_bottom_padding);
            tvProductName.setLayoutParams(paramsTextViewName);
            tvProductName.setText(productItems.getName());
            tvProductName.setTextColor(ContextCompat.getColor(activity,R.color.dark_gary));
            CommonMethods.resetTextViewStyle(activity,tvProductName);

            TextView tvProductValue = new TextView(activity);
            tvProductValue.setGravity(Gravity.TOP);
            tvProductValue.setEllipsize(TextUtils.TruncateAt.END);
            tvProductValue.setMaxLines(2);
            tvProductValue.setPadding(0,0,0,top_bottom_padding);
            tvProductValue.setLayoutParams(paramsTextViewValue);
            tvProductValue.setText(productItems.getValue());
            tvProductValue.setTextColor(ContextCompat.getColor(activity,R.color.dark_gary));
            CommonMethods.resetTextViewStyle(activity,tvProductValue);

            linearLayoutWrapper.addView(tvProductName);
            linearLayoutWrapper.addView(tvProductValue);
            attributesList.addView(linearLayoutWrapper);

        }
    }
    /**
     * The host must be a FragmentActivity and the application must be a GlobalClass, or the casts
     * throw. Both fields are ready before onCreateView runs.
     */
    @Override
    public void onAttach(Activity activity) {

        // The activity is stored in an instance field, so each fragment keeps its own host.
        this.activity=(FragmentActivity)activity;

        app=(GlobalClass) getActivity().getApplicationContext();

        super.onAttach(activity);
    }



    /**
     * Needs an arguments Bundle carrying "activityNameForClickEvent", "fragmentActivity" and
     * "productInfo". Without the Bundle, getString throws; without the product, the first call on
     * product throws.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_wishlist_item, container,false);
        Bundle bundle=getArguments();
        clickActivityName=bundle.getString("activityNameForClickEvent");
        wishlistActivityName=bundle.getString("fragmentActivity");
        product = (Wishlist_products) bundle.getSerializable("productInfo");
        menuIcon = (ImageView) rootView.findViewById(R.id.iconMenu);
        productImage=(ImageView)rootView.findViewById(R.id.imageViewProductImage);
        attributesList=(LinearLayout) rootView.findViewById(R.id.linearLayoutAttributesNamesList);
        productInfoLayout=(LinearLayout)rootView.findViewById(R.id.linearLayoutProductInfo);
        imageLayout=(LinearLayout)rootView.findViewById(R.id.linearLayoutProductImage);
        stockLayout=(LinearLayout)rootView.findViewById(R.id.linearLayoutProductStock);
        removeButton=(Button)rootView.findViewById(R.id.buttonRemoveProduct);
        stockStatus=(TextView)rootView.findViewById(R.id.textViewStockStatus);
        stockStatus.setText(CommonMethods.getLocalizedString(activity, R.string.app_text_outstock));
        productName=(TextView)rootView.findViewById(R.id.textViewProductName);
        productName.setText(product.getTitle());
        CommonMethods.animateView(removeButton);

        // The stock row ends hidden whatever getStock returns. The out-of-stock text set above is
        // never visible.
        if(product.getStock() == null || product.getStock()) {
            stockLayout.setVisibility(View.GONE);
        }else{
            stockLayout.setVisibility(View.GONE);
        }
        // A null or empty image value loads the error drawable directly. Tagging requests with the
        // activity groups them so Picasso can pause or cancel them per activity.
        if(product.getImages()!=null && !product.getImages().toString().isEmpty())
            Picasso.with(activity).load(product.getImages()).placeholder(R.drawable.placeholder).error(R.drawable.error).tag(activity).into(productImage);
        else
            Picasso.with(activity).load(R.drawable.error).placeholder(R.drawable.placeholder).error(R.drawable.error).tag(activity).into(productImage);

        // The image area is made one quarter of the display width high. A 1080 px wide screen
        // gives a 270 px tall image area.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        ViewGroup.LayoutParams param=imageLayout.getLayoutParams();
        param.height=(int)(display.getWidth()/4);
        imageLayout.setLayoutParams(param);

        CommonMethods.resetTextViewStyle(activity, productName);


        // This call order fixes the row order in attributesList. Attribute rows come first, then
        // the price or GIFT row, then the customizations added further down.
        addProductItems();
        setupImageClick();
        setupRemoveButton();
        // A gift product hides the menu icon and shows the literal text GIFT in place of a price.
        if(product.getIs_gift_product()!=null && product.getIs_gift_product().equalsIgnoreCase("1"))
        {
            menuIcon.setVisibility(View.GONE);
            addPriceRow("GIFT");

        }else
        {
            setupMenu();
            // The price row is left out only when available_for_order and show_price are both "0"
            // after trimming. If either is null or has another value, the price is shown.
            if(product.getAvailable_for_order()!=null && product.getAvailable_for_order().trim().equalsIgnoreCase("0") && product.getShow_price() != null && product.getShow_price().trim().equalsIgnoreCase("0"))
            {
            }else{
                addPriceRow(product.getPrice());
            }
        }
        // getCustomizable_items must not be null. With customizations, the top icon is hidden
        // because each group has its own icon. Without them, setupMenu runs again;
        // setOnClickListener replaces any earlier listener, so only one stays.
        if(product.getCustomizable_items().length>0) {
            addCustomizations(product.getCustomizable_items());
            menuIcon.setVisibility(View.GONE);
        }
        else{
            setupMenu();
        }

        // The tutorial starts only in a ShoppingBagActivity whose firstProductTag equals
        // "cartProductfragment_" plus this product id, for example "cartProductfragment_42". In
        // any other host the cast throws, and the empty catch skips the tutorial.
        try{
            if(((ShoppingBagActivity)getActivity()).firstProductTag!=null && ((ShoppingBagActivity)getActivity()).firstProductTag.equalsIgnoreCase("cartProductfragment_"+product.getProduct_id())) {
                ((ShoppingBagActivity) getActivity()).showTutorial();
            }
        }catch (Exception e){

        }
        return rootView;
    }
}
