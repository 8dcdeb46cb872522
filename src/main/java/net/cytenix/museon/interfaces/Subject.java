package net.cytenix.museon.interfaces;

import java.util.List;

/**
 * Observable side of the observer pattern: registers, unregisters and notifies Observers.
 */
public interface Subject {
    void register(Observer obj);

    void unregister(Observer obj);

    /**
     * Retrieves the big group of listeners that are listening to an event.
     */
    List<Observer> getObservers();

    void notifyObservers();
}
