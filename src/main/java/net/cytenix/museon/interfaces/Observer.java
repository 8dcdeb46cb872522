package net.cytenix.museon.interfaces;

/**
 * Marker type with no methods; Subject keeps its listeners as this type.
 */
public interface Observer {
    // no custom methods needed
    // this will be done on classes that implement this interface
}
