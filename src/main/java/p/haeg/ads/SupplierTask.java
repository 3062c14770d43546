package p.haeg.ads;

import java.util.function.Supplier;

/**
 * A piece of work that gives a value, run by AsyncExecutor.
 */
public class SupplierTask<T> {
    private final Supplier<T> supplier;

    public SupplierTask(Supplier<T> supplier) {
        this.supplier = supplier;
    }

    public T get() {
        // Runs the supplier anew on each call; nothing is cached.
        return supplier.get();
    }
}
