package p.haeg.ads;

/**
 * What following a cached field path gave: whether it reached a match, the match, and the object
 * the match was read from.
 */
public class LookupResult {
    private final Object value;
    private final Object parent;

    public LookupResult(Object value, Object parent) {
        this.value = value;
        this.parent = parent;
    }

    public boolean isFound() {
        // Found means a non-null value, so a null match reads as not found.
        return value != null;
    }

    public Object getValue() {
        return value;
    }

    public Object getParent() {
        return parent;
    }
}
