package p.haeg.ads;

import com.appharbr.sdk.utils.CachedField;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The field paths that reached a match, kept per AdIdentifiers. Holds at most maxSize paths and drops
 * the oldest one past that. Paths under the uncacheable identifier are never kept.
 */
public class FinderCache {
    private final Map<AdIdentifiers, FieldPathStack<CachedField>> paths;
    private final AdIdentifiers uncacheable;

    public FinderCache(int maxSize, AdIdentifiers uncacheable) {
        this.uncacheable = uncacheable;
        // Insertion-ordered, so the eldest is the first one cached, not the least used. A put for
        // a key already present does not move it.
        this.paths = Collections.synchronizedMap(new LinkedHashMap<AdIdentifiers, FieldPathStack<CachedField>>() {
            @Override
            protected boolean removeEldestEntry(Map.Entry<AdIdentifiers, FieldPathStack<CachedField>> eldest) {
                // Checked after each put, so the map holds maxSize + 1 for a moment before the
                // eldest goes.
                return size() > maxSize;
            }
        });
    }

    public boolean isCached(AdIdentifiers adIdentifiers) {
        return paths.containsKey(adIdentifiers);
    }

    public void cacheFields(AdIdentifiers adIdentifiers, FieldPathStack<CachedField> fieldPath) {
        // Compared by reference, not by equals.
        if (adIdentifiers != uncacheable) {
            paths.put(adIdentifiers, fieldPath);
        }
    }

    public FieldPathStack<CachedField> getCachedFields(AdIdentifiers adIdentifiers) {
        return paths.get(adIdentifiers);
    }
}
