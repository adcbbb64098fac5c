/*
 * Identifies a transformed resource in memory, through equals and hashCode over the same seven
 * fields, and on disk, through the digest written by updateDiskCacheKey. The array pool is not
 * part of identity; it only lends the buffer for the size bytes.
 */
package app.engine;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Objects;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

/**
 * Disk cache key of a decoded and transformed resource: source, signature, size, transformation,
 * resource class and options.
 */
final class ResourceCacheKey implements Key {
    private final ArrayPool arrayPool;
    private final Key sourceKey;
    private final Key signature;
    private final int width;
    private final int height;
    private final Transformation<?> transformation;
    private final Class<?> resourceClass;
    private final Options options;

    ResourceCacheKey(ArrayPool arrayPool, Key sourceKey, Key signature, int width, int height,
            Transformation<?> transformation, Class<?> resourceClass, Options options) {
        this.arrayPool = arrayPool;
        this.sourceKey = sourceKey;
        this.signature = signature;
        this.width = width;
        this.height = height;
        this.transformation = transformation;
        this.resourceClass = resourceClass;
        this.options = options;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ResourceCacheKey)) {
            return false;
        }
        ResourceCacheKey other = (ResourceCacheKey) o;
        // transformation may be null, hence Objects.equals. A null in any other key field makes
        // this throw.
        return width == other.width && height == other.height
                && sourceKey.equals(other.sourceKey) && signature.equals(other.signature)
                && Objects.equals(transformation, other.transformation)
                && resourceClass.equals(other.resourceClass) && options.equals(other.options);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sourceKey, signature, width, height, transformation, resourceClass, options);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The size bytes come from the shared array pool and go back to it afterwards.
        byte[] dimensions = arrayPool.getExact(8, byte[].class);
        // ByteBuffer writes big-endian, so width 100 and height 200 become 00 00 00 64 followed by
        // 00 00 00 C8.
        ByteBuffer.wrap(dimensions).putInt(width).putInt(height);
        // The update order defines the digest. Reordering the updates or adding a field changes
        // every key, and files cached under the old keys no longer match.
        signature.updateDiskCacheKey(messageDigest);
        sourceKey.updateDiskCacheKey(messageDigest);
        messageDigest.update(dimensions);
        if (transformation != null) {
            transformation.updateDiskCacheKey(messageDigest);
        }
        options.updateDiskCacheKey(messageDigest);
        messageDigest.update(resourceClass.getName().getBytes(CHARSET));
        // The array returns to the pool only after the digest has consumed it.
        arrayPool.put(dimensions);
    }
}
