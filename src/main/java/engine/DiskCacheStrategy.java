/*
 * Enum with a single disk cache mode, AUTOMATIC.
 */
package engine;

public enum DiskCacheStrategy {
    AUTOMATIC
}
