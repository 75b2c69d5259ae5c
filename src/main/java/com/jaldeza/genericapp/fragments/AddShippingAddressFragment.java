/*
 * Builds an add-or-edit address form from a field list fetched from the server, then submits the
 * entered values as a JSON string. onCreateView reads the fragment arguments and calls
 * loadShippingAddressFields; its response goes through buildForm, which calls addFormField once
 * per item. Each input view is tagged with its field name, and each item that gets a view is
 * recorded in shippingItems. Picking a country calls fillStateSpinner, which fetches that
 * country's regions, fills the state spinner, and shows or hides the postcode and DNI fields. On
 * save, collectFormData reads the views back by tag, using the shared name-to-id maps countryIds
 * and stateIds, and the result goes to the add or update request. handleSaveResponse then moves to
 * the next screen.
 */
package com.jaldeza.genericapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.google.gson.Gson;
import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.AddNewShippingAddress;
import com.jaldeza.genericapp.OrderHistoryActivity;
import com.jaldeza.genericapp.ReviewCheckoutActivity;
import com.jaldeza.genericapp.ShippingAddressActivity;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.models.shipping_address.Countries;
import com.jaldeza.genericapp.models.shipping_address.Group_items;
import com.jaldeza.genericapp.models.shipping_address.Main_Shipping_Address;
import com.jaldeza.genericapp.models.shipping_address.Shipping_Address_Items;
import com.jaldeza.genericapp.models.shipping_address.States;
import com.jaldeza.genericapp.network.VolleySingleton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the date picker's listener, so a date chosen in any date field arrives in
 * onDateSet on this fragment.
 */
public class AddShippingAddressFragment extends Fragment implements CalendarDatePickerDialogFragment.OnDateSetListener {

    private FragmentActivity activity;
    /**
     * Application object, set in onCreateView. Its session data is sent with both save requests,
     * and it is updated from a returned cart_id.
     */
    GlobalClass globalApp;

    Button cancelButton;
    Button saveButton;
    ScrollView formScroll;
    ProgressBar progressBar;
    /**
     * Built anew by each showLoading call, and dismissed by hideLoading, which only works after
     * showLoading has created it.
     */
    MaterialDialog loadingDialog;

    /**
     * Container that every generated label, input and hint is appended to, in the order the server
     * lists the fields.
     */
    LinearLayout formLayout;

    /**
     * Taken from the "fragmentActivity" argument and null when that argument is absent, hence the
     * null checks. When it equals "OrderHistoryShippingAddress" (ignoring case), both save and
     * cancel go back to OrderHistoryActivity.
     */
    private String sourceActivity;
    /**
     * Taken from "request_type". Edit values select edit mode, and fillStateSpinner preselects the
     * saved state only when this value starts with "edit".
     */
    private String requestType;
    /*
    For saving Country ID against Country Name
     */
    HashMap<String, String> countryIds = new HashMap<String, String>();

    /*
    For saving state ID against state Name
     */
    HashMap<String, String> stateIds = new HashMap<String, String>();

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them;
     * settings arrive through the arguments bundle instead.
     */
    public AddShippingAddressFragment() {
    }

    /**
     * Field descriptions that received a view, in form order. collectFormData walks this list to
     * find each view by tag, so an item missing here is never submitted. That includes dropdowns
     * not named "country".
     */
    ArrayList<Shipping_Address_Items> shippingItems = new ArrayList<Shipping_Address_Items>();
    /**
     * A non-empty value makes Cancel just finish this activity instead of opening the address
     * list.
     */
    private String redirectActivity = "";

    private String emptyText = "";

    /**
     * Counts required phone and mobile fields as they are added. Reaching 2 adds the shared phone
     * hint once, and the count is then bumped past 2.
     */
    private int phoneFieldCount = 0;

    /**
     * Tag of the date field whose picker was opened last. onDateSet writes the chosen date into
     * the view with this tag.
     */
    private String dateFieldTag = "birthdate";

