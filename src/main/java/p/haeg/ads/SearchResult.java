package p.haeg.ads;

/**
 * A match of a reflective search: the value, the field path that reached it, the object it was
 * found in and the depth of that object.
 */
public class SearchResult<T> {
    public final T value;
    public final String path;
    public final Object parent;
    /**
     * Callers may pass the search bound rather than the match's own depth, as ReflectionUtils
     * does.
     */
    public final int depth;

    public SearchResult(T value, String path, Object parent, int depth) {
        this.value = value;
        this.path = path;
        this.parent = parent;
        this.depth = depth;
    }

    public T getValue() {
        return value;
    }
}
