/*
 * Pairs a transformation with an isRequired flag. It is the entry that request options register
 * for Drawable.
 */
package bitmap;

import java.util.Objects;

import load.Transformation;

// Applies a bitmap transformation to drawables.
public final class TransformationWrapper implements Transformation {
    public final Transformation wrapped;
    public final boolean isRequired;

    public TransformationWrapper(Transformation wrapped, boolean isRequired) {
        this.wrapped = wrapped;
        this.isRequired = isRequired;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hash use only wrapped, so wrappers that differ only in isRequired are equal
        // and hash alike.
        return obj instanceof TransformationWrapper && wrapped.equals(((TransformationWrapper) obj).wrapped);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(wrapped);
    }
}
