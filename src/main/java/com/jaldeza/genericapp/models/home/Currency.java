/*
 * Plain holder for one currency's code, symbol, id and name, as listed inside Currencies.
 */
package com.jaldeza.genericapp.models.home;

import java.io.Serializable;

public class Currency implements Serializable {

	private String currency_code;

	private String currency_symbol;

	private String id_currency;

	private String name;

	public String getCurrency_code() {
		return currency_code;
	}

	public String getCurrency_symbol() {
		return currency_symbol;
	}

	public String getId_currency() {
		return id_currency;
	}

	public String getName() {
		return name;
	}

	public void setCurrency_code(String currency_code) {
		this.currency_code = currency_code;
	}

	public void setCurrency_symbol(String currency_symbol) {
		this.currency_symbol = currency_symbol;
	}

	public void setId_currency(String id_currency) {
		this.id_currency = id_currency;
	}

	public void setName(String name) {
		this.name = name;
	}
}
