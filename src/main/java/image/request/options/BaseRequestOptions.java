/*
 * Holds image-load request settings as fields, plus a bit set in flags that records which settings
 * were explicitly set. apply uses that bit set to overlay one options object onto another, copying
 * only marked fields. Most chainable methods either mutate this object and return it or, when
 * autoClone is on, repeat themselves on a clone and return that, so callers must keep the returned
 * object. Transformations are stored per resource class. equals and hashCode cover the same
 * settings, excluding flags, locked and autoClone.
 */
package image.request.options;

import load.Key;
import load.Options;
import load.OptionKey;
import load.Transformation;

import engine.DiskCacheStrategy;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.collection.SimpleArrayMap;

import bitmap.DownsampleStrategy;
import bitmap.TransformationOption;
import bitmap.TransformationWrapper;

import com.bumptech.glide.Priority;

import util.HashUtils;
import util.Preconditions;
import util.ResourceMap;

import signature.EmptySignature;

import resource.ThemeOption;

import gif.GifDrawable;
import gif.GifDrawableTransformation;

// Chainable request options; when auto-cloning is on, every setter works on a copy.
public abstract class BaseRequestOptions implements Cloneable {
    /**
     * When true, each chainable method works on a fresh clone and leaves this object unchanged.
     * clone resets the copy's flag to false, so the recursion stops after one copy.
     */
    public boolean autoClone;
    public int errorId;
    /**
     * Examples of bits in this class: 4 disk cache strategy, 8 priority, 32 placeholder id, 128
     * error id, 512 override size, 2048 transformations. apply copies a field from another object
     * only when that object has its bit.
     */
    public int flags;
    /**
     * When true, checkLocked, which every mutating method calls, throws IllegalStateException;
     * clone always returns an unlocked copy.
     */
    public boolean locked;
    public boolean onlyFromCache;
    public int placeholderId;
    public Resources.Theme theme;
    public boolean isHardwareAllowed;
    public DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.AUTOMATIC;
    public Priority priority = Priority.NORMAL;
    public boolean animate = true;
    /**
     * -1 is the unset value for either dimension; override stores both dimensions together under
     * bit 512.
     */
    public int overrideWidth = -1;
    public int overrideHeight = -1;
    public Key signature = EmptySignature.INSTANCE;
    public Options options = new Options();
    /**
     * Maps a resource class to the transformation for it; setTransformation fills four entries in
     * one call.
     */
    public ResourceMap transformations = new ResourceMap(0);
    public Class resourceClass = Object.class;
    /**
     * putTransformation resets this to false and transform sets it back to true; apply copies it
     * together with the transformation map.
     */
    public boolean transformationRequired = true;

    /**
     * Example: hasFlag(36, 4) is true because 36 = 32 + 4, while hasFlag(36, 8) is false.
     */
    public static boolean hasFlag(int value, int flag) {
        return (value & flag) != 0;
    }

    /**
     * An existing value for the same key is replaced. No flag bit is set, but apply merges options
     * whatever the flags are.
     */
    public final BaseRequestOptions setOption(OptionKey optionKey, Object obj) {
        if (this.autoClone) {
            return clone().setOption(optionKey, obj);
        }
        Preconditions.checkNotNull(optionKey);
        Preconditions.checkNotNull(obj);
        this.options.values.put(optionKey, obj);
        checkLocked();
        return this;
    }

