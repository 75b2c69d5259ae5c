/*
 * Holds one shipping option for a radio list: its code, display name, delay text, value text and
 * whether it is the chosen one. CheckoutRadioAdapter shows these fields and passes the code on
 * when the option is picked.
 */
package com.jaldeza.genericapp.classes;

public class ShippingMethodAdapterItem {

	private boolean checked;
	private String code;
	private String name;
	private String delayTime;
	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getDelayTime() {
		return delayTime;
	}

	public void setDelayTime(String delayTime) {
		this.delayTime = delayTime;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isChecked() {
		return checked;
	}
}
