/*
 * Reads a named field from an object reflectively and returns it only when it is an instance of
 * expectedType; null values, other types, and missing or inaccessible fields all give null.
 */
package o.haeg.w;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Field;

public final class ReflectiveFieldReader
{
    @Nullable
    public static <T> T readField(@NonNull Object instance, @NonNull String fieldName, @NonNull Class<T> expectedType)
    {
        try
        {
            // getDeclaredField searches only the runtime class itself, so a field inherited from a
            // superclass counts as missing.
            Field field = instance.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            Object value = field.get(instance);
            if (expectedType.isInstance(value))
            {
                return expectedType.cast(value);
            }
        }
        catch (IllegalAccessException | TypeNotPresentException | NoSuchFieldException ignored)
        {
            // A missing or inaccessible field yields null
        }
        return null;
    }
}
