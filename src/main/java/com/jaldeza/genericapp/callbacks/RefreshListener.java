/*
 * Declares two no-argument callbacks, named for opening and closing.
 */
package com.jaldeza.genericapp.callbacks;

public interface RefreshListener {

	public void onOpen();
	public void onClose();
}
