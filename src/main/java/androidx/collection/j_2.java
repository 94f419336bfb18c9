package androidx.collection;

import java.util.HashMap;

// The map that holds option values.
public class j_2 extends HashMap<Object, Object> {
}