    @Override
    public void onAttach(Activity activity) {
        // Kept in a field and read by every helper that needs a Context, so it is set here
        // before onCreateView runs; the cast requires the host to be a FragmentActivity.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads every setting from getArguments(), so the fragment must be given an arguments bundle
     * holding "request_type". That value is compared with no null check.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_add_new_shipping_address, container, false);
        // The stored color is used as bare hex digits with '#' prepended for Color.parseColor; for
        // example "FFFFFF" is parsed as "#FFFFFF".
        rootView.setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(activity)));

        // The cast requires the app's Application class to be GlobalClass.
        globalApp = (GlobalClass) activity.getApplicationContext();

        cancelButton = (Button) rootView.findViewById(R.id.buttonCancel);
        saveButton = (Button) rootView.findViewById(R.id.buttonSave);
        formScroll = (ScrollView) rootView.findViewById(R.id.scrollView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        formLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutNewShippingAddressForm);

        CommonMethods.animateView(cancelButton);
        CommonMethods.animateView(saveButton);

        CommonMethods.applyViewDrawable(activity, saveButton);
        saveButton.setTextColor(Color.parseColor("#" + AppPreferences.getButtonTextColor(activity)));
        saveButton.setText(CommonMethods.getLocalizedString(activity, R.string.app_text_save));
        cancelButton.setText(CommonMethods.getLocalizedString(activity, R.string.app_text_cancel));

        if(getArguments().containsKey("fragmentActivity")){
            sourceActivity = getArguments().getString("fragmentActivity");
        }

        // If both keys are present, shipping wins. If neither is present, addressType stays "",
        // which the navigation code later treats as billing.
        if(getArguments().containsKey(AppConstants.SHIPPING_TYPE_SHIPPING)){
            addressType = "shipping";
        } else if(getArguments().containsKey(AppConstants.SHIPPING_TYPE_BILLING)){
            addressType = "billing";
        }

        if(getArguments().containsKey("redirect_activity")){
            redirectActivity = getArguments().getString("redirect_activity");
        }

        requestType = getArguments().getString("request_type");

        // Edit requests override addressType from the request type itself and read the address id.
        // The cast requires the host activity to be AddNewShippingAddress.
        if(requestType.equalsIgnoreCase("edit_shipping_address")){
            addressType = "shipping";

            addressId = getArguments().getString(AppConstants.SHIPPING_ADDRESS_ID);

            ((AddNewShippingAddress)getActivity()).updateTitle(CommonMethods.getLocalizedString(activity, R.string.app_text_update_address));
        } else if(requestType.equalsIgnoreCase("edit_billing_address")){
            addressType = "billing";

            addressId = getArguments().getString(AppConstants.SHIPPING_ADDRESS_ID);

            ((AddNewShippingAddress)getActivity()).updateTitle(CommonMethods.getLocalizedString(activity, R.string.app_text_update_address));
        }

        // addressId is still "" here for new addresses, because its field initializer runs at
        // construction. The form request then omits id_shipping_address.
        loadShippingAddressFields(addressId);

        // Listeners are attached right away, while the field list is still loading in the
        // background.
        setupCancelButton();
        setupSaveButton();

        return rootView;
    }

    /**
     * Holds "shipping", "billing" or "". It decides which extra is passed to
     * ShippingAddressActivity after save or cancel.
     */
    private String addressType = "";
    /**
     * Empty means Save adds a new address; any other value is sent as the id of the address to
     * update.
     */
    private String addressId = "";

    /**
     * Adds a state label and spinner that start hidden. Their fixed tags "state_TextView" and
     * "state" are how fillStateSpinner and getSelectedStateId find them. They become visible only
     * when a regions response lists states.
     */
    private void addStateFields(LinearLayout.LayoutParams layoutParams) {

        //TextView
        TextView labelTextView_State = new TextView(activity);
        labelTextView_State.setTag("state_TextView");
        labelTextView_State.setText(CommonMethods.getLocalizedString(activity, R.string.app_text_text_state));
        labelTextView_State.setVisibility(View.GONE);

        CommonMethods.resetTextViewStyle(activity, labelTextView_State);
        formLayout.addView(labelTextView_State);

        // Inflating with a null parent drops the layout's own layout_ parameters, which is why the
        // params are set explicitly below.
        final Spinner spinner = (Spinner) getActivity().getLayoutInflater().inflate(R.layout.spinner_dynamic_layout, null); // inflate instead of new
        spinner.setTag("state");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }

        spinner.setPadding(5, 5, 5, 5);

        spinner.setLayoutParams(layoutParams);
        spinner.setVisibility(spinner.GONE);
        formLayout.addView(spinner);
    }

    /**
     * Records each country name against its id in countryIds. Builds a sorted list of unique,
     * non-empty names and preselects the default country's name. Later duplicates of a name
     * overwrite its id in the map.
     */
    private void populateCountrySpinner(final Spinner spinner, Countries[] countries, String default_country_id,
                                        final String selectedStateId) {

        ArrayList<String> countryNames = new ArrayList<>();
        String default_countryName = "";
        String countryName = "";

        for (Countries country : countries) {
            // The mapping is stored even for an empty name, although only non-empty names are
            // shown.
            countryIds.put(country.getName(), country.getId());

            countryName = country.getName();

            if (countryName.length() > 0 && !countryNames.contains(countryName)) {
                countryNames.add(countryName);
            }

            // The default id matches ignoring case, and the last country with that id decides the
            // preselected name.
            if (country.getId().equalsIgnoreCase(default_country_id)) {
                default_countryName = country.getName();
            }
        }

        // Sorting ignores case, so server order such as "spain", "Austria" is shown as "Austria",
        // "spain".
        Collections.sort(countryNames, String.CASE_INSENSITIVE_ORDER);

        ArrayAdapter<String> countriesAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, countryNames);
        spinner.setAdapter(countriesAdapter);
        // Looks up the default name's position in the sorted list, not in the server's order.
        int spinnerPosition = countriesAdapter.getPosition(default_countryName);
        spinner.setSelection(spinnerPosition);

        //Country Dropdown ItemSelectedListener
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {

                // The spinner shows names, so the id is recovered through countryIds. The saved
                // state id is passed on so edit mode can reselect it after each refill.
                String countryId = countryIds.get(spinner.getSelectedItem().toString());

                fillStateSpinner(countryId, selectedStateId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }


    /**
     * Builds the views for one field description. Text, textarea, date and dropdown fields get a
     * label tagged with the field name plus "_TextView"; fillStateSpinner relies on this for
     * "postcode_TextView" and "dni_TextView". Each input is tagged with the trimmed field name.
     * Field types not matched below create no input and are not recorded in shippingItems.
     */
    private void addFormField(Shipping_Address_Items item, Countries[] countries, String defaultCountryId, final String defaultStateId) {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(5, 5, 5, 5);

        //Add label
        if(item.getType().equalsIgnoreCase(AppConstants.FIELD_TYPE_TEXT)
                || item.getType().equalsIgnoreCase(AppConstants.FIELD_TYPE_TEXTAREA)
                || item.getType().equalsIgnoreCase(AppConstants.FIELD_TYPE_DATE)
                || item.getType().equalsIgnoreCase(AppConstants.FIELD_TYPE_DROPDOWN)){
            //TextView
            TextView labelTextView = new TextView(activity);
            labelTextView.setTag(item.getName().trim() + "_TextView");
            labelTextView.setText(item.getLabel().trim());
            CommonMethods.resetTextViewStyle(activity, labelTextView);
            formLayout.addView(labelTextView);
        }

        if(item.getType().equalsIgnoreCase(AppConstants.FIELD_TYPE_TEXT) || item.getType().equalsIgnoreCase(AppConstants.FIELD_TYPE_TEXTAREA)){
            //EditText

            EditText textField = new EditText(activity);
            textField.setTag(item.getName().trim());
            textField.setHint(item.getLabel().trim());
            textField.setText(item.getValue().trim());

            if(item.getType().equalsIgnoreCase(AppConstants.FIELD_TYPE_TEXTAREA)){
                textField.setSingleLine(false);
            } else {
                textField.setSingleLine(true);
            }

            textField.setLayoutParams(layoutParams);

            CommonMethods.resetTextViewStyle(activity, textField);

            // A value that is only spaces becomes an empty field, so the required check below
            // treats it as missing.
            if (item.getValue() != null && !item.getValue().toString().trim().isEmpty()) {
                textField.setText(item.getValue().toString().trim());
            } else {
                textField.setText("");
            }

            // Phone fields are not validated one by one; required ones are counted instead
            if(item.getName().trim().equalsIgnoreCase(AppConstants.FIELD_TYPE_PHONE)
                    || item.getName().trim().equalsIgnoreCase(AppConstants.FIELD_TYPE_PHONE_MOBILE)){
                if(item.getRequired().equalsIgnoreCase("1")) {
                    phoneFieldCount = phoneFieldCount + 1;
                }
            } else {
                // Marks required empty fields as soon as the form appears, before any save
                // attempt.
                if(item.getRequired().trim().equalsIgnoreCase("1")
                        && textField.getText().toString().trim().isEmpty()){
                    textField.setError(CommonMethods.getLocalizedString(getActivity().getApplicationContext(), R.string.app_text_required));
                } else {
                    textField.setError(null);
                }
            }

            // Recorded so collectFormData can read this field back by its tag.
            shippingItems.add(item);
            formLayout.addView(textField);

            // Once both phone fields are required, show the phone number hint a single time
            if(phoneFieldCount == 2){
                TextView textView_phone_required = new TextView(activity);
                textView_phone_required.setText( CommonMethods.getLocalizedString(activity, R.string.app_text_phone_number_required));
                textView_phone_required.setLayoutParams(layoutParams);

                textView_phone_required.setTextColor(ContextCompat.getColor(activity, R.color.discount_percentage_color));
                CommonMethods.resetTextViewStyle(activity, textView_phone_required);
                formLayout.addView(textView_phone_required);

                // Example: phone and mobile both required. The count goes 1, then 2, and the hint
                // is added under the second field. Moving the count to 3 keeps any later required
                // phone item from adding the hint again.
                phoneFieldCount = phoneFieldCount + 1;
            }

        } else if(item.getType().equalsIgnoreCase(AppConstants.FIELD_TYPE_DATE)){
            final EditText dateField = new EditText(activity);
            dateField.setTag(item.getName().trim());
            dateField.setHint(item.getLabel().trim());
            dateField.setText(item.getValue().trim());
            dateField.setSingleLine(true);
            dateField.setLayoutParams(layoutParams);
            CommonMethods.resetTextViewStyle(activity, dateField);
            // Required empty date fields are flagged on load, the same way as text fields.
            if(item.getRequired().trim().equalsIgnoreCase("1")
                    && dateField.getText().toString().trim().isEmpty()) {
                dateField.setError(CommonMethods.getLocalizedString(getActivity().getApplicationContext(), R.string.app_text_required));
            } else {
                dateField.setError(null);
            }

            // Returning true consumes every touch, so the field never takes focus for typing and
            // dates are entered only through the picker.
            dateField.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Acting only on ACTION_UP opens one picker per tap, not one per touch event.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        CalendarDatePickerDialogFragment cdp = new CalendarDatePickerDialogFragment()
                            .setOnDateSetListener(AddShippingAddressFragment.this)
                            .setThemeDark();

                        // Existing text is parsed as dd/MM/yyyy, the format onDateSet writes. If
                        // parsing fails, the trace is printed and the picker opens without a
                        // preselected date.
                        if (!dateField.getText().toString().isEmpty()) {
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

                            try {
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(sdf.parse(dateField.getText().toString()));
                                // Calendar.MONTH is zero-based, matching the month the picker
                                // reports; onDateSet adds 1 only when formatting text.
                                cdp.setPreselectedDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        // The picker reports only the date, so the field's tag is saved before
                        // showing it; onDateSet uses it to find where to write.
                        dateFieldTag = dateField.getTag().toString();

                        // For Support Library users (get actual FragmentManager of Activity or Fragment)
                        cdp.show(activity.getSupportFragmentManager(), "fragment_date_picker_name");
                    }

                    return true;
                }
            });

            shippingItems.add(item);
            formLayout.addView(dateField);
        } else if(item.getType().equalsIgnoreCase(AppConstants.FIELD_TYPE_DROPDOWN)){
            // Only a dropdown named "country" produces a view; any other dropdown is skipped
            // entirely.
            if (item.getName().trim().equalsIgnoreCase("country")) {

                final Spinner spinner = (Spinner) getActivity().getLayoutInflater().inflate(R.layout.spinner_dynamic_layout, null); // inflate instead of new
                spinner.setTag(item.getName().trim());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                }

                spinner.setPadding(5, 5, 5, 5);
                spinner.setLayoutParams(layoutParams);

                shippingItems.add(item);
                formLayout.addView(spinner);

                /// Add State Field(s)
                if (countries.length > 0) {
                    addStateFields(layoutParams);
                }

                // Populated last because its selection listener calls fillStateSpinner, which
                // looks up the "state" views just added above.
                populateCountrySpinner(spinner, countries, defaultCountryId, defaultStateId);
            }
        } else if(item.getType().equalsIgnoreCase(AppConstants.FIELD_TYPE_RADIO)){
            final RadioGroup radioGroup = new RadioGroup(activity);
            radioGroup.setTag(item.getName());
            radioGroup.setOrientation(LinearLayout.HORIZONTAL);
            // Checks the chosen button and unchecks the others by comparing view ids. A checkedId
            // of -1 means the selection was cleared, and nothing is changed.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId > -1) {

                        for (int i = 0; i < group.getChildCount(); i++) {
                            RadioButton radioButton_child = (RadioButton) radioGroup.getChildAt(i);
                            if (radioButton_child != null) {
                                if (checkedId == radioButton_child.getId()) {
                                    radioButton_child.setChecked(true);
                                } else {
                                    radioButton_child.setChecked(false);
                                }
                            }
                        }
                    }
                }
            });

            // The loop position doubles as each button's view id: 0, 1, 2 and so on. The first
            // option starts checked.
            int position = 0;
            for (Group_items groupItem : item.getGroup_items()) {
                //Add radio buttons to the radio group
                RadioButton radioButton = new RadioButton(activity);
                if (position == 0) {
                    radioButton.setChecked(true);
                }

                radioButton.setPadding(5, 5, 5, 5);
                radioButton.setId(position);
                radioButton.setText(groupItem.getLabel());
                // The option's name, not its label, is stored as the tag, and collectFormData
                // submits this tag.
                radioButton.setTag(groupItem.getName());
                radioGroup.addView(radioButton);
                position = position + 1;
            }

            shippingItems.add(item);
            formLayout.addView(radioGroup);
        }

    }

    /**
     * Shows the loading dialog and asks for the regions of one country. On success it refills the
     * state spinner, or hides it when there are no states, and shows or hides the postcode and DNI
     * fields. stateIds is never cleared, so names from earlier countries stay mapped. The view
     * lookups require the fragment's view to exist.
     */
    private void fillStateSpinner(String countryId, final String selectedStateId){
        showLoading();

        final Spinner spinner_state = (Spinner) getView().findViewWithTag("state");
        final TextView textView_state_label = (TextView) getView().findViewWithTag("state_TextView");

        HashMap<String, String> params = new HashMap<>();
        params.put("country_id", countryId);

        NetworkModel networkModel = new
                NetworkModel(activity)
                .setURL(AppConstants.API_GET_REGIONS)
                .setActivity(getActivity())
                .setHeaderParams(null)
                .setParams(params)
                .setMessage("FragmentSignUp.java - fillStateSpinner - Fill state details according to country")
                .setVolleyCallback(new VolleySingleton.ApiCallback() {
                    @Override
                    public void onError(VolleyError volleyError) {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(String response) {

                        try {
                            hideLoading();

                            //Check module is installed or not
                            JSONObject jsonObj = new JSONObject(response);
                            // A non-empty install_module turns the response into a warning dialog,
                            // and the form is left as it was. A missing key throws, and the error
                            // is reported by the catch below.
                            String installModule = jsonObj.getString("install_module");
                            if (!installModule.toString().trim().isEmpty()) {
                                CommonMethods.showWarningDialog(getActivity(), installModule.toString().trim());
                            } else {

                                ArrayList<String> stateNames = new ArrayList<String>();
                                //Parse the Main Object
                                Main_Shipping_Address shipping_fields_obj = new
                                        Gson().fromJson(response.toString(), Main_Shipping_Address.class);

                                String state_name = "";

                                // With states present, the spinner and label are shown. Otherwise
                                // both are hidden, so getSelectedStateId returns "" and no state
                                // is sent.
                                if (shipping_fields_obj.getStates().length > 0) {
                                    spinner_state.setVisibility(View.VISIBLE);
                                    textView_state_label.setVisibility(View.VISIBLE);

                                    for (States state : shipping_fields_obj.getStates()) {

                                        // Within one response, the first id seen for a name is
                                        // kept, because the put only happens for names not yet
                                        // listed.
                                        if (state.getName().length() > 0 && !stateNames.contains(state.getName())) {

                                            stateNames.add(state.getName());
                                            stateIds.put(state.getName(), state.getState_id());
                                        }

                                        // The saved state is matched by id, ignoring case; its
                                        // name is needed because the adapter holds names.
                                        if(!selectedStateId.isEmpty()
                                                && selectedStateId.equalsIgnoreCase(state.getState_id())){
                                            state_name = state.getName();
                                        }
                                    }

                                    Collections.sort(stateNames, String.CASE_INSENSITIVE_ORDER);

                                    ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, stateNames);
                                    spinner_state.setAdapter(stateAdapter);

                                    // Only edit mode restores the saved state. A new address
                                    // starts at the first name in sorted order.
                                    if (requestType.startsWith("edit")) {
                                        if(!state_name.isEmpty()) {
                                            int spinnerPosition = stateAdapter.getPosition(state_name);
                                            spinner_state.setSelection(spinnerPosition);
                                        }
                                    }
                                } else {
                                    spinner_state.setVisibility(View.GONE);
                                    textView_state_label.setVisibility(View.GONE);
                                }

                                /// If zipcode is required
                                final EditText editText_Postcode = (EditText) getView().findViewWithTag("postcode");
                                final TextView editText_Postcode_Label = (TextView) getView().findViewWithTag("postcode_TextView");

                                if (editText_Postcode != null && editText_Postcode_Label != null) {
                                    // The postcode field shows only when zipcode_required is "1"
                                    // after trimming. Hidden fields are left out of the submitted
                                    // data, because collectFormData reads only visible text
                                    // fields.
                                    if (shipping_fields_obj.getZipcode_required() != null
                                            && shipping_fields_obj.getZipcode_required().trim().equalsIgnoreCase("1")) {
                                        editText_Postcode.setVisibility(View.VISIBLE);
                                        editText_Postcode_Label.setVisibility(View.VISIBLE);
                                    } else {
                                        editText_Postcode.setVisibility(View.GONE);
                                        editText_Postcode_Label.setVisibility(View.GONE);
                                    }
                                } else {
                                    // When only the field or only its label exists, whichever one
                                    // is present is hidden.
                                    if(editText_Postcode != null) {
                                        editText_Postcode.setVisibility(View.GONE);
                                    }

                                    if(editText_Postcode_Label != null) {
                                        editText_Postcode_Label.setVisibility(View.GONE);
                                    }
                                }

                                /// If DNI is required
                                final EditText editText_DNI = (EditText) getView().findViewWithTag("dni");
                                final TextView editText_DNI_label = (TextView) getView().findViewWithTag("dni_TextView");
                                // The DNI field shows only when dni_required is "1" after
                                // trimming; otherwise it stays hidden and is not submitted.
                                if (editText_DNI != null && editText_DNI != null
                                        && shipping_fields_obj.getDni_required() != null
                                        && shipping_fields_obj.getDni_required().trim().equalsIgnoreCase("1")) {
                                    editText_DNI.setVisibility(View.VISIBLE);
                                    editText_DNI_label.setVisibility(View.VISIBLE);
                                } else {
                                    if(editText_DNI != null) {
                                        editText_DNI.setVisibility(View.GONE);
                                    }

                                    if(editText_DNI_label != null) {
                                        editText_DNI_label.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            // hideLoading already ran at the start of the try block, so the dialog
                            // is closed even when parsing fails.
                            CommonMethods.reportException(getActivity(), ex);
                        }
                    }
                });

        VolleySingleton.getInstance(getActivity().getApplicationContext()).sendRequest(networkModel);
    }


    /**
     * Sends a new address, with the form JSON passed as one string parameter. A network error is
     * reported and closes the dialog; a reply goes to handleSaveResponse.
     */
    private void addNewShippingAddress(final String data) {

        showLoading();

        HashMap<String, String> params = new HashMap<>();

        params.put("shipping_address", data);
        // Filled from CommonMethods.getUserType, the same value the form request sends as
        // customer_email.
        params.put("user_email", CommonMethods.getUserType(getActivity().getApplicationContext()));
        params.put("session_data", globalApp.getSessionData());

        NetworkModel networkModel = new
                NetworkModel(activity)
                .setURL(AppConstants.API_ADD_ADDRESS)
                .setActivity(getActivity())
                .setHeaderParams(null)
                .setParams(params)
                .setMessage("FragmentAddNewShippingAddress.java - addNewShippingAddress - New Shipping Address")
                .setVolleyCallback(new VolleySingleton.ApiCallback() {
                    @Override
                    public void onError(VolleyError volleyError) {
                        CommonMethods.reportException(getActivity(), new Exception(volleyError.fillInStackTrace()));
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(String response) {
                        handleSaveResponse(response);
                    }
                });

        VolleySingleton.getInstance(getActivity().getApplicationContext()).sendRequest(networkModel);

    }

    /**
     * Same request as an add, plus the address id. A network error here only closes the dialog.
     */
    private void updateShippingAddress(final String data, final String shipping_address_id) {

        showLoading();

        HashMap<String, String> params = new HashMap<>();

        params.put("shipping_address", data);
        params.put("user_email", CommonMethods.getUserType(getActivity().getApplicationContext()));
        params.put("session_data", globalApp.getSessionData());
        params.put("id_shipping_address", shipping_address_id);

        NetworkModel networkModel = new
                NetworkModel(activity)
                .setURL(AppConstants.API_UPDATE_ADDRESS)
                .setActivity(getActivity())
                .setHeaderParams(null)
                .setParams(params)
                .setMessage("FragmentAddNewShippingAddress.java - updateShippingAddress - update Shipping Address")
                .setVolleyCallback(new VolleySingleton.ApiCallback() {
                    @Override
                    public void onError(VolleyError volleyError) {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(String response) {
                        handleSaveResponse(response);
                    }
                });

        VolleySingleton.getInstance(getActivity().getApplicationContext()).sendRequest(networkModel);

    }

    /**
     * Shared reply handler for add and update. Status and message come from the
     * "shipping_address_reponse" object. "success" shows the message, may adopt a cart id, and
     * navigates. "failure" shows the server message in a dialog. Any other status shows a generic
     * error toast.
     */
    private void handleSaveResponse(final String response) {

        try {
            hideLoading();

            //Check module is installed or not
            JSONObject jsonObj = new JSONObject(response);
            String installModule = jsonObj.getString("install_module");
            if (!installModule.toString().trim().isEmpty()) {
                CommonMethods.showWarningDialog(getActivity(), installModule.toString().trim());
            } else {
                String status_str = ((JSONObject) jsonObj.getJSONObject("shipping_address_reponse")).getString("status");
                String message_str = ((JSONObject) jsonObj.getJSONObject("shipping_address_reponse")).getString("message");
                if (status_str.equalsIgnoreCase("success")) {
                    Toast.makeText(activity, message_str, Toast.LENGTH_SHORT).show();

                    // A returned cart_id is stored only when no cart session is saved yet; an
                    // existing one is kept.
                    boolean cartSession = jsonObj.has("cart_id");

                    if (cartSession) {
                        if (AppPreferences.getCartSessionData(activity).trim().isEmpty()) {
                            String str_cart_id = jsonObj.getString("cart_id");
                            globalApp.setSessionData(str_cart_id);

                            AppPreferences.setCartSessionData(activity, str_cart_id);
                        }
                    }

                    // Order history takes priority. Otherwise, a count of exactly 1 opens checkout
                    // review, and any other count, or no count, opens the address list. For
                    // example, a count of 2 opens the list.
                    if(sourceActivity != null
                            && sourceActivity.equalsIgnoreCase("OrderHistoryShippingAddress")){

                        Intent intent = new Intent(activity, OrderHistoryActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        Bundle extras = new Bundle();

                        extras.putString("activityFragment", "Shipping Address");

                        intent.putExtras(extras);

                        startActivity(intent);

                        getActivity().finish();
                    } else {
                        if(jsonObj.has("shipping_address_count")
                                && jsonObj.getInt("shipping_address_count") == 1){
                            Intent intent = new Intent(activity, ReviewCheckoutActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, ShippingAddressActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            Bundle bundle = new Bundle();

                            // An addressType of "" falls through to the billing extra.
                            if(addressType.equalsIgnoreCase("shipping")){
                                bundle.putString(AppConstants.SHIPPING_TYPE_SHIPPING, "shipping");
                            } else {
                                bundle.putString(AppConstants.SHIPPING_TYPE_BILLING, "billing");
                            }

                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                } else if (status_str.equalsIgnoreCase("failure")) {
                    CommonMethods.showFailureDialog(getActivity(), activity, message_str);
                } else {
                    Toast.makeText(activity, CommonMethods.getLocalizedString(activity, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }


        } catch (Exception ex) {
            CommonMethods.reportException(getActivity(), ex);
        }
    }

    /**
     * Uses the same targets as after a successful save, except that a non-empty redirectActivity
     * makes Cancel just finish this activity.
     */
    private void setupCancelButton() {

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(sourceActivity != null
                        && sourceActivity.equalsIgnoreCase("OrderHistoryShippingAddress")){

                    Intent intent = new Intent(activity, OrderHistoryActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    Bundle extras = new Bundle();

                    extras.putString("activityFragment", "Shipping Address");

                    intent.putExtras(extras);

                    startActivity(intent);

                    getActivity().finish();
                } else {
                    if(!redirectActivity.isEmpty()){
                        getActivity().finish();
                    } else {
                        Intent intentShippingAddress = new Intent(activity, ShippingAddressActivity.class);
                        intentShippingAddress.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        Bundle bundle = new Bundle();

                        if(addressType.equalsIgnoreCase("shipping")){
                            bundle.putString(AppConstants.SHIPPING_TYPE_SHIPPING, "shipping");
                        } else {
                            bundle.putString(AppConstants.SHIPPING_TYPE_BILLING, "billing");
                        }

                        intentShippingAddress.putExtras(bundle);

                        startActivity(intentShippingAddress);
                        getActivity().finish();
                    }

                }
            }
        });
    }

    /**
     * Parses the form description with Gson and adds one field per item, in order. The default
     * country and state ids are trimmed, or "" when null or empty. Only JSONException is caught
     * here; other failures reach the caller's catch.
     */
    private void buildForm(final String response) {

        try {
            JSONObject obj = new JSONObject(response);

            //Parse the Main Object
            Main_Shipping_Address shipping_fields_obj = new
                    Gson().fromJson(obj.toString(), Main_Shipping_Address.class);

            String default_country_id = ((shipping_fields_obj.getDefault_country_id() != null
                    && !shipping_fields_obj.getDefault_country_id().isEmpty()) ?
                    shipping_fields_obj.getDefault_country_id().trim() : "");

            final String default_state_id = ((shipping_fields_obj.getDefault_state_id() != null
                    && !shipping_fields_obj.getDefault_state_id().isEmpty()) ?
                    shipping_fields_obj.getDefault_state_id().trim() : "");

            // An empty item list leaves the form with no fields.
            if (shipping_fields_obj.getShipping_address_items().length >= 1) {

                //Get Label & Value of each items
                for (Shipping_Address_Items item : shipping_fields_obj.getShipping_address_items()) {
                    addFormField(item, shipping_fields_obj.getCountries(), default_country_id, default_state_id);
                }
            }

        } catch (JSONException e) {
            CommonMethods.reportException(getActivity(), e);
        }

    }

    /**
     * An empty result from collectFormData means a required field is missing, so no request is
     * sent.
     */
    private void setupSaveButton() {
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                String data = collectFormData();

                if (!data.isEmpty()) {

                    // Which request is sent depends only on whether an address id came with the
                    // arguments.
                    if (addressId.isEmpty()) {
                        addNewShippingAddress(data);
                    } else {
                        updateShippingAddress(data, addressId);
                    }
                }
            }
        });
    }

    /**
     * Builds the JSON keyed by view tag from every recorded field. Text and date fields count only
     * while visible. A required one left empty gets an error mark and makes the whole result "".
     * Phone and mobile fields are sent without that check. An exception on one item leaves that
     * item out and moves on to the next.
     */
    private String collectFormData() {

        Boolean status_data_collect = true;
        String data = "";

        JSONObject jsonObj = new JSONObject();

        for (Shipping_Address_Items item : shippingItems) {

            try {
                if(item.getType().equalsIgnoreCase(AppConstants.FIELD_TYPE_TEXT)
                        || item.getType().equalsIgnoreCase(AppConstants.FIELD_TYPE_TEXTAREA)){
                    EditText editText = (EditText) getView().findViewWithTag(item.getName());
                    if (editText != null && editText.getVisibility() == View.VISIBLE) {
                        jsonObj.put(editText.getTag().toString(), editText.getText().toString().trim());

                        if(item.getName().trim().equalsIgnoreCase(AppConstants.FIELD_TYPE_PHONE)
                                || item.getName().trim().equalsIgnoreCase(AppConstants.FIELD_TYPE_PHONE_MOBILE)){

                        } else {
                            if (item.getRequired().equalsIgnoreCase("1")
                                    && editText.getText().toString().trim().isEmpty()) {
                                editText.setError(CommonMethods.getLocalizedString(getActivity().getApplicationContext(), R.string.app_text_required));
                                status_data_collect = false;
                            } else {
                                editText.setError(null);
                            }
                        }
                    }
                } else if(item.getType().equalsIgnoreCase(AppConstants.FIELD_TYPE_DATE)) {
                    EditText editText_lightingArea = (EditText) getView().findViewWithTag(item.getName());
                    if (editText_lightingArea != null && editText_lightingArea.getVisibility() == View.VISIBLE) {
                        jsonObj.put(editText_lightingArea.getTag().toString(), editText_lightingArea.getText().toString().trim());

                        if(item.getRequired().equalsIgnoreCase("1")
                                && editText_lightingArea.getText().toString().trim().isEmpty()){
                            editText_lightingArea.setError(CommonMethods.getLocalizedString(getActivity().getApplicationContext(), R.string.app_text_required));
                            status_data_collect = false;
                        } else {
                            editText_lightingArea.setError(null);
                        }
                    }
                } else if(item.getType().equalsIgnoreCase(AppConstants.FIELD_TYPE_DROPDOWN)){
                    Spinner spinner = (Spinner) getView().findViewWithTag(item.getName());
                    if(spinner != null
                            && spinner.getSelectedItem() != null) {

                        // The country is sent as its id, for example the id stored for "Austria".
                        // Other dropdowns are sent as the selected item itself.
                        if(item.getName().equalsIgnoreCase("country")){
                            jsonObj.put(spinner.getTag().toString(), countryIds.get(spinner.getSelectedItem()));
                        } else {
                            jsonObj.put(spinner.getTag().toString(), spinner.getSelectedItem());
                        }
                    }
                } else if(item.getType().equalsIgnoreCase(AppConstants.FIELD_TYPE_RADIO)){
                    RadioGroup radioGroup = (RadioGroup) getView().findViewWithTag(item.getName());
                    if (radioGroup != null) {
                        // get selected radio button from radioGroup
                        int selectedId = radioGroup.getCheckedRadioButtonId();

                        // find the radio button by returned id
                        RadioButton radioButton = (RadioButton) radioGroup.findViewById(selectedId);
                        if (radioButton != null) {
                            jsonObj.put(radioGroup.getTag().toString(), radioButton.getTag());
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }

        // The state id is added only when every required field passed. If adding it fails, "" is
        // returned and nothing is sent.
        if (status_data_collect) {
            ///Fetch State
            String stateId = getSelectedStateId();

            if(!stateId.isEmpty()) {
                try {
                    jsonObj.put("state", stateId);
                }catch (JSONException e1){
                    return "";
                }
            }

            data =  jsonObj.toString();
        }

        return data;
    }

    /**
     * Returns "" when the state spinner is missing, hidden or has no selection. Otherwise it maps
     * the selected name to its id through stateIds.
     */
    private String getSelectedStateId(){

        String stateId = "";

        Spinner stateSpinner = (Spinner) getView().findViewWithTag("state");
        if (stateSpinner != null
                && stateSpinner.getVisibility() == View.VISIBLE
                && stateSpinner.getSelectedItem() != null) {
            stateId = stateIds.get(stateSpinner.getSelectedItem());
        }

        return stateId;
    }

    /**
     * Pads single digits for the dd/MM date text: 7 gives "07", 12 gives "12".
     */
    public String formatTwoDigits(int value) {
        if (value <= 9) {
            return "0" + String.valueOf(value);
        } else {
            return String.valueOf(value);
        }
    }

    /**
     * Builds and shows a fresh indeterminate dialog on each call. The font preference is used with
     * its "fonts/" prefix removed, for both typefaces.
     */
    public void showLoading() {
        loadingDialog = new MaterialDialog.Builder(activity)
                .typeface(AppPreferences.getFontType(activity).replace("fonts/", ""),
                        AppPreferences.getFontType(activity).replace("fonts/", ""))
                .title(CommonMethods.getLocalizedString(activity, R.string.app_text_wait))
                .content(CommonMethods.getLocalizedString(activity, R.string.app_text_loading))
                .progress(true, 0).build();
        loadingDialog.show();
    }

    @Override
    public  void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth){

        // monthOfYear is zero-based, hence the +1. For example, day 5 and monthOfYear 0 give
        // "05/01/" followed by the year, the dd/MM/yyyy pattern the touch handler parses.
        String months  = formatTwoDigits(dayOfMonth) + "/" + formatTwoDigits(monthOfYear + 1) + "/" +  String.valueOf(year);

        // The picked date is written to the date field that opened the picker.
        final EditText editText_date = (EditText) getView().findViewWithTag(dateFieldTag);
        if(editText_date != null) {
            editText_date.setText(months);
        }
    }

    /**
     * Hides the form and shows the progress bar while the field description loads. The address id
     * is sent only for edits, and user_type is always sent empty. A network error hides both the
     * form and the progress bar.
     */
    public void loadShippingAddressFields(final String address_id){

        formScroll.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        HashMap<String, String> params = new HashMap<>();

        params.put("customer_email", CommonMethods.getUserType(getActivity().getApplicationContext()));

        if(!address_id.isEmpty()){
            params.put("id_shipping_address", address_id);
        }

        params.put("user_type", "");

        NetworkModel networkModel = new
                NetworkModel(activity)
                .setURL(AppConstants.API_GET_ADDRESS_FORM)
                .setActivity(getActivity())
                .setHeaderParams(null)
                .setParams(params)
                .setMessage("FragmentAddNewShippingAddress.java - getShippingAddressFieldDetails - Fetch Shipping Address field details")
                .setVolleyCallback(new VolleySingleton.ApiCallback() {
                    @Override
                    public void onError(VolleyError volleyError) {
                        formScroll.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(String response) {

                        try {
                            //Check module is installed or not
                            JSONObject jsonObj = new JSONObject(response);
                            String installModule = jsonObj.getString("install_module");
                            if (!installModule.toString().trim().isEmpty()) {
                                CommonMethods.showWarningDialog(getActivity(), installModule.toString().trim());
                            } else {
                                //Build Form
                                buildForm(response.toString());
                            }

                            // The form is revealed even when the install warning was shown instead
                            // of building fields.
                            formScroll.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        } catch (Exception ex) {
                            CommonMethods.reportException(getActivity(), ex);
                            // After a failure, the progress bar goes away but the form stays
                            // hidden.
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });

        VolleySingleton.getInstance(getActivity().getApplicationContext()).sendRequest(networkModel);
    }

    /**
     * Closes only the dialog created by the most recent showLoading call.
     */
    public void hideLoading() {
        loadingDialog.dismiss();
    }
}
