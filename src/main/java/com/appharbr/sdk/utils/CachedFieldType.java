package com.appharbr.sdk.utils;

/**
 * How a cached field's value is opened to reach the next step of a path.
 */
public enum CachedFieldType {
    REGULAR,
    PROXY,
    CHILD_VIEW,
    COLLECTION,
    MAP_KEY,
    MAP_VALUE,
    OBJECT_ARRAY,
    WEAKREFERENCE,
    ATOMICREFERENCE
}
