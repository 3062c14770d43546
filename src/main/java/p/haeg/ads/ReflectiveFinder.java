/*
 * Walks an object graph by reflection, field by field, to find an object of a given class, an
 * object that declares a field with a given name, or an AbstractAdapter with a given provider
 * name. The find* entry points return null for a null root, and some return a root that already
 * matches. Some consult the shared FinderCache keyed by AdIdentifiers; otherwise they start a
 * depth-first recursive walk at depth 0, and when that walk succeeds its field path, built up in a
 * FieldPathStack, is written back into the cache. The recursive searches step into proxy
 * invocation handlers, view children, collection and array elements, map keys and values, and
 * reference wrappers, and stop at the first match, while collectFields keeps going and gathers
 * every match. Each entry point creates its own visited tracker, passes it down every level to
 * prune repeats, and clears it before returning; objects from the two excluded package prefixes
 * never have their field values read.
 */
package p.haeg.ads;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.utils.CachedField;
import com.appharbr.sdk.utils.CachedFieldType;
import com.ironsource.mediationsdk.AbstractAdapter;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * All members are static; apart from the shared cache, each entry point creates its own tracker
 * and path stack, so separate calls never share those.
 */
public class ReflectiveFinder {

	/**
	 * Read through CacheLookup and written by cacheFields in findResult, findWithClasses,
	 * findWithFlag and findFirst, and so also by findOrNull and findAsync. It is built once when
	 * the class is initialized, sized from SdkConfig settings and given AdIdentifiers.defaults().
	 */
	public static final FinderCache cache =
			new FinderCache(SdkConfig.settings.getCacheSize(), AdIdentifiers.defaults());

	@Nullable
	public static <T> T findOrNull(@NonNull AdIdentifiers adIdentifiers, @NonNull Class<T> targetClass, @Nullable Object parentObject, Integer maxDepth) {
		// Delegates with ignoreVisited false, so it keeps findWithFlag's rule that cached
		// identifiers whose lookup misses yield null with no walk.
		return findWithFlag(adIdentifiers, targetClass, parentObject, maxDepth, false);
	}

	/**
	 * Returns the whole SearchResult (value, dotted field path, owning object, depth) rather than
	 * just the value. It has no early return for a root that is itself a targetClass instance, so
	 * only the root's fields are examined, and maxDepth is passed through without the default of
	 * 50 the other entry points apply.
	 */
	@Nullable
	public static <T> SearchResult<T> findResult(@NonNull AdIdentifiers adIdentifiers, @NonNull Class<T> targetClass, @Nullable Object parentObject, Integer maxDepth) {
		if (parentObject == null) {
			return null;
		}

		VisitedTracker<Class<?>> visitedTracker = new VisitedTracker<>(2000);
		FinderCache currentCache = cache;

		if (currentCache.isCached(adIdentifiers)) {
			LookupResult cachedEntry = CacheLookup.lookup(adIdentifiers, targetClass, parentObject,
					currentCache, null, false);
			if (cachedEntry.isFound()) {
				// The cached entry is not returned; the full search below still runs.
				new SearchResult<>(cachedEntry.getValue(), "", cachedEntry.getParent(), currentCache.getCachedFields(adIdentifiers).size());
			}
		}

		// The walk starts with an empty path stack. On success the stack holds the chain of
		// CachedField steps from the root to the match, which cacheFields records under these
		// identifiers.
		FieldPathStack<CachedField> fieldPathStack = new FieldPathStack<>();
		SearchResult<T> result = searchFields(targetClass, parentObject, visitedTracker, new HashSet<>(),
				fieldPathStack, "", maxDepth, 0, false);

		visitedTracker.clear();
		if (result != null) {
			currentCache.cacheFields(adIdentifiers, fieldPathStack);
		}
		return result;
	}

	/**
	 * Runs findFirst, with its cache use and default depth, inside a SupplierTask on the
	 * AsyncExecutor instance; the result is handed to callback instead of being returned.
	 */
	public static <T> void findAsync(@NonNull AdIdentifiers adIdentifiers,
									 @NonNull Class<T> targetClass,
									 @Nullable Object parentObject,
									 Integer maxDepth,
									 @NonNull ResultCallback<T> callback) {
		SupplierTask<T> supplierTask = new SupplierTask<>(
				() -> findFirst(adIdentifiers, targetClass, parentObject, maxDepth)
		);
		AsyncExecutor.getInstance().execute(supplierTask, callback);
	}

	/**
	 * Follows the same flow as findFirst, plus ignoredClasses: these are put into the visited
	 * tracker before the walk, so any field value of one of those classes is skipped as if already
	 * visited.
	 */
	@Nullable
	public static <T> T findWithClasses(AdIdentifiers adIdentifiers, @NonNull Class<T> targetClass, @Nullable Object parentObject, Class<?>[] ignoredClasses, Integer maxDepth) {
		if (parentObject == null) {
			return null;
		}
		// A root that already matches is returned as is, before the cache or ignoredClasses are
		// involved, and nothing is cached for it.
		if (targetClass.isInstance(parentObject)) {
			return (T) parentObject;
		}
		VisitedTracker<Class<?>> visitedTracker = new VisitedTracker<>(2000);
		FinderCache currentCache = ReflectiveFinder.cache;
		if (currentCache.isCached(adIdentifiers)) {
			LookupResult cacheEntry = CacheLookup.lookup(adIdentifiers, targetClass, parentObject, currentCache, null, false);
			if (cacheEntry.isFound()) {
				return (T) cacheEntry.getValue();
			}
		}
		// Added only after the cache lookup, so ignoredClasses have no effect on a cached hit.
		visitedTracker.addAll(ignoredClasses);
		FieldPathStack<CachedField> fieldPathStack = new FieldPathStack<>();
		SearchResult<T> result = searchFields(targetClass, parentObject, visitedTracker, new HashSet<>(), fieldPathStack, "", maxDepth != null ? maxDepth : 50, 0, false);
		visitedTracker.clear();
		if (result != null) {
			currentCache.cacheFields(adIdentifiers, fieldPathStack);
			return result.getValue();
		}
		return null;
	}

