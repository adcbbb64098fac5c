package pool;

import androidx.core.util.Pools;

/**
 * Thread-safe pools that create an object when none is waiting and mark each object's verifier as
 * released while it sits in the pool.
 */
public final class ObjectPools {

    public interface Factory<T> {
        T create();
    }

    public interface Poolable {
        StateVerifier getVerifier();
    }

    private ObjectPools() {}

    public static <T extends Poolable> Pools.Pool<T> newPool(int size, final Factory<T> factory) {
        final Pools.Pool<T> pool = new Pools.SynchronizedPool<>(size);
        return new Pools.Pool<T>() {
            @Override
            public T acquire() {
                T result = pool.acquire();
                if (result == null) {
                    result = factory.create();
                }
                result.getVerifier().setReleased(false);
                return result;
            }

            @Override
            public boolean release(T instance) {
                instance.getVerifier().setReleased(true);
                return pool.release(instance);
            }
        };
    }
}
