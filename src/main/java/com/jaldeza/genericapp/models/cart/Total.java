package com.jaldeza.genericapp.models.cart;

import com.jaldeza.genericapp.models.product.Product_info;

/**
 * One row of the totals block: a name and its display value, the same name/value JSON as
 * Product_info (Serializable, as the rows are passed to PaymentSummaryFragment in a Bundle).
 */
public class Total extends Product_info {
}