    public BaseRequestOptions apply(BaseRequestOptions baseRequestOptions) {
        if (this.autoClone) {
            return clone().apply(baseRequestOptions);
        }
        // Fields are copied only when their bit is set in the other object's flags, so its
        // defaults never overwrite values chosen here.
        if (hasFlag(baseRequestOptions.flags, 1048576)) {
            this.onlyFromCache = baseRequestOptions.onlyFromCache;
        }
        if (hasFlag(baseRequestOptions.flags, 4)) {
            this.diskCacheStrategy = baseRequestOptions.diskCacheStrategy;
        }
        if (hasFlag(baseRequestOptions.flags, 8)) {
            this.priority = baseRequestOptions.priority;
        }
        // Bits 16 and 32 exclude each other, and -33 is ~32. Example: this.flags is 32 with a
        // placeholder id and other.flags is 16; then placeholderId becomes 0, this.flags becomes 0
        // here, and it becomes 16 after the OR below.
        if (hasFlag(baseRequestOptions.flags, 16)) {
            this.placeholderId = 0;
            this.flags &= -33;
        }
        if (hasFlag(baseRequestOptions.flags, 32)) {
            this.placeholderId = baseRequestOptions.placeholderId;
            this.flags &= -17;
        }
        // The error id bits 64 and 128 pair up the same exclusive way as the placeholder bits.
        if (hasFlag(baseRequestOptions.flags, 64)) {
            this.errorId = 0;
            this.flags &= -129;
        }
        if (hasFlag(baseRequestOptions.flags, 128)) {
            this.errorId = baseRequestOptions.errorId;
            this.flags &= -65;
        }
        if (hasFlag(baseRequestOptions.flags, 256)) {
            this.animate = baseRequestOptions.animate;
        }
        if (hasFlag(baseRequestOptions.flags, 512)) {
            this.overrideHeight = baseRequestOptions.overrideHeight;
            this.overrideWidth = baseRequestOptions.overrideWidth;
        }
        if (hasFlag(baseRequestOptions.flags, 1024)) {
            this.signature = baseRequestOptions.signature;
        }
        if (hasFlag(baseRequestOptions.flags, 4096)) {
            this.resourceClass = baseRequestOptions.resourceClass;
        }
        // Bits 8192 and 16384 also clear each other, though no field is copied for them.
        if (hasFlag(baseRequestOptions.flags, 8192)) {
            this.flags &= -16385;
        }
        if (hasFlag(baseRequestOptions.flags, 16384)) {
            this.flags &= -8193;
        }
        if (hasFlag(baseRequestOptions.flags, 32768)) {
            this.theme = baseRequestOptions.theme;
        }
        if (hasFlag(baseRequestOptions.flags, 131072)) {
            this.isHardwareAllowed = baseRequestOptions.isHardwareAllowed;
        }
        // Merged, not replaced: the other object's entries overwrite entries for the same class,
        // and other classes keep this object's entries.
        if (hasFlag(baseRequestOptions.flags, 2048)) {
            this.transformations.putAll(baseRequestOptions.transformations);
            this.transformationRequired = baseRequestOptions.transformationRequired;
        }
        // All of the other object's bits are added after the exclusive pairs were cleared, so
        // every field it marked is now marked here too.
        this.flags = baseRequestOptions.flags | this.flags;
        // The other object's option values win on equal keys.
        this.options.values.putAll((SimpleArrayMap) baseRequestOptions.options.values);
        checkLocked();
        return this;
    }

