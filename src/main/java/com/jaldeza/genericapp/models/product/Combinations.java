/*
 * Describes one product combination as Gson decodes it: its price, attribute id, combination code,
 * stock quantity and minimal quantity. All are kept as Strings with no conversion or checks.
 */
package com.jaldeza.genericapp.models.product;

import com.google.gson.annotations.SerializedName;

public class Combinations {
    @SerializedName("price")
    private String price;

    /**
     * The attribute id is kept as text, so matching it against numeric ids needs a conversion on
     * one side.
     */
    @SerializedName("id_product_attribute")
    private String id_product_attribute;

    @SerializedName("combination_code")
    private String combination_code;

    /**
     * quantity and minimal_quantity are text, so comparing "3" against "10" requires parsing both
     * first, because compared as strings "3" sorts after "10".
     */
    @SerializedName("quantity")
    private String quantity;

    @SerializedName("minimal_quantity")
    private String minimal_quantity;

    public String getCombination_code() {
        return combination_code;
    }

    public String getId_product_attribute() {
        return id_product_attribute;
    }

    public String getMinimal_quantity() {
        return minimal_quantity;
    }

    public String getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setCombination_code(String combination_code) {
        this.combination_code = combination_code;
    }

    public void setId_product_attribute(String id_product_attribute) {
        this.id_product_attribute = id_product_attribute;
    }

    public void setMinimal_quantity(String minimal_quantity) {
        this.minimal_quantity = minimal_quantity;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    @Override
    public String toString() {
        // minimal_quantity is not printed, and the other four fields appear in declaration order.
        return "ClassPojo [price = " + price + ", id_product_attribute = " + id_product_attribute + ", combination_code = " + combination_code + ", quantity = " + quantity + "]";
    }
}
