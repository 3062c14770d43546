package p.haeg.ads;

import android.view.ViewGroup;

import com.appharbr.sdk.utils.CachedField;
import com.appharbr.sdk.utils.CachedFieldType;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Follows the field path cached for some identifiers from a new root, without walking the rest of
 * the graph.
 */
public class CacheLookup {

    /**
     * The last field of the path must give a targetClass value. Where a step opens a view group,
     * collection, map or array, each child, element, key or value is tried in turn. The parent is
     * the object that holds the last field for a plain field, else the value that field holds, as
     * ReflectiveFinder.searchFields reports it. extra and flag are not read.
     */
    public static LookupResult lookup(AdIdentifiers adIdentifiers, Class<?> targetClass, Object parent,
                                      FinderCache cache, Object extra, boolean flag) {
        // With no cached path for these identifiers, the result is not found and nothing is
        // walked.
        FieldPathStack<CachedField> path = cache.getCachedFields(adIdentifiers);
        if (path == null) {
            return new LookupResult(null, null);
        }
        // Starts at the first field of the path, read from the given root.
        return follow(path, 0, targetClass, parent);
    }

    private static LookupResult follow(FieldPathStack<CachedField> path, int index, Class<?> targetClass, Object holder) {
        CachedField step = path.get(index);
        Object value = FieldUtils.getFieldValue(holder, step.getField());
        // A null field value ends this branch, and the caller moves on to its next candidate.
        if (value == null) {
            return new LookupResult(null, null);
        }
        boolean last = index == path.size() - 1;
        // Depth first: the first candidate that leads to a match wins, and later ones are not
        // tried.
        for (Object next : open(step, value)) {
            if (next == null) {
                continue;
            }
            if (last) {
                if (targetClass.isInstance(next)) {
                    // For a REGULAR step the parent is the holder of the field. Otherwise it is
                    // the container value, for example the map whose value matched.
                    return new LookupResult(next, step.getType() == CachedFieldType.REGULAR ? holder : value);
                }
            } else {
                LookupResult result = follow(path, index + 1, targetClass, next);
                if (result.isFound()) {
                    return result;
                }
            }
        }
        return new LookupResult(null, null);
    }

    // The objects a step leads to from the value its field holds.
    private static Collection<?> open(CachedField step, Object value) {
        switch (step.getType()) {
            case PROXY:
                // A value that is not a proxy gives nothing to follow.
                return value instanceof Proxy ? Collections.singletonList(Proxy.getInvocationHandler(value)) : Collections.emptyList();
            case CHILD_VIEW:
                List<Object> children = new ArrayList<>();
                if (value instanceof ViewGroup) {
                    for (int i = 0; i < ((ViewGroup) value).getChildCount(); i++) {
                        children.add(((ViewGroup) value).getChildAt(i));
                    }
                }
                return children;
            case COLLECTION:
                // searchFields also records the elements of a map's collection values under the
                // map's field.
                if (value instanceof Map) {
                    List<Object> elements = new ArrayList<>();
                    for (Object mapValue : ((Map<?, ?>) value).values()) {
                        if (mapValue instanceof Collection) {
                            elements.addAll((Collection<?>) mapValue);
                        }
                    }
                    return elements;
                }
                return value instanceof Collection ? new ArrayList<>((Collection<?>) value) : Collections.emptyList();
            case MAP_KEY:
                return value instanceof Map ? new ArrayList<>(((Map<?, ?>) value).keySet()) : Collections.emptyList();
            case MAP_VALUE:
                return value instanceof Map ? new ArrayList<>(((Map<?, ?>) value).values()) : Collections.emptyList();
            case OBJECT_ARRAY:
                return value instanceof Object[] ? Arrays.asList((Object[]) value) : Collections.emptyList();
            case WEAKREFERENCE:
                // A cleared reference gives a null element, which follow skips.
                return value instanceof WeakReference ? Collections.singletonList(((WeakReference<?>) value).get()) : Collections.emptyList();
            case ATOMICREFERENCE:
                return value instanceof AtomicReference ? Collections.singletonList(((AtomicReference<?>) value).get()) : Collections.emptyList();
            default:
                // For any other step type, the field value itself is the only candidate.
                return Collections.singletonList(value);
        }
    }
}
