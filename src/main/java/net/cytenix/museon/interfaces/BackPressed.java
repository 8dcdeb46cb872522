/*
 * Callback that handles a back press and returns a boolean.
 */
package net.cytenix.museon.interfaces;

public interface BackPressed {
    boolean onBackPressed();
}
