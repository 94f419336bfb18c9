/*
 * Holds only the OptionKey under which the strategy is kept in Options.
 */
package bitmap;

import load.OptionKey;

// How a bitmap is scaled down while it is decoded.
public class DownsampleStrategy {
    public static final OptionKey OPTION = new OptionKey();
}
