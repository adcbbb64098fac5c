package app.inject;

/**
 * Supplies an instance of T on each call.
 */
public interface InstanceProvider<T> {
    T get();
}
