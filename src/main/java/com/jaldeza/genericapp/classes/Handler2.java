/*
 * A callback whose single method receives any number of untyped results.
 */
package com.jaldeza.genericapp.classes;

public interface Handler2 {
    public void handle(Object... results);
}
