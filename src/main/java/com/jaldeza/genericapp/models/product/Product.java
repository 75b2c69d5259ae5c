/*
 * Holds one product as Gson builds it from a JSON object, each @SerializedName giving the exact
 * JSON key its field is read from and written to. Nested objects and arrays map to sibling model
 * classes, so one fromJson call fills the whole tree, including attachment and seller rows. Gson
 * sets the fields directly, so the getters and setters serve only app code. A key missing from the
 * JSON leaves its field null. Nearly every scalar, even flags, counts and prices, is kept as a
 * String, so callers parse or compare text.
 */
package com.jaldeza.genericapp.models.product;

import com.google.gson.annotations.SerializedName;

/**
 * Does not implement Serializable, unlike Product_attachments and Seller_details, so writing a
 * Product with Java object serialization throws NotSerializableException.
 */
public class Product {
    /**
     * A single nested object, while combinations, images and options below are arrays.
     */
    @SerializedName("accessories")
    private Accessories accessories;

    /**
     * Flag kept as raw text: Gson turns a JSON true/false or number here into its string form, so
     * callers compare strings instead of testing a boolean.
     */
    @SerializedName("allow_out_of_stock")
    private String allow_out_of_stock;

    @SerializedName("available_for_order")
    private String available_for_order;

    /**
     * C-style declaration, the same type as Combinations[]; the field stays null, not empty, when
     * the key is absent, so loops over getCombinations() need a null check.
     */
    @SerializedName("combinations")
    private Combinations combinations[];

    @SerializedName("customization_fields")
    private Customization_fields customization_fields;

    @SerializedName("customization_message")
    private String customization_message;

    @SerializedName("description")
    private String description;

    /**
     * Discount percentage and discount price stay as text, so any arithmetic needs parsing and a
     * guard for null or non-numeric values.
     */
    @SerializedName("discount_percentage")
    private String discount_percentage;

    @SerializedName("discount_price")
    private String discount_price;

    @SerializedName("has_file_customization")
    private String has_file_customization;

    @SerializedName("id_product")
    private String id_product;

    @SerializedName("images")
    private Images images[];

    @SerializedName("is_in_wishlist")
    private String is_in_wishlist;

    /**
     * Kept as a String like quantity below, so numeric checks against it need Integer.parseInt
     * with a null guard.
     */
    @SerializedName("minimal_quantity")
    private String minimal_quantity;

    @SerializedName("name")
    private String name;

    /**
     * Both getNew_product/getNew_products and both matching setters read and write this one field,
     * so either pair changes the same value.
     */
    @SerializedName("new_products")
    private String new_products;

    /**
     * Shared in the same way by the getOn_sale_product/getOn_sale_products pair and their two
     * setters.
     */
    @SerializedName("on_sale_products")
    private String on_sale_products;

    @SerializedName("options")
    private Options options[];

    @SerializedName("pack_products")
    private Pack_products pack_products;

    @SerializedName("price")
    private String price;

    /**
     * The JSON key is product_attachments_array, not product_attachments. The field name starts
     * with a capital and matches its type name, which is why setProduct_attachments assigns it
     * without this.
     */
    @SerializedName("product_attachments_array")
    private Product_attachments Product_attachments[];

    @SerializedName("product_info")
    private Product_info product_info[];

    @SerializedName("product_url")
    private String product_url;

    @SerializedName("product_youtube_url")
    private String product_youtube_url;

    @SerializedName("quantity")
    private String quantity;

    /**
     * An array of Seller_details here, unlike the single Seller_info object that Main_Seller
     * wraps, so code reading seller data from a product must index into it.
     */
    @SerializedName("seller_info")
    private Seller_details seller_info[];

    /**
     * The field name differs from its JSON key short_description; the field can be renamed, but
     * the annotation value must stay.
     */
    @SerializedName("short_description")
    private String shortDescription;

    @SerializedName("show_price")
    private String show_price;

    public Accessories getAccessories() {
        return accessories;
    }

    public String getAllow_out_of_stock() {
        return allow_out_of_stock;
    }

