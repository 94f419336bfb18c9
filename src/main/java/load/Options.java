/*
 * Holds option values in an ArrayMap and compares and hashes them by contents.
 */
package load;

import androidx.collection.ArrayMap;

// The option values of a request, keyed by OptionKey.
public final class Options {
    public final ArrayMap<Object, Object> values = new ArrayMap<>();

    @Override
    public boolean equals(Object obj) {
        // OptionKey has no equals, so keys match only by instance: two new OptionKey() objects are
        // different keys.
        return obj instanceof Options && values.equals(((Options) obj).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
