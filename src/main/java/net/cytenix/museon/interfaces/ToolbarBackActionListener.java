/*
 * Callback for a back action, with no result returned.
 */
package net.cytenix.museon.interfaces;

public interface ToolbarBackActionListener {
    void onBackPressed();
}
