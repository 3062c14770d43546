/*
 * Keeps a bounded set of recently used keys and evicts the least recently used one; the map values
 * are always empty strings.
 */
package p.haeg.ads;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class VisitedTracker<K> {
    public final Map<K, String> cache;
    public final int maxSize;

    public VisitedTracker(int maxSize) {
        this.maxSize = maxSize;
        // access-ordered map that drops the least recently used key once it grows past maxSize
        this.cache = Collections.synchronizedMap(new LinkedHashMap<K, String>(maxSize, 0.75f, true) {
            @Override
            public boolean removeEldestEntry(Map.Entry<K, String> eldest) {
                return size() > VisitedTracker.this.maxSize;
            }
        });
    }

    public boolean contains(@NonNull K key) {
        try {
            // containsKey does not count as an access, so checking a key does not protect it from
            // eviction; a runtime failure is reported and treated as absent.
            return cache.containsKey(key);
        } catch (NullPointerException | IllegalStateException e) {
            ErrorReporter.report(e);
            return false;
        }
    }

    public void remove(K key) {
        try {
            cache.remove(key);
        } catch (IllegalStateException ignored) {

        }
    }

    public void addAll(K[] keys) {
        // Unlike add, this does not catch exceptions.
        for (K key : keys)
            this.cache.put(key, "");
    }

    public void add(K key) {
        try {
            // Re-adding an existing key makes it the most recent. With maxSize 2, the sequence add
            // a, add b, add a, add c evicts b.
            cache.put(key, "");
        } catch (IllegalStateException ignored) {
        }
    }

    public void clear() {
        cache.clear();
    }
}
