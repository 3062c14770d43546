package p.haeg.ads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks one at a time on a single background thread.
 */
public class AsyncExecutor {
    /**
     * Created when the class loads and shared by all callers.
     */
    private static final AsyncExecutor INSTANCE = new AsyncExecutor();

    /**
     * A single thread runs tasks in submission order, so no two tasks overlap.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static AsyncExecutor getInstance() {
        return INSTANCE;
    }

    /**
     * Runs the task off the caller's thread and hands its result, null included, to the callback
     * on that background thread.
     */
    public <T> void execute(SupplierTask<T> task, ResultCallback<T> callback) {
        executor.execute(() -> callback.onResult(task.get()));
    }
}
