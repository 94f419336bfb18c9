/*
 * HashMap from resource class to transformation, with the given capacity passed to HashMap as its
 * initial capacity.
 */
package util;

import java.util.HashMap;

import load.Transformation;

// Maps a resource class to the transformation applied to it.
public final class ResourceMap extends HashMap<Class, Transformation> {
    public ResourceMap(int capacity) {
        super(capacity);
    }
}
