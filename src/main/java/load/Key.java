package load;

// Identifies what a request loads; signatures are keys.
public interface Key {
}
