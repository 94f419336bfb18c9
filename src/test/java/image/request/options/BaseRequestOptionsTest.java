/*
 * Tests for BaseRequestOptions through RequestOptions. They cover merging by apply, auto-clone and
 * lock, copying by clone with equals and hashCode, and what setTransformation and setTheme write.
 */
package image.request.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import bitmap.TransformationOption;
import bitmap.TransformationWrapper;
import gif.GifDrawable;
import gif.GifDrawableTransformation;
import java.util.Set;
import load.OptionKey;
import org.junit.Test;
import resource.ThemeOption;

public class BaseRequestOptionsTest {

    @Test
    public void applyCopiesOnlyFlaggedFieldsAndClearsExclusivePartners() {
        BaseRequestOptions source = new RequestOptions().error().override(10, 20);
        source.animate = false;
        source.flags |= 16;
        BaseRequestOptions target = new RequestOptions().placeholder();
        target.flags |= 64;
        target.apply(source);
        assertEquals(source.errorId, target.errorId);
        assertEquals(10, target.overrideWidth);
        assertEquals(20, target.overrideHeight);
        // animate was set false on the source by plain assignment, yet the target keeps true, so
        // apply copies only the fields its flags mark.
        assertTrue(target.animate);
        // The target's placeholder is reset to 0 even though the source set none.
        assertEquals(0, target.placeholderId);
        // The target ends with exactly 16|128|512 = 656, so its own bit 64 does not survive the
        // merge.
        assertEquals(16 | 128 | 512, target.flags);
    }

    @Test
    public void autoCloneLeavesOriginalAndLockRejectsChanges() {
        BaseRequestOptions original = new RequestOptions();
        original.autoClone = true;
        // With autoClone set, the change goes to a copy, and the original keeps the unset width
        // -1.
        BaseRequestOptions changed = original.override(1, 2);
        assertNotSame(original, changed);
        assertEquals(-1, original.overrideWidth);
        assertEquals(1, changed.overrideWidth);

        BaseRequestOptions locked = new RequestOptions();
        locked.locked = true;
        // A locked options object throws IllegalStateException on a change instead of applying it.
        assertThrows(IllegalStateException.class, locked::dontAnimate);
    }

    @Test
    public void cloneCopiesContainersAndEqualOptionsHashAlike() {
        OptionKey key = new OptionKey();
        BaseRequestOptions original = new RequestOptions().setOption(key, "v").placeholder().override(3, 4);
        original.locked = true;
        BaseRequestOptions copy = original.clone();
        assertEquals(original, copy);
        assertEquals(original.hashCode(), copy.hashCode());
        // The copy accepts clearOption although the original was locked, and the original still
        // holds the key, so the options map was copied rather than shared.
        copy.clearOption(key);
        assertTrue(original.options.values.containsKey(key));
        assertNotEquals(original, copy);
        // An override height of 5 instead of 4 is enough to break equality.
        assertNotEquals(original, new RequestOptions().setOption(key, "v").placeholder().override(3, 5));
    }

    @Test
    public void transformationRegistersFourResourceClassesAndNullThemeClearsOption() {
        TransformationOption transformation = new TransformationOption();
        BaseRequestOptions options = new RequestOptions().setTransformation(transformation, true);
        assertEquals(Set.of(Bitmap.class, Drawable.class, BitmapDrawable.class, GifDrawable.class), options.transformations.keySet());
        // TransformationWrapper.equals ignores isRequired, so this check would also pass with a
        // false flag.
        assertEquals(new TransformationWrapper(transformation, true), options.transformations.get(Drawable.class));
        assertEquals(new GifDrawableTransformation(transformation), options.transformations.get(GifDrawable.class));
        // setTransformation also leaves hardware bitmaps allowed.
        assertTrue(options.isHardwareAllowed);

        options.options.values.put(ThemeOption.OPTION, "tema");
        // The key and bit 32768 are set by hand, so setTheme(null) must remove both.
        options.flags |= 32768;
        options.setTheme(null);
        assertFalse(options.options.values.containsKey(ThemeOption.OPTION));
        assertEquals(0, options.flags & 32768);
    }
}
