package load;

import androidx.collection.j_2;

// The option values of a request, keyed by OptionKey.
public final class Options {
    public final j_2 values = new j_2();

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Options && values.equals(((Options) obj).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
