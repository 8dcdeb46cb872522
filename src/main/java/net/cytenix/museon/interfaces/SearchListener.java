/*
 * Callback receiving the text typed into a search.
 */
package net.cytenix.museon.interfaces;

public interface SearchListener {
    void onLettersTyped(String typedText);
}
