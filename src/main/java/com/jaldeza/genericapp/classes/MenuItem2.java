/*
 * One product tile of a product grid (ProductGridAdapter, ExpandableGridAdapter). The fields have
 * general names; for a product they hold: name = product id, title = image URL, url = product name,
 * description = price, imageUrl = class name of the screen a tap opens, category = discount price,
 * type = discount percentage, extraInfo = "new" flag, footer = "on sale" flag, value =
 * available_for_order, extra = show_price, key = in-wishlist "true"/"false", mode = image size in
 * pixels, text = image content mode, enabled = the product has options (no quick +/- in the grid),
 * sortOrder = quantity added to the cart from the grid.
 */
package com.jaldeza.genericapp.classes;

public class MenuItem2 {
	private String name;
	private String title;
	private String url;
	private String description;
	private String imageUrl;
	private String category;
	private String type;
	private String extraInfo;
	private String footer;
	private String value;
	private String extra;
	private String key;
	private int mode;
	private String text;
	private boolean enabled;
	private int sortOrder;

	/**
	 * sortOrder arrives as a numeric string and is parsed here.
	 */
	public MenuItem2(String name, String title, String url, String description, String imageUrl,
					 String category, String type, String extraInfo, String footer, String value,
					 String extra, String key, int mode, String text, boolean enabled, String sortOrder) {
		this.name = name;
		this.title = title;
		this.url = url;
		this.description = description;
		this.imageUrl = imageUrl;
		this.category = category;
		this.type = type;
		this.extraInfo = extraInfo;
		this.footer = footer;
		this.value = value;
		this.extra = extra;
		this.key = key;
		this.mode = mode;
		this.text = text;
		this.enabled = enabled;
		this.sortOrder = Integer.parseInt(sortOrder);
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getDescription() {
		return description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getCategory() {
		return category;
	}

	public String getType() {
		return type;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public String getFooter() {
		return footer;
	}

	public String getValue() {
		return value;
	}

	public String getExtra() {
		return extra;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getMode() {
		return mode;
	}

	public String getText() {
		return text;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
}
