/*
 * One shipping method offered for one product in the shipping dialog: name, code, price and delay
 * text as strings, plus the product id it belongs to and whether it is the stored choice.
 * ProductShippingAdapter fills these in, and ShippingOptionAdapter writes productId and code into
 * the shared selection map when the option is picked.
 */
package com.jaldeza.genericapp.classes;

public class ShippingOption {

    private String name;
    private String productId;
    private String code;
    private String price;
    private String delayText;
    private boolean selected;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDelayText() {
        return delayText;
    }

    public void setDelayText(String delayText) {
        this.delayText = delayText;
    }

    public boolean isSelected() {
        return selected;
    }
}
