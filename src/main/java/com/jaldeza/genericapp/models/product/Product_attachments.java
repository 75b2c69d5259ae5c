/*
 * Describes one downloadable file attached to a product; Gson fills it from each element of the
 * product's product_attachments_array. Every value, size included, is a String. It implements
 * Serializable and holds only Strings, so Java serialization can write it without extra work.
 */
package com.jaldeza.genericapp.models.product;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Product_attachments implements Serializable {
    @SerializedName("description")
    private String description;

    @SerializedName("display_name")
    private String display_name;

    @SerializedName("download_link")
    private String download_link;

    @SerializedName("file_name")
    private String file_name;

    /**
     * No unit or number type is applied here; the text the JSON sends is kept unparsed, and a
     * missing key leaves null.
     */
    @SerializedName("file_size")
    private String file_size;

    public String getDescription() {
        return description;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getDownload_link() {
        return download_link;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getFile_size() {
        return file_size;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public void setDownload_link(String download_link) {
        this.download_link = download_link;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }
}
