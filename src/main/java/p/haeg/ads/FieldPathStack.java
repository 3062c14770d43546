package p.haeg.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields a search went through, from the root to the last one pushed.
 */
public class FieldPathStack<T> {
    /**
     * Index 0 is the root; the last element is the most recent push.
     */
    private final List<T> items = new ArrayList<>();

    public void push(T item) {
        items.add(item);
    }

    /**
     * Does nothing when the stack is empty.
     */
    public void pop() {
        if (!items.isEmpty()) {
            items.remove(items.size() - 1);
        }
    }

    public void clear() {
        items.clear();
    }

    public int size() {
        return items.size();
    }

    /**
     * The item at index, counted from the root.
     */
    public T get(int index) {
        // Throws IndexOutOfBoundsException outside 0 to size() - 1.
        return items.get(index);
    }
}
