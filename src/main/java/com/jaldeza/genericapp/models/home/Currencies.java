/*
 * Groups the currency choices from the payload with the default currency's code and id. The list
 * holds Currency entries read from the currency_list key.
 */
package com.jaldeza.genericapp.models.home;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Currencies implements Serializable{

	/**
	 * Starts as an empty list. When Gson builds the object through its no-argument constructor and
	 * the JSON lacks currency_list, readers get an empty list rather than null. The setter can
	 * still replace it with null.
	 */
	@SerializedName(value = "currency_list")
	private ArrayList<Currency> currencies = new ArrayList<>();

	@SerializedName(value = "default_currency_code")
	private String default_currency_code;
	@SerializedName(value = "default_currency_id")
	private String default_currency_id;

	public ArrayList<Currency> getCurrencies() {
		return currencies;
	}

	public String getDefaultCurrencyCode() {
		return default_currency_code;
	}

	public String getDefaultCurrencyId() {
		return default_currency_id;
	}

	public void setCurrencies(ArrayList<Currency> currencies) {
		this.currencies = currencies;
	}

	public void setDefaultCurrencyCode(String default_currency_code) {
		this.default_currency_code = default_currency_code;
	}

	public void setDefaultCurrencyId(String default_currency_id) {
		this.default_currency_id = default_currency_id;
	}
}