    public String getAvailable_for_order() {
        return available_for_order;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that writes into it changes this
     * product; the same holds for the other array getters.
     */
    public Combinations[] getCombinations() {
        return combinations;
    }

    public Customization_fields getCustomization_fields() {
        return customization_fields;
    }

    public String getCustomization_message() {
        return customization_message;
    }

    public String getDescription() {
        return description;
    }

    public String getDiscount_percentage() {
        return discount_percentage;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public String getHas_file_customization() {
        return has_file_customization;
    }

    public String getId_product() {
        return id_product;
    }

    public Images[] getImages() {
        return images;
    }

    public String getIs_in_wishlist() {
        return is_in_wishlist;
    }

    public String getMinimal_quantity() {
        return minimal_quantity;
    }

    public String getName() {
        return name;
    }

    public String getNew_product() {
        return new_products;
    }

    public String getNew_products() {
        return new_products;
    }

    public String getOn_sale_product() {
        return on_sale_products;
    }

    public String getOn_sale_products() {
        return on_sale_products;
    }

    public Options[] getOptions() {
        return options;
    }

    public Pack_products getPack_products() {
        return pack_products;
    }

    public String getPrice() {
        return price;
    }

    public Product_attachments[] getProduct_attachments() {
        return Product_attachments;
    }

    public Product_info[] getProduct_info() {
        return product_info;
    }

    public String getProduct_url() {
        return product_url;
    }

    public String getProduct_youtube_url() {
        return product_youtube_url;
    }

    public String getQuantity() {
        return quantity;
    }

    public Seller_details[] getSeller_info() {
        return seller_info;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getShow_price() {
        return show_price;
    }

    public void setAccessories(Accessories accessories) {
        this.accessories = accessories;
    }

    public void setAllow_out_of_stock(String allow_out_of_stock) {
        this.allow_out_of_stock = allow_out_of_stock;
    }

    public void setAvailable_for_order(String available_for_order) {
        this.available_for_order = available_for_order;
    }

    /**
     * Keeps the caller's array reference, so later changes to that array show through
     * getCombinations().
     */
    public void setCombinations(Combinations[] combinations) {
        this.combinations = combinations;
    }

    public void setCustomization_fields(Customization_fields customization_fields) {
        this.customization_fields = customization_fields;
    }

    public void setCustomization_message(String customization_message) {
        this.customization_message = customization_message;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiscount_percentage(String discount_percentage) {
        this.discount_percentage = discount_percentage;
    }

    public void setDiscount_price(String discount_price) {
        this.discount_price = discount_price;
    }

    public void setHas_file_customization(String has_file_customization) {
        this.has_file_customization = has_file_customization;
    }

    public void setId_product(String id_product) {
        this.id_product = id_product;
    }

    public void setImages(Images[] images) {
        this.images = images;
    }

    public void setIs_in_wishlist(String is_in_wishlist) {
        this.is_in_wishlist = is_in_wishlist;
    }

    public void setMinimal_quantity(String minimal_quantity) {
        this.minimal_quantity = minimal_quantity;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNew_product(String new_product) {
        this.new_products = new_product;
    }

    public void setNew_products(String new_products) {
        this.new_products = new_products;
    }

    public void setOn_sale_product(String on_sale_product) {
        this.on_sale_products = on_sale_product;
    }

    public void setOn_sale_products(String on_sale_products) {
        this.on_sale_products = on_sale_products;
    }

    public void setOptions(Options[] options) {
        this.options = options;
    }

    public void setPack_products(Pack_products pack_products) {
        this.pack_products = pack_products;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProduct_attachments(Product_attachments[] product_attachments) {
        Product_attachments = product_attachments;
    }

    public void setProduct_info(Product_info[] product_info) {
        this.product_info = product_info;
    }

    public void setProduct_url(String product_url) {
        this.product_url = product_url;
    }

    public void setProduct_youtube_url(String product_youtube_url) {
        this.product_youtube_url = product_youtube_url;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setSeller_info(Seller_details[] seller_info) {
        this.seller_info = seller_info;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public void setShow_price(String show_price) {
        this.show_price = show_price;
    }
}
