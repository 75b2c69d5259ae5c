/*
 * Declares two no-argument callbacks, named for entering and exiting.
 */
package com.jaldeza.genericapp.callbacks;

public interface ToggleListener {

	public void onEnter();
	public void onExit();
}
