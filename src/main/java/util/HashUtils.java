/*
 * Hash helpers built on the multiply-by-31 scheme.
 */
package util;

import java.util.Objects;

public final class HashUtils {
    // Folds value into accumulator.
    public static int combine(int value, int accumulator) {
        // combine(5, 1) is 1*31+5 = 36, and large results wrap in int arithmetic. The argument
        // order is the reverse of combineObject's.
        return accumulator * 31 + value;
    }

    public static int combineObject(int accumulator, Object object) {
        // A null object counts as hash 0.
        return combine(object == null ? 0 : object.hashCode(), accumulator);
    }

    public static boolean bothNullOrEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
