package com.jaldeza.genericapp.models.cart;

import com.jaldeza.genericapp.models.product.Product_info;

/**
 * One attribute row of a cart or wishlist line, the same name/value JSON as the product
 * page's Product_info (e.g. {"name":"Size","value":"M"}).
 */
public class Product_items extends Product_info {
}
