package com.jaldeza.genericapp.models.checkout;

/**
 * One shipping method offered for a single product: the same JSON as Shipping_methods.
 */
public class Available_shippings extends Shipping_methods {
}
