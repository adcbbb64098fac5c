/*
 * Wraps a Resource so that a recycle request is held back while the wrapper is locked. obtain
 * takes a wrapper from a thread-safe pool of 20 and returns it locked. The inner resource is
 * recycled, and the wrapper returned to the pool, only after both recycle and unlock have been
 * called, in either order.
 */
package app.engine;

import androidx.core.util.Pools;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.util.pool.FactoryPools;
import com.bumptech.glide.util.pool.StateVerifier;

/**
 * A resource that only recycles itself when it is not locked and has received a
 * call to {@link Resource#recycle()}.
 *
 * @param <Z> The type of data returned by the resource.
 */
final class LockedResource<Z> implements Resource<Z>, FactoryPools.Poolable {
    private static final Pools.Pool<LockedResource<?>> pool =
            FactoryPools.threadSafe(20, new FactoryPools.Factory<LockedResource<?>>() {
                @Override
                public LockedResource<?> create() {
                    return new LockedResource<>();
                }
            });

    private final StateVerifier stateVerifier = StateVerifier.newInstance();
    private Resource<Z> resource;
    private boolean isLocked;
    private boolean isRecycled;

    private void setResource(Resource<Z> resource) {
        this.isRecycled = false;
        this.isLocked = true;
        this.resource = resource;
    }

    @SuppressWarnings("unchecked")
    static <Z> LockedResource<Z> obtain(Resource<Z> resource) {
        // The pool's factory builds a new wrapper whenever the pool is empty, so acquire is not
        // expected to give null here.
        LockedResource<Z> result = (LockedResource<Z>) Preconditions.checkNotNull(pool.acquire());
        result.setResource(resource);
        return result;
    }

    private void release() {
        this.resource = null;
        // The pooled wrapper can be handed to another caller after this, so its resource reference
        // is dropped first.
        pool.release(this);
    }

    @Override
    public synchronized void recycle() {
        stateVerifier.throwIfRecycled();
        isRecycled = true;
        // While locked, only the isRecycled flag is set, and unlock later calls this method again
        // to finish.
        if (!isLocked) {
            resource.recycle();
            release();
        }
    }

    @Override
    public int getSize() {
        return resource.getSize();
    }

    @Override
    public Class<Z> getResourceClass() {
        return resource.getResourceClass();
    }

    @Override
    public Z get() {
        return resource.get();
    }

    synchronized void unlock() {
        stateVerifier.throwIfRecycled();
        // A second unlock on the same wrapper is rejected.
        if (!isLocked) {
            throw new IllegalStateException("Already unlocked");
        }
        isLocked = false;
        // Replays a recycle that arrived while locked; isLocked is already false, so this call
        // really recycles.
        if (isRecycled) {
            recycle();
        }
    }

    @Override
    public StateVerifier getVerifier() {
        return stateVerifier;
    }
}
