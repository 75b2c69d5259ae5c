/*
 * Holds one row of a checkbox list: its label text, checked state and two more strings.
 * CheckBoxAdapter parses the title as the color of the row's swatch.
 */
package com.jaldeza.genericapp.classes;

public class CheckBoxItem {
	private boolean checked;
	private String text;
	private String title;
	private String color;

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}


	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isChecked() {
		return checked;
	}

	public String getTitle() {
		return title;
	}
}
