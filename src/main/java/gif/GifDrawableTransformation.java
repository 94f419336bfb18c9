/*
 * Wraps a transformation for GifDrawable and is the entry that setTransformation registers for
 * that class.
 */
package gif;

import java.util.Objects;

import load.Transformation;

// Applies a bitmap transformation to each frame of a GifDrawable.
public final class GifDrawableTransformation implements Transformation {
    public final Transformation wrapped;

    public GifDrawableTransformation(Transformation wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal when the wrapped transformations are equal, so a new wrapper around the same
        // transformation matches the registered one.
        return obj instanceof GifDrawableTransformation && wrapped.equals(((GifDrawableTransformation) obj).wrapped);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(wrapped);
    }
}
