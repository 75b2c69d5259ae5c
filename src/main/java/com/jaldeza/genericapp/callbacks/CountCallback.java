/*
 * Declares one callback that hands a single integer count to its implementer.
 */
package com.jaldeza.genericapp.callbacks;

public interface CountCallback {
    public void onCount(int count);
}
