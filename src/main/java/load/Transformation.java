package load;

// A change applied to a loaded resource.
public interface Transformation {
}