    /**
     * super.clone copies fields shallowly, so both maps are rebuilt below; without that, the clone
     * and the original would share and change the same Options and transformation map.
     */
    @Override
    public BaseRequestOptions clone() {
        try {
            BaseRequestOptions baseRequestOptions = (BaseRequestOptions) super.clone();
            baseRequestOptions.options = new Options();
            baseRequestOptions.options.values.putAll((SimpleArrayMap) this.options.values);
            baseRequestOptions.transformations = new ResourceMap(0);
            baseRequestOptions.transformations.putAll(this.transformations);
            // Clearing locked and autoClone lets the copy be modified directly and stops its
            // setters from cloning again.
            baseRequestOptions.locked = false;
            baseRequestOptions.autoClone = false;
            return baseRequestOptions;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public final BaseRequestOptions setResourceClass(Class cls) {
        if (this.autoClone) {
            return clone().setResourceClass(cls);
        }
        this.resourceClass = cls;
        this.flags |= 4096;
        checkLocked();
        return this;
    }

    public final BaseRequestOptions setDiskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        if (this.autoClone) {
            return clone().setDiskCacheStrategy(diskCacheStrategy);
        }
        this.diskCacheStrategy = diskCacheStrategy;
        this.flags |= 4;
        checkLocked();
        return this;
    }

    /**
     * Stores a fixed resource id, sets bit 32 and clears bit 16, matching how apply treats that
     * pair.
     */
    public final BaseRequestOptions placeholder() {
        if (this.autoClone) {
            return clone().placeholder();
        }
        this.placeholderId = 2131231039;
        this.flags = (this.flags | 32) & (-17);
        checkLocked();
        return this;
    }

    /**
     * instanceof is false for null and for non-instances, so those compare unequal without
     * reaching isEquivalentTo.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof BaseRequestOptions) {
            return isEquivalentTo((BaseRequestOptions) obj);
        }
        return false;
    }

    /**
     * Stores the downsample strategy as an option, then installs the transformation with
     * isRequired false; optionalTransform does the same with true.
     */
    public final BaseRequestOptions downsample(DownsampleStrategy downsampleStrategy, TransformationOption transformationOption) {
        if (this.autoClone) {
            return clone().downsample(downsampleStrategy, transformationOption);
        }
        setOption(DownsampleStrategy.OPTION, downsampleStrategy);
        return setTransformation(transformationOption, false);
    }

    /**
     * No range check is made, so any ints are stored, including the default of -1.
     */
    public final BaseRequestOptions override(int width, int height) {
        if (this.autoClone) {
            return clone().override(width, height);
        }
        this.overrideWidth = width;
        this.overrideHeight = height;
        this.flags |= 512;
        checkLocked();
        return this;
    }

    /**
     * Same pattern as placeholder, for the error id: sets bit 128 and clears bit 64.
     */
    public final BaseRequestOptions error() {
        if (this.autoClone) {
            return clone().error();
        }
        this.errorId = 2131231039;
        this.flags = (this.flags | 128) & (-65);
        checkLocked();
        return this;
    }

    public final BaseRequestOptions setPriorityLow() {
        if (this.autoClone) {
            return clone().setPriorityLow();
        }
        this.priority = Priority.LOW;
        this.flags |= 8;
        checkLocked();
        return this;
    }

    public final BaseRequestOptions clearOption(OptionKey optionKey) {
        if (this.autoClone) {
            return clone().clearOption(optionKey);
        }
        this.options.values.remove(optionKey);
        checkLocked();
        return this;
    }

    /**
     * isRequired true routes to optionalTransform and false to downsample. Either way
     * transformationRequired ends up true on the returned object, which is a clone when autoClone
     * is on.
     */
    public final BaseRequestOptions transform(DownsampleStrategy downsampleStrategy, TransformationOption transformationOption, boolean isRequired) {
        BaseRequestOptions result;
        if (isRequired) {
            result = optionalTransform(downsampleStrategy, transformationOption);
        } else {
            result = downsample(downsampleStrategy, transformationOption);
        }
        result.transformationRequired = true;
        return result;
    }

    public final void checkLocked() {
        if (this.locked) {
            throw new IllegalStateException("You cannot modify locked T, consider clone()");
        }
    }

    public final BaseRequestOptions setSignature(Key key) {
        if (this.autoClone) {
            return clone().setSignature(key);
        }
        this.signature = key;
        this.flags |= 1024;
        checkLocked();
        return this;
    }

    public final BaseRequestOptions dontAnimate() {
        if (this.autoClone) {
            return clone().dontAnimate();
        }
        this.animate = false;
        this.flags |= 256;
        checkLocked();
        return this;
    }

    /**
     * A non-null theme goes into the field with bit 32768 and also into the options as
     * ThemeOption. A null theme clears the bit (-32769 is ~32768) and removes the option.
     */
    public final BaseRequestOptions setTheme(Resources.Theme theme) {
        if (this.autoClone) {
            return clone().setTheme(theme);
        }
        this.theme = theme;
        if (theme != null) {
            this.flags |= 32768;
            return setOption(ThemeOption.OPTION, theme);
        }
        this.flags &= -32769;
        return clearOption(ThemeOption.OPTION);
    }

    /**
     * Bitmap gets the transformation directly, Drawable and BitmapDrawable share one wrapper
     * instance, and GifDrawable gets its own adapter; each entry replaces an earlier one for the
     * same class.
     */
    public final BaseRequestOptions setTransformation(Transformation transformation, boolean isRequired) {
        if (this.autoClone) {
            return clone().setTransformation(transformation, isRequired);
        }
        TransformationWrapper transformationWrapper = new TransformationWrapper(transformation, isRequired);
        putTransformation(Bitmap.class, transformation, isRequired);
        putTransformation(Drawable.class, transformationWrapper, isRequired);
        putTransformation(BitmapDrawable.class, transformationWrapper, isRequired);
        putTransformation(GifDrawable.class, new GifDrawableTransformation(transformation), isRequired);
        checkLocked();
        return this;
    }

    public final BaseRequestOptions optionalTransform(DownsampleStrategy downsampleStrategy, TransformationOption transformationOption) {
        if (this.autoClone) {
            return clone().optionalTransform(downsampleStrategy, transformationOption);
        }
        setOption(DownsampleStrategy.OPTION, downsampleStrategy);
        return setTransformation(transformationOption, true);
    }

    public final BaseRequestOptions putTransformation(Class cls, Transformation transformation, boolean isRequired) {
        if (this.autoClone) {
            return clone().putTransformation(cls, transformation, isRequired);
        }
        Preconditions.checkNotNull(transformation);
        this.transformations.put(cls, transformation);
        int previousFlags = this.flags;
        // 67584 = 65536 + 2048, so bits 2048 and 65536 are always added.
        this.flags = 67584 | previousFlags;
        this.transformationRequired = false;
        if (isRequired) {
            // 198656 = 131072 + 65536 + 2048. A required transformation therefore also sets bit
            // 131072, which apply uses to copy isHardwareAllowed, and sets that field to true.
            this.flags = previousFlags | 198656;
            this.isHardwareAllowed = true;
        }
        checkLocked();
        return this;
    }

    public final BaseRequestOptions setOnlyFromCache() {
        if (this.autoClone) {
            return clone().setOnlyFromCache();
        }
        this.onlyFromCache = true;
        this.flags |= 1048576;
        checkLocked();
        return this;
    }

    /**
     * Built from the fields that isEquivalentTo compares, so equivalent options hash alike. The
     * literal 1.0f, 0, 1 and null inputs are the same for every instance.
     */
    @Override
    public int hashCode() {
        int hash = HashUtils.combine(Float.floatToIntBits(1.0f), 17);
        hash = HashUtils.combineObject(HashUtils.combine(this.placeholderId, hash), null);
        hash = HashUtils.combineObject(HashUtils.combine(0, HashUtils.combineObject(HashUtils.combine(this.errorId, hash), null)), null);
        hash = HashUtils.combine(this.animate ? 1 : 0, hash);
        hash = HashUtils.combine(this.overrideHeight, hash);
        hash = HashUtils.combine(this.overrideWidth, hash);
        hash = HashUtils.combine(0, HashUtils.combine(0, HashUtils.combine(1, HashUtils.combine(this.isHardwareAllowed ? 1 : 0, hash))));
        return HashUtils.combineObject(HashUtils.combineObject(HashUtils.combineObject(HashUtils.combineObject(HashUtils.combineObject(HashUtils.combineObject(HashUtils.combineObject(hash, this.diskCacheStrategy), this.priority), this.options), this.transformations), this.resourceClass), this.signature), this.theme);
    }

    public final boolean isEquivalentTo(BaseRequestOptions baseRequestOptions) {
        // A null argument fails here with NullPointerException.
        baseRequestOptions.getClass();
        // The float comparison is between two constants and always passes. theme goes through
        // bothNullOrEqual because it may be null, while the other object fields are compared by
        // calling equals on this object's values.
        if (Float.compare(1.0f, 1.0f) == 0 && this.placeholderId == baseRequestOptions.placeholderId) {
            if (this.errorId == baseRequestOptions.errorId && this.animate == baseRequestOptions.animate && this.overrideHeight == baseRequestOptions.overrideHeight && this.overrideWidth == baseRequestOptions.overrideWidth && this.isHardwareAllowed == baseRequestOptions.isHardwareAllowed && this.diskCacheStrategy.equals(baseRequestOptions.diskCacheStrategy) && this.priority == baseRequestOptions.priority && this.options.equals(baseRequestOptions.options) && this.transformations.equals(baseRequestOptions.transformations) && this.resourceClass.equals(baseRequestOptions.resourceClass) && this.signature.equals(baseRequestOptions.signature) && HashUtils.bothNullOrEqual(this.theme, baseRequestOptions.theme)) {
                return true;
            }
        }
        return false;
    }
}
