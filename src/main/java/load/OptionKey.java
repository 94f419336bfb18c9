package load;

// The key under which an option value is stored in Options.
public final class OptionKey {
}
