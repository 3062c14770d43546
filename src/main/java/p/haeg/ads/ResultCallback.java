package p.haeg.ads;

import androidx.annotation.Nullable;

/**
 * Receives the result of an asynchronous search, null when nothing was found.
 */
public interface ResultCallback<T> {
    /**
     * Null stands for nothing found, never for a found null.
     */
    void onResult(@Nullable T result);
}