	/**
	 * Unlike findFirst, maxDepth gets no default, and ignoreVisited lets the root's own fields
	 * bypass the visited filter.
	 */
	@Nullable
	public static <T> T findWithFlag(@NonNull AdIdentifiers adIdentifiers, @NonNull Class<T> targetClass, @Nullable Object parentObject, Integer maxDepth, boolean ignoreVisited) {
		if (parentObject == null) {
			return null;
		}

		if (targetClass.isInstance(parentObject)) {
			return (T) parentObject;
		}
		VisitedTracker<Class<?>> visitedTracker = new VisitedTracker<>(2000);
		FinderCache currentCache = cache;
		// A walk runs only for identifiers that are not cached yet. If they are cached and
		// CacheLookup misses, neither branch returns a value, and the method falls through to null
		// without searching.
		if (currentCache.isCached(adIdentifiers)) {
			LookupResult cacheEntry = CacheLookup.lookup(adIdentifiers, targetClass, parentObject, currentCache, null, false);
			if (cacheEntry.isFound()) {
				return (T) cacheEntry.getValue();
			}
		} else {
			FieldPathStack<CachedField> fieldPathStack = new FieldPathStack<>();
			// ignoreVisited holds for the top level only. Nested calls always pass false.
			SearchResult<T> searchResult = searchFields(targetClass, parentObject, visitedTracker, new HashSet<>(), fieldPathStack, "", maxDepth, 0, ignoreVisited);
			visitedTracker.clear();
			if (searchResult != null) {
				currentCache.cacheFields(adIdentifiers, fieldPathStack);
				return searchResult.getValue();
			}
		}
		return null;
	}

	/**
	 * Cache first, then a full walk whose successful path is stored for the next call with the
	 * same identifiers. A null maxDepth falls back to 50 levels.
	 */
	@Nullable
	public static <T> T findFirst(@NonNull AdIdentifiers adIdentifiers, @NonNull Class<T> targetClass, @Nullable Object parentObject, Integer maxDepth) {
		if (parentObject == null) {
			return null;
		}

		// The self-match return comes before the cache check, so a root that matches is never
		// looked up or stored.
		if (targetClass.isInstance(parentObject)) {
			return (T) parentObject;
		}

		VisitedTracker<Class<?>> visitedTracker = new VisitedTracker<>(2000);
		FinderCache currentCache = ReflectiveFinder.cache;
		if (currentCache.isCached(adIdentifiers)) {
			LookupResult cacheEntry = CacheLookup.lookup(adIdentifiers, targetClass, parentObject, currentCache, null, false);
			if (cacheEntry.isFound()) {
				return (T) cacheEntry.getValue();
			}
		}
		FieldPathStack<CachedField> fieldPathStack = new FieldPathStack<>();
		SearchResult<T> result = searchFields(targetClass, parentObject, visitedTracker, new HashSet<>(), fieldPathStack, "", maxDepth != null ? maxDepth : 50, 0, false);
		visitedTracker.clear();
		// On a miss the cache is left unchanged, so the next call with the same identifiers walks
		// the graph again.
		if (result != null) {
			currentCache.cacheFields(adIdentifiers, fieldPathStack);
			return result.getValue();
		}
		return null;
	}

