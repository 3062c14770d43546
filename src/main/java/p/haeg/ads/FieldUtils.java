package p.haeg.ads;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Field access for the reflective searches.
 */
public class FieldUtils {

    /**
     * The declared fields of the object's class that pass filter; with withSuperclasses, also
     * those of its superclasses. Classes of the java and android packages give no fields.
     */
    public static Field[] getFields(Object obj, boolean withSuperclasses, Predicate<Field> filter) {
        List<Field> fields = new ArrayList<>();
        // The walk stops at the first class under java. or android., so nothing above it is read;
        // an object of such a class gives an empty array.
        for (Class<?> cls = obj.getClass(); cls != null && !cls.getName().startsWith("java.") && !cls.getName().startsWith("android."); cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                if (filter.test(field)) {
                    fields.add(field);
                }
            }
            if (!withSuperclasses) {
                break;
            }
        }
        // Fields come from the subclass upward, each class's in getDeclaredFields order, which the
        // JVM does not fix.
        return fields.toArray(new Field[0]);
    }

    /**
     * Leaves out static and synthetic fields, the same at every depth.
     */
    public static Predicate<Field> getFieldFilter(int depth) {
        return field -> !Modifier.isStatic(field.getModifiers()) && !field.isSynthetic();
    }

    /**
     * The field's value, or null when it cannot be read (also when obj is not of the field's class).
     */
    public static Object getFieldValue(Object obj, Field field) {
        try {
            // Needed for private fields. A failure here or in get gives null, so an unreadable
            // field looks the same as one holding null.
            field.setAccessible(true);
            return field.get(obj);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Values that are neither entered nor matched: those AdUtils.isIgnored names.
     */
    public static boolean shouldSkip(Object value) {
        return AdUtils.isIgnored(value);
    }
}
