package o8;

/**
 * Stand-in for Guava's ListenableFuture (com.google.common.util.concurrent), under the name that
 * app.work's updaters use. Those interfaces only name the type, so it has no members.
 */
public interface a_2<V> {
}
