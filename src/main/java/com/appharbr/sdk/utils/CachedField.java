package com.appharbr.sdk.utils;

import java.lang.reflect.Field;

/**
 * One step of a cached field path: the field read and how its value is opened.
 */
public class CachedField {
    private final Field field;
    private final CachedFieldType type;

    /**
     * Neither argument is checked; a null is stored as given.
     */
    public CachedField(Field field, CachedFieldType type) {
        this.field = field;
        this.type = type;
    }

    public Field getField() {
        return field;
    }

    public CachedFieldType getType() {
        return type;
    }
}