	/**
	 * Depth-first, first-match search through parent's fields. Each non-null field value goes
	 * through the filters in order, then a direct targetClass test, proxy, view children,
	 * collection, map, array, WeakReference or AtomicReference handling, and finally a walk of the
	 * value's own fields. Each descent pushes a CachedField tagged with how that step was taken,
	 * and every level that fails pops one entry on its way out, so on success the stack holds the
	 * root-to-match path. pathTrace grows by a dot and the field name per level, for example ""
	 * then ".mView" then ".mView.mAd".
	 */
	@Nullable
	public static <T> SearchResult<T> searchFields(
			@NonNull Class<T> targetClass,
			@NonNull Object parent,
			@NonNull VisitedTracker<Class<?>> visited,
			@NonNull HashSet<Class<?>> selectedClasses,
			@NonNull FieldPathStack<CachedField> fieldPathStack,
			@NonNull String pathTrace,
			int maxDepth,
			int currentDepth,
			boolean ignoreVisited) {

		Object value;

		// Depth limit: with maxDepth 2, the fields of objects at depths 0, 1 and 2 are read, and
		// the call for a depth-3 object ends here. Its class is taken back out of visited so it
		// can still be searched when reached by a shorter route, and the pop drops the entry the
		// caller pushed for this step.
		if (currentDepth > maxDepth) {
			visited.remove(parent.getClass());
			fieldPathStack.pop();
			return null;
		}
		// Objects from these two package prefixes are not entered: their field values are never
		// read and the caller's pushed entry is dropped.
		if (parent.getClass().getPackage() != null && (parent.getClass().getPackage().getName().startsWith("com.appharbr") || parent.getClass().getPackage().getName().startsWith("p.haeg.w"))) {
			fieldPathStack.pop();
			return null;
		}
		// An object with no fields to inspect ends this branch; FieldUtils decides which fields
		// count, using a filter chosen from the current depth.
		Field[] declaredFields = FieldUtils.getFields(parent, true, FieldUtils.getFieldFilter(currentDepth));
		if (declaredFields.length < 1) {
			fieldPathStack.pop();
			return null;
		}
		for (Field field : declaredFields) {
			value = FieldUtils.getFieldValue(parent, field);
			// Nulls, enum constants and values that AdUtils.isIgnored rejects are dropped before
			// the match test, so they are never returned even when they are targetClass instances.
			if (value == null || value.getClass().isEnum() || AdUtils.isIgnored(value)) {
				continue;
			}
			// visited holds classes, not instances: once any object of a class has been descended
			// into, later field values of that class are skipped anywhere else in this walk.
			try {
				// Skipped when its class was already seen, unless the class is in selectedClasses
				// or this level runs with ignoreVisited.
				if (!ignoreVisited && visited.contains(value.getClass()) && !selectedClasses.contains(value.getClass())) {
					continue;
				}
				// Applied after the visited check and before matching; a value that shouldSkip
				// rejects is neither returned nor entered.
				if (FieldUtils.shouldSkip(value)) {
					continue;
				}
				// A direct match records a REGULAR step and returns the object that owns the field
				// as the result's parent, together with the current depth.
				if (targetClass.isInstance(value)) {
					fieldPathStack.push(new CachedField(field, CachedFieldType.REGULAR));
					return new SearchResult<>((T) value, pathTrace + "." + field.getName(), parent, currentDepth);
				}
				// A Proxy instance is searched through its InvocationHandler rather than through
				// its own fields, and the handler's class is not added to visited.
				if (value instanceof Proxy) {
					Object proxyHandler = Proxy.getInvocationHandler(value);
					fieldPathStack.push(new CachedField(field, CachedFieldType.PROXY));
					SearchResult<T> result = searchFields(targetClass, proxyHandler, visited, selectedClasses, fieldPathStack, pathTrace + "." + field.getName(), maxDepth, currentDepth + 1, false);
					if (result != null) {
						return result;
					}
				} else {
					// Children are tried in index order. Each one gets a CHILD_VIEW entry before
					// the instance test, and a matching child is returned with the ViewGroup as
					// its parent. If no child matches, the ViewGroup continues below: it is not a
					// Collection, Map or array, so it reaches the final else and its own fields
					// are walked too.
					if (value instanceof ViewGroup) {
						ViewGroup viewGroup = (ViewGroup) value;
						if (viewGroup.getChildCount() > 0) {
							for (int i = 0; i < viewGroup.getChildCount(); i++) {
								View child = viewGroup.getChildAt(i);
								// Child classes are not added to visited here, so sibling views of
								// the same class are each searched.
								if (child != null) {
									fieldPathStack.push(new CachedField(field, CachedFieldType.CHILD_VIEW));
									if (targetClass.isInstance(child)) {
										return new SearchResult<>((T) child, pathTrace + "." + field.getName(), viewGroup, currentDepth);
									}
									SearchResult<T> result = searchFields(targetClass, child, visited, selectedClasses, fieldPathStack, pathTrace + "." + field.getName(), maxDepth, currentDepth + 1, false);
									if (result != null) {
										return result;
									}
								}
							}
						}
					}
					// Empty collections are skipped. Otherwise elements are tried in iteration
					// order, and each non-null, non-ignored element that does not match has its
					// class marked visited before it is entered. Elements themselves are not
					// checked against visited.
					if (value instanceof Collection) {
						if (((Collection<?>) value).isEmpty()) {
							continue;
						}
						for (Object element : (Collection<?>) value) {
							if (targetClass.isInstance(element)) {
								fieldPathStack.push(new CachedField(field, CachedFieldType.COLLECTION));
								return new SearchResult<>((T) element, pathTrace + "." + field.getName(), value, currentDepth);
							} else if (element != null && !AdUtils.isIgnored(element)) {
								visited.add(element.getClass());
								fieldPathStack.push(new CachedField(field, CachedFieldType.COLLECTION));
								SearchResult<T> result = searchFields(targetClass, element, visited, selectedClasses, fieldPathStack, pathTrace + "." + field.getName(), maxDepth, currentDepth + 1, false);
								if (result != null) {
									return result;
								}
							}
						}
					} else if (value instanceof Map) {
						// Each entry tries its key first, as a MAP_KEY step, then its value: a
						// value that matches is a MAP_VALUE step, a collection value has its
						// elements tried as COLLECTION steps, and any other value is entered as
						// MAP_VALUE. A key that does not match does not stop its value from being
						// tried, and the map itself is the parent of any match found in it.
						for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
							if (targetClass.isInstance(entry.getKey())) {
								fieldPathStack.push(new CachedField(field, CachedFieldType.MAP_KEY));
								return new SearchResult<>((T) entry.getKey(), pathTrace + "." + field.getName(), value, currentDepth);
							} else if (entry.getKey() != null && !AdUtils.isIgnored(entry.getKey())) {
								visited.add(entry.getKey().getClass());
								fieldPathStack.push(new CachedField(field, CachedFieldType.MAP_KEY));
								SearchResult<T> result = searchFields(targetClass, entry.getKey(), visited, selectedClasses, fieldPathStack, pathTrace + "." + field.getName(), maxDepth, currentDepth + 1, false);
								if (result != null) {
									return result;
								}
							}
							if (entry.getValue() == null) {
								continue;
							}
							if (AdUtils.isIgnored(entry.getValue())) {
								continue;
							}
							if (targetClass.isInstance(entry.getValue())) {
								fieldPathStack.push(new CachedField(field, CachedFieldType.MAP_VALUE));
								return new SearchResult<>((T) entry.getValue(), pathTrace + "." + field.getName(), value, currentDepth);
							} else if (entry.getValue() instanceof Collection) {
								if (((Collection<?>) entry.getValue()).isEmpty()) {
									continue;
								}
								for (Object valueElement : ((Collection<?>) entry.getValue())) {
									if (targetClass.isInstance(valueElement)) {
										fieldPathStack.push(new CachedField(field, CachedFieldType.COLLECTION));
										return new SearchResult<>((T) valueElement, pathTrace + "." + field.getName(), value, currentDepth);
									} else if (valueElement != null && !AdUtils.isIgnored(valueElement)) {
										visited.add(valueElement.getClass());
										fieldPathStack.push(new CachedField(field, CachedFieldType.COLLECTION));
										SearchResult<T> result = searchFields(targetClass, valueElement, visited, selectedClasses, fieldPathStack, pathTrace + "." + field.getName(), maxDepth, currentDepth + 1, false);
										if (result != null) {
											return result;
										}
									}
								}
								// An entry whose value is a collection ends after its elements;
								// the collection object itself is not entered.
								continue;
							}
							visited.add(entry.getValue().getClass());
							fieldPathStack.push(new CachedField(field, CachedFieldType.MAP_VALUE));
							SearchResult<T> result = searchFields(targetClass, entry.getValue(), visited, selectedClasses, fieldPathStack, pathTrace + "." + field.getName(), maxDepth, currentDepth + 1, false);
							if (result != null) {
								return result;
							}
						}
						// A map finishes the field here, so the map object's own fields are never
						// walked; arrays below end the same way.
						continue;
					} else if (value instanceof Object[]) {
						if (((Object[]) value).length < 1) {
							continue;
						}
						// Array elements follow the collection rules, except that enum elements
						// are dropped where collections drop AdUtils-ignored ones.
						for (Object arrayElement : (Object[]) value) {
							if (targetClass.isInstance(arrayElement)) {
								fieldPathStack.push(new CachedField(field, CachedFieldType.OBJECT_ARRAY));
								return new SearchResult<>((T) arrayElement, pathTrace + "." + field.getName(), value, currentDepth);
							} else if (arrayElement != null && !arrayElement.getClass().isEnum()) {
								visited.add(arrayElement.getClass());
								fieldPathStack.push(new CachedField(field, CachedFieldType.OBJECT_ARRAY));
								SearchResult<T> result = searchFields(targetClass, arrayElement, visited, selectedClasses, fieldPathStack, pathTrace + "." + field.getName(), maxDepth, currentDepth + 1, false);
								if (result != null) {
									return result;
								}
							}
						}
						continue;
					} else if (value instanceof WeakReference && targetClass.isInstance(((WeakReference<?>) value).get())) {
						// Reached only when the referent already matches. A WeakReference whose
						// referent does not match falls to the else branch below and is walked as
						// an ordinary object.
						fieldPathStack.push(new CachedField(field, CachedFieldType.WEAKREFERENCE));
						return new SearchResult<>((T) ((WeakReference<?>) value).get(), pathTrace + "." + field.getName(), value, currentDepth);
					} else {
						// An AtomicReference holding a match is unwrapped; one that does not is
						// treated like every other value not handled above.
						if (value instanceof AtomicReference) {
							if (targetClass.isInstance(((AtomicReference<?>) value).get())) {
								fieldPathStack.push(new CachedField(field, CachedFieldType.ATOMICREFERENCE));
								return new SearchResult<>((T) ((AtomicReference<?>) value).get(), pathTrace + "." + field.getName(), value, currentDepth);
							}
						}
						// The class is marked visited before the value is entered, so the same
						// class found in another field at any depth is skipped.
						visited.add(value.getClass());
						fieldPathStack.push(new CachedField(field, CachedFieldType.REGULAR));
						SearchResult<T> result = searchFields(targetClass, value, visited, selectedClasses, fieldPathStack, pathTrace + "." + field.getName(), maxDepth, currentDepth + 1, false);
						if (result != null) {
							return result;
						}
					}
				}
			} catch (Exception ex) {
				// A failure on one field is reported and the loop moves on to the next field;
				// OutOfMemoryError is handled the same way.
				ErrorReporter.report(ex);
			} catch (OutOfMemoryError ex) {
				ErrorReporter.report(ex);
			}
		}
		// Every field was tried without a match, so the entry the caller pushed for reaching this
		// object is removed.
		fieldPathStack.pop();

