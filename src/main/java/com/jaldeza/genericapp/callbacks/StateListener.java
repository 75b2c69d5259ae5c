/*
 * Declares two no-argument callbacks, named for showing and hiding.
 */
package com.jaldeza.genericapp.callbacks;

public interface StateListener {

	public void onShow();
	public void onHide();
}
