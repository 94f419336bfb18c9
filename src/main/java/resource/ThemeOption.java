/*
 * Holds the key under which setTheme stores the theme and which it removes on null.
 */
package resource;

import load.OptionKey;

// The option under which a request's theme is kept.
public final class ThemeOption {
    public static final OptionKey OPTION = new OptionKey();
}