		return null;
	}

	/**
	 * Returns the object that declares a field with exactly this name, not that field's value,
	 * searching depth-first from parentObject; a null maxDepth means 50. The root's own fields are
	 * checked first, and nothing is cached.
	 */
	@Nullable
	public static Object findByName(@NonNull String name, @Nullable Object parentObject, Integer maxDepth) {
		if (parentObject == null) {
			return null;
		}

		VisitedTracker<Class<?>> visitedTracker = new VisitedTracker<>(2000);

		SearchResult<Object> result =
				searchByName(name, parentObject, visitedTracker, new HashSet<>(), "", maxDepth != null ? maxDepth : 50, 0, false);
		visitedTracker.clear();
		if(result != null) {
			return result.getValue();
		}

		return null;
	}

	/**
	 * Same walk shape as searchFields, with fewer cases: no view children, no reference
	 * unwrapping, no enum or AdUtils filtering, and no path stack. The name test runs before the
	 * visited filter, so a matching name wins even if the value's class was seen, but a field
	 * whose value is null is skipped first and can never match. Example: name "listener" on an
	 * object whose listener field is set returns that object, with pathTrace ".listener".
	 */
	@Nullable
	public static SearchResult<Object> searchByName(@NonNull String name,
								 @NonNull Object parent,
								 @NonNull VisitedTracker<Class<?>> visited,
								 @NonNull HashSet<Class<?>> selectedClasses,
								 @NonNull String pathTrace,
								 int maxDepth,
								 int currentDepth,
								 boolean ignoreVisited) {

		Object value;
		// At the depth limit the class is only un-marked, since there is no path stack to pop.
		if (currentDepth > maxDepth) {
			visited.remove(parent.getClass());
			return null;
		}
		if (parent.getClass().getPackage() != null && (parent.getClass().getPackage().getName().startsWith("com.appharbr") || parent.getClass().getPackage().getName().startsWith("p.haeg.w"))) {
			return null;
		}

		Field[] declaredFields = FieldUtils.getFields(parent, false, FieldUtils.getFieldFilter(currentDepth));
		if (declaredFields.length < 1) {
			return null;
		}
		for (Field field : declaredFields) {
			value = FieldUtils.getFieldValue(parent, field);
			if (value == null) continue;
			try {
				if(name.equals(field.getName())) {
					return new SearchResult<>(parent, pathTrace + "." + field.getName(), parent, currentDepth);
				}
				if (!ignoreVisited && visited.contains(value.getClass()) && !selectedClasses.contains(value.getClass())) {
					continue;
				}

				if(FieldUtils.shouldSkip(value)) {
					continue;
				}

				if (value instanceof Proxy) {
					Object proxyHandler = Proxy.getInvocationHandler(value);
					SearchResult<Object> result = searchByName(name, proxyHandler, visited, selectedClasses, pathTrace + "." + field.getName(), maxDepth, currentDepth + 1, false);
					if (result != null) {
						return result;
					}
				} else if(value instanceof Collection) {
					if (((Collection<?>) value).isEmpty()) {
						continue;
					}
					for(Object element : (Collection<?>) value) {
						if(element == null) continue;
						visited.add(element.getClass());
						SearchResult<Object> result = searchByName(name, element, visited, selectedClasses, pathTrace + "." + field.getName(), maxDepth, currentDepth + 1, false);
						if (result != null) {
							return result;
						}
					}
				} else if(value instanceof Map) {
					// A null key skips the whole entry, so its value is not searched either.
					for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
						if(entry.getKey() == null) continue;
						visited.add(entry.getKey().getClass());
						SearchResult<Object> result = searchByName(name, entry.getKey(), visited, selectedClasses, pathTrace + "." + field.getName(), maxDepth, currentDepth + 1, false);
						if (result != null) {
							return result;
						}
						if(entry.getValue() == null) continue;
						visited.add(entry.getValue().getClass());
						result = searchByName(name, entry.getValue(), visited, selectedClasses, pathTrace + "." + field.getName(), maxDepth, currentDepth + 1, false);
						if (result != null) {
							return result;
						}
					}
				} else if(value instanceof Object[]) {
					if (((Object[]) value).length < 1) {
						continue;
					}
					// Unlike searchFields, enum elements are not filtered out here.
					for(Object element : (Object[]) value) {
						if (element != null) {
							visited.add(element.getClass());
							SearchResult<Object> result = searchByName(name, element, visited, selectedClasses, pathTrace + "." + field.getName(), maxDepth, currentDepth + 1, false);
							if (result != null) {
								return result;
							}
						}
					}
				}
				else {
					// Everything else, including ViewGroups and reference wrappers, is marked
					// visited by class and walked through its fields.
					visited.add(value.getClass());
					SearchResult<Object> result = searchByName(name, value, visited, selectedClasses, pathTrace + "." + field.getName(), maxDepth, currentDepth + 1, false);
					if (result != null) {
						return result;
					}
				}
			} catch (Exception ex) {
				ErrorReporter.report(ex);
			} catch (OutOfMemoryError ex) {
				ErrorReporter.report(ex);
			}
		}

		return null;
	}

	/**
	 * Collects every match up to maxDepth, in the order found, instead of stopping at the first. An
	 * IllegalAccessException yields an empty set rather than a partial one.
	 */
	@NonNull
	public static <T> Set<T> collectMatches(@NonNull Class<T> cls,
											@NonNull Object parent,
											int maxDepth) {
		// This tracker is passed to collectFields, which mostly adds the objects themselves rather
		// than their classes.
		VisitedTracker<Object> visited = new VisitedTracker<>(2000);
		Set<T> matches;
		try {
			// The LinkedHashSet keeps matches in discovery order and drops duplicates;
			// collectFields fills it in place.
			matches = collectFields(cls, parent, visited, new LinkedHashSet<>(), 0, maxDepth);
		} catch (IllegalAccessException e) {
			return new HashSet<>();
		} finally {
			// Runs on both the normal return and the IllegalAccessException return.
			visited.clear();
		}
		return matches;
	}

	/**
	 * Does not stop at a match: every match goes into the shared matchingObjects set and the loop
	 * continues. The recursive calls' return values are ignored because they return that same set.
	 * Collections, maps and arrays with more than 30 entries are marked visited and not examined
	 * at all.
	 */
	@NonNull
	public static <T> Set<T> collectFields(@NonNull Class<T> adViewClass,
										   @NonNull Object parent,
										   @NonNull VisitedTracker<Object> visited,
										   @NonNull HashSet<T> matchingObjects,
										   int currentDepth,
										   int maxDepth) throws IllegalAccessException {
		// Past the depth limit the set is returned unchanged. The package check comes after the
		// fields are fetched but before any of their values is read.
		if (currentDepth > maxDepth) {
			return matchingObjects;
		}
		Object value;
		Field[] declaredFields =
				FieldUtils.getFields(parent, true, FieldUtils.getFieldFilter(currentDepth));
		if (declaredFields.length < 1) {
			return matchingObjects;
		}
		if (parent.getClass().getPackage() != null && (parent.getClass().getPackage().getName().startsWith("com.appharbr") || parent.getClass().getPackage().getName().startsWith("p.haeg.w"))) {
			return matchingObjects;
		}

		for (Field declaredField : declaredFields) {
			value = FieldUtils.getFieldValue(parent, declaredField);
			if (value == null) {
				continue;
			}
			try {
				// Only field values are checked against visited; elements taken from collections,
				// maps and arrays below are entered without this check.
				if(visited.contains(value)) {
					continue;
				}
				if (AdUtils.isIgnored(value)) {
					continue;
				}
				if (FieldUtils.shouldSkip(value)) {
					continue;
				}
				// A match is recorded and marked visited, but its fields are not walked from here.
				if (adViewClass.isInstance(value)) {
					visited.add(value);
					matchingObjects.add((T) value);
				} else if (value instanceof Proxy) {
					Object proxyHandler = Proxy.getInvocationHandler(value);
					collectFields(adViewClass, proxyHandler, visited, matchingObjects, currentDepth + 1, maxDepth);
				} else {
					// View children are only tested for a match, never entered. The ViewGroup then
					// falls through to the final else, where its own fields are walked.
					if (value instanceof ViewGroup) {
						ViewGroup viewGroup = (ViewGroup) value;
						if (viewGroup.getChildCount() > 0) {
							for (int i = 0; i < viewGroup.getChildCount(); i++) {
								View child = viewGroup.getChildAt(i);
								if (adViewClass.isInstance(child)) {
									visited.add(child);
									matchingObjects.add((T) child);
								}
							}
						}
					}
					// Example: a list of 31 elements is marked visited and skipped, a list of 30
					// is scanned, and an empty list loops zero times.
					if (value instanceof Collection) {
						if (((Collection<?>) value).size() > 30) {
							visited.add(value);
							continue;
						}
						for (Object element : (Collection<?>) value) {
							if (adViewClass.isInstance(element)) {
								visited.add(element);
								matchingObjects.add((T) element);
							} else if (element != null) {
								if (AdUtils.isIgnored(element)) {
									continue;
								}
								visited.add(element);
								collectFields(adViewClass, element, visited, matchingObjects, currentDepth + 1, maxDepth);
							}
						}
					} else if (value instanceof Map) {
						// The same limit of 30 applies to maps. Unlike searchFields, a key that
						// matches does not end the entry, so its value is still checked.
						if (((Map<?, ?>) value).size() > 30) {
							visited.add(value);
							continue;
						}
						for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
							if (adViewClass.isInstance(entry.getKey())) {
								visited.add(entry.getKey());
								matchingObjects.add((T) entry.getKey());
							} else if (entry.getKey() != null && !AdUtils.isIgnored(entry.getKey())) {
								visited.add(entry.getKey());
								collectFields(adViewClass, entry.getKey(), visited, matchingObjects, currentDepth + 1, maxDepth);
							}
							if (entry.getValue() == null || AdUtils.isIgnored(entry.getValue())) {
								continue;
							}
							if (adViewClass.isInstance(entry.getValue())) {
								visited.add(entry.getValue());
								matchingObjects.add((T) entry.getValue());
							} else if (entry.getValue() instanceof Collection) {
								if (((Collection<?>) entry.getValue()).isEmpty()) {
									continue;
								}
								for (Object valueElement : ((Collection<?>) entry.getValue())) {
									if (adViewClass.isInstance(valueElement)) {
										visited.add(valueElement);
										matchingObjects.add((T) valueElement);
									} else if (valueElement != null) {
										if (AdUtils.isIgnored(valueElement)) {
											continue;
										}
										visited.add(valueElement);
										collectFields(adViewClass, valueElement, visited, matchingObjects, currentDepth + 1, maxDepth);
									}
								}
							} else if (entry.getValue() == null) {
								continue;
							} else {
								visited.add(entry.getValue());
								collectFields(adViewClass, entry.getValue(), visited, matchingObjects, currentDepth + 1, maxDepth);
							}
						}
					} else if (value instanceof Object[]) {
						// Arrays of more than 30 elements are marked and skipped, empty arrays are
						// passed over, and arrays of 1 to 30 are scanned with enum elements
						// dropped.
						if (((Object[]) value).length > 30) {
							visited.add(value);
						} else {
							if (((Object[]) value).length >= 1) {
								for (Object arrayElement : (Object[]) value) {
									if (adViewClass.isInstance(arrayElement)) {
										visited.add(arrayElement);
										matchingObjects.add((T) arrayElement);
									} else if (arrayElement != null) {
										if (arrayElement.getClass().isEnum()) {
											continue;
										}
										visited.add(arrayElement);
										collectFields(adViewClass, arrayElement, visited, matchingObjects, currentDepth + 1, maxDepth);
									}
								}
							}
						}
					} else if (value instanceof WeakReference && adViewClass.isInstance(((WeakReference<?>) value).get())) {
						// Only referents that match are taken; a WeakReference or AtomicReference
						// holding anything else is handled as an ordinary object below.
						visited.add(((WeakReference<?>) value).get());
						matchingObjects.add((T) ((WeakReference<?>) value).get());
					} else if (value instanceof AtomicReference && adViewClass.isInstance(((AtomicReference<?>) value).get())) {
						visited.add(((AtomicReference<?>) value).get());
						matchingObjects.add((T) ((AtomicReference<?>) value).get());
					} else {
						// Unlike the other branches, this one records the value's class in visited
						// rather than the value itself.
						visited.add(value.getClass());
						collectFields(adViewClass, value, visited, matchingObjects, currentDepth + 1, maxDepth);
					}
				}
			} catch (Exception ex) {
				// Failures are reported per field and the scan goes on, so the set holds whatever
				// was collected before and after the failure.
				ErrorReporter.report(ex);
			} catch (OutOfMemoryError ex) {
				ErrorReporter.report(ex);
			}
		}

		return matchingObjects;
	}

	/**
	 * Async form of findByClass: no cache is read or written, and the result is handed to callback
	 * from the AsyncExecutor task.
	 */
	public static <T> void findAsyncByClass(@NonNull Class<T> targetClass,
											@Nullable Object parentObject,
											Integer maxDepth,
											@NonNull ResultCallback<T> callback) {
		SupplierTask<T> supplierTask = new SupplierTask<>(
				() -> findByClass(targetClass, parentObject, maxDepth)
		);
		AsyncExecutor.getInstance().execute(supplierTask, callback);
	}

	@Nullable
	public static <T> T findByClass(@NonNull Class<T> targetClass, @Nullable Object parentObject, Integer maxDepth) {
		return findByClassFlag(targetClass, parentObject, maxDepth, false);
	}

	/**
	 * Cache-free counterpart of findWithFlag: a root that matches is returned at once; otherwise
	 * searchFields runs with a default depth of 50.
	 */
	@Nullable
	public static <T> T findByClassFlag(@NonNull Class<T> targetClass, @Nullable Object parentObject, Integer maxDepth, boolean ignoreVisited) {
		if (parentObject == null) {
			return null;
		}
		if (targetClass.isInstance(parentObject)) {
			return (T) parentObject;
		}
		VisitedTracker<Class<?>> tracker = new VisitedTracker<>(2000);
		// The path stack is created inline and discarded, so nothing from this walk is stored.
		SearchResult<T> result = searchFields(targetClass, parentObject, tracker, new HashSet<>(), new FieldPathStack<>(), "", maxDepth != null ? maxDepth : 50, 0, ignoreVisited);
		tracker.clear();
		if (result != null) {
			return result.getValue();
		}
		return null;
	}

	/**
	 * Looks for an AbstractAdapter whose getProviderName() equals providerName. Only the root's
	 * fields are searched, not the root itself. The path stack is cleared at the end and nothing
	 * is cached, so the caller gets only the SearchResult with its dotted path.
	 */
	@Nullable
	public static SearchResult<AbstractAdapter> findAdapter(@Nullable Object target, String providerName, int maxDepth) {
		if (target == null) {
			return null;
		}
		VisitedTracker<Object> visitedTracker = new VisitedTracker<>(2000);
		FieldPathStack<CachedField> fieldPathStack = new FieldPathStack<>();
		SearchResult<AbstractAdapter> result = searchAdapter(target, visitedTracker, new HashSet<>(), fieldPathStack, "", maxDepth, 0, false, providerName);
		visitedTracker.clear();
		fieldPathStack.clear();
		return result;
	}

	/**
	 * Mirrors searchFields, with the match test replaced by an AbstractAdapter type check plus
	 * provider-name equality. visitedTracker holds objects rather than classes, and values whose
	 * class is in fieldTypesSet bypass it; findAdapter passes that set empty. Example: with
	 * providerName "X", a list holding adapters for "Y" and then "X" passes over the first without
	 * entering it and returns the second, with the list as parent.
	 */
	@Nullable
	public static SearchResult<AbstractAdapter> searchAdapter(@NonNull Object parentObject,
															  @NonNull VisitedTracker<Object> visitedTracker,
															  @NonNull HashSet<Class<?>> fieldTypesSet,
															  @NonNull FieldPathStack<CachedField> fieldPathStack,
															  @NonNull String parentFieldChain,
															  int maxDepth,
															  int currentDepth,
															  boolean ignoreVisited, String providerName) {
		Object fieldContent;

		// At the depth limit this object, not its class, is un-marked, and the caller's path entry
		// is dropped.
		if (currentDepth > maxDepth) {
			visitedTracker.remove(parentObject);
			fieldPathStack.pop();
			return null;
		}
		if (parentObject.getClass().getPackage() != null && (parentObject.getClass().getPackage().getName().startsWith("com.appharbr") || parentObject.getClass().getPackage().getName().startsWith("p.haeg.w"))) {
			fieldPathStack.pop();
			return null;
		}
		Field[] declaredFields =
				FieldUtils.getFields(parentObject, true, FieldUtils.getFieldFilter(currentDepth));
		if (declaredFields.length < 1) {
			fieldPathStack.pop();
			return null;
		}
		for (Field field : declaredFields) {
			fieldContent = FieldUtils.getFieldValue(parentObject, field);
			if (fieldContent == null || fieldContent.getClass().isEnum() || AdUtils.isIgnored(fieldContent)) {
				continue;
			}
			try {
				if (!ignoreVisited && visitedTracker.contains(fieldContent) && !fieldTypesSet.contains(fieldContent.getClass())) {
					continue;
				}
				if (FieldUtils.shouldSkip(fieldContent)) {
					continue;
				}
				// An adapter for another provider ends this field: it is neither returned nor
				// entered.
				if (fieldContent instanceof AbstractAdapter) {
					if (((AbstractAdapter) fieldContent).getProviderName().equals(providerName)) {
						fieldPathStack.push(new CachedField(field, CachedFieldType.REGULAR));
						return new SearchResult<>((AbstractAdapter) fieldContent, parentFieldChain + "." + field.getName(), fieldContent, currentDepth);
					}
				} else if (fieldContent instanceof Proxy) {
					Object proxyHandler = Proxy.getInvocationHandler(fieldContent);
					fieldPathStack.push(new CachedField(field, CachedFieldType.PROXY));
					SearchResult<AbstractAdapter> result = searchAdapter(proxyHandler, visitedTracker, fieldTypesSet, fieldPathStack, parentFieldChain + "." + field.getName(), maxDepth, currentDepth + 1, false, providerName);
					if (result != null) {
						return result;
					}
				} else if (fieldContent instanceof ViewGroup) {
					// ViewGroups are never entered, neither through their children nor through
					// their fields.
					continue;
				} else if (fieldContent instanceof Collection) {
					if (((Collection<?>) fieldContent).isEmpty()) {
						continue;
					}
					for (Object element : (Collection<?>) fieldContent) {
						if (element instanceof AbstractAdapter) {
							if (((AbstractAdapter) element).getProviderName().equals(providerName)) {
								fieldPathStack.push(new CachedField(field, CachedFieldType.COLLECTION));
								return new SearchResult<>((AbstractAdapter) element, parentFieldChain + "." + field.getName(), fieldContent, currentDepth);
							}
						} else if (element != null && !AdUtils.isIgnored(element)) {
							visitedTracker.add(element);
							fieldPathStack.push(new CachedField(field, CachedFieldType.COLLECTION));
							SearchResult<AbstractAdapter> result = searchAdapter(element, visitedTracker, fieldTypesSet, fieldPathStack, parentFieldChain + "." + field.getName(), maxDepth, currentDepth + 1, false, providerName);
							if (result != null) {
								return result;
							}
						}
					}
				} else if (fieldContent instanceof Map) {
					for (Map.Entry<?, ?> entry : ((Map<?, ?>) fieldContent).entrySet()) {
						if (entry.getKey() instanceof AbstractAdapter) {
							if (((AbstractAdapter) entry.getKey()).getProviderName().equals(providerName)) {
								fieldPathStack.push(new CachedField(field, CachedFieldType.MAP_KEY));
								return new SearchResult<>((AbstractAdapter) entry.getKey(), parentFieldChain + "." + field.getName(), fieldContent, currentDepth);
							}
							// An adapter key that does not match skips its value as well.
							continue;
						} else if (entry.getKey() != null && !AdUtils.isIgnored(entry.getKey())) {
							visitedTracker.add(entry.getKey());
							fieldPathStack.push(new CachedField(field, CachedFieldType.MAP_KEY));
							SearchResult<AbstractAdapter> result = searchAdapter(entry.getKey(), visitedTracker, fieldTypesSet, fieldPathStack, parentFieldChain + "." + field.getName(), maxDepth, currentDepth + 1, false, providerName);
							if (result != null) {
								return result;
							}
						}

						if (entry.getValue() == null || AdUtils.isIgnored(entry.getValue())) {
							continue;
						}

						if (entry.getValue() instanceof AbstractAdapter) {
							if (((AbstractAdapter) entry.getValue()).getProviderName().equals(providerName)) {
								fieldPathStack.push(new CachedField(field, CachedFieldType.MAP_VALUE));
								return new SearchResult<>((AbstractAdapter) entry.getValue(), parentFieldChain + "." + field.getName(), fieldContent, currentDepth);
							}
						} else if (entry.getValue() instanceof Collection) {
							if (((Collection<?>) entry.getValue()).isEmpty()) {
								continue;
							}
							for (Object valueElement : ((Collection<?>) entry.getValue())) {
								if (valueElement instanceof AbstractAdapter) {
									if (((AbstractAdapter) valueElement).getProviderName().equals(providerName)) {
										fieldPathStack.push(new CachedField(field, CachedFieldType.COLLECTION));
										return new SearchResult<>((AbstractAdapter) valueElement, parentFieldChain + "." + field.getName(), fieldContent, currentDepth);
									}
								} else if (valueElement != null && !AdUtils.isIgnored(valueElement)) {
									visitedTracker.add(valueElement);
									fieldPathStack.push(new CachedField(field, CachedFieldType.COLLECTION));
									SearchResult<AbstractAdapter> result = searchAdapter(valueElement, visitedTracker, fieldTypesSet, fieldPathStack, parentFieldChain + "." + field.getName(), maxDepth, currentDepth + 1, false, providerName);
									if (result != null) {
										return result;
									}
								}
							}
						} else {
							visitedTracker.add(entry.getValue());
							fieldPathStack.push(new CachedField(field, CachedFieldType.MAP_VALUE));
							SearchResult<AbstractAdapter> result = searchAdapter(entry.getValue(), visitedTracker, fieldTypesSet, fieldPathStack, parentFieldChain + "." + field.getName(), maxDepth, currentDepth + 1, false, providerName);
							if (result != null) {
								return result;
							}
						}
					}
				} else if (fieldContent instanceof Object[]) {
					if (((Object[]) fieldContent).length < 1) {
						continue;
					}
					for (Object arrayElement : (Object[]) fieldContent) {
						if (arrayElement instanceof AbstractAdapter) {
							if (((AbstractAdapter) arrayElement).getProviderName().equals(providerName)) {
								fieldPathStack.push(new CachedField(field, CachedFieldType.OBJECT_ARRAY));
								return new SearchResult<>((AbstractAdapter) arrayElement, parentFieldChain + "." + field.getName(), fieldContent, currentDepth);
							}
						} else if (arrayElement != null && !arrayElement.getClass().isEnum()) {
							visitedTracker.add(arrayElement);
							fieldPathStack.push(new CachedField(field, CachedFieldType.OBJECT_ARRAY));
							SearchResult<AbstractAdapter> result = searchAdapter(arrayElement, visitedTracker, fieldTypesSet, fieldPathStack, parentFieldChain + "." + field.getName(), maxDepth, currentDepth + 1, false, providerName);
							if (result != null) {
								return result;
							}
						}
					}
				} else if (fieldContent instanceof WeakReference && ((WeakReference<?>) fieldContent).get() instanceof AbstractAdapter && ((AbstractAdapter) ((WeakReference<?>) fieldContent).get()).getProviderName().equals(providerName)) {
					// Taken only when the referent is an adapter for this provider; any other
					// WeakReference or AtomicReference reaches the final else and is entered as an
					// object.
					fieldPathStack.push(new CachedField(field, CachedFieldType.WEAKREFERENCE));
					return new SearchResult<>((AbstractAdapter) ((WeakReference<?>) fieldContent).get(), parentFieldChain + "." + field.getName(), fieldContent, currentDepth);
				} else if (fieldContent instanceof AtomicReference && ((AtomicReference<?>) fieldContent).get() instanceof AbstractAdapter && ((AbstractAdapter) ((AtomicReference<?>) fieldContent).get()).getProviderName().equals(providerName)) {
					fieldPathStack.push(new CachedField(field, CachedFieldType.ATOMICREFERENCE));
					return new SearchResult<>((AbstractAdapter) ((AtomicReference<?>) fieldContent).get(), parentFieldChain + "." + field.getName(), fieldContent, currentDepth);
				} else {
					// Everything else is marked visited as an object and entered with a REGULAR
					// path entry.
					visitedTracker.add(fieldContent);
					fieldPathStack.push(new CachedField(field, CachedFieldType.REGULAR));
					SearchResult<AbstractAdapter> result = searchAdapter(fieldContent, visitedTracker, fieldTypesSet, fieldPathStack, parentFieldChain + "." + field.getName(), maxDepth, currentDepth + 1, false, providerName);
					if (result != null) {
						return result;
					}
				}
			} catch (OutOfMemoryError ex) {
				// Unlike searchFields, failures here are only printed to the stack trace; the loop
				// continues with the next field.
				ex.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		fieldPathStack.pop();

		return null;
	}

	/**
	 * Calling it triggers class initialization, which builds the shared cache if that has not
	 * already happened.
	 */
	public static void init() {}

}
