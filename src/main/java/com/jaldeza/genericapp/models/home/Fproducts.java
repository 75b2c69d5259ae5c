/*
 * Pairs a section title with its products array. Home uses this same shape for its bsproducts,
 * fproducts and newproducts keys.
 */
package com.jaldeza.genericapp.models.home;

import com.google.gson.annotations.SerializedName;

public class Fproducts {

	@SerializedName(value = "products")
	private Products [] products;

	@SerializedName(value = "title")
	private String title;

	public Products[] getProducts() {
		return products;
	}

	public String getTitle() {
		return title;
	}

	public void setProducts(Products [] products) {
		this.products = products;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
