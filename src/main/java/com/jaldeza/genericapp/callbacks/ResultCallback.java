/*
 * Declares callbacks that deliver either one string or a pair of strings.
 */
package com.jaldeza.genericapp.callbacks;

public interface ResultCallback {

	public void onText(String text);
	public void onTextPair(String text1, String text2);
}
