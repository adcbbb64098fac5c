/*
 * Drives DiskCacheGenerator with a map-backed disk cache and a callback that records what it is
 * handed. Each generator gets a fresh DecodeHelper with the same file model, signature, 100 by 80
 * size and options. startNext returns false while the cache has no file under the resource key the
 * helper computes. Once the test stores one there, it returns true and reports the file as coming
 * from the resource disk cache.
 */
package app.engine;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.model.UnitModelLoader;
import com.bumptech.glide.load.resource.UnitTransformation;
import com.bumptech.glide.load.resource.file.FileDecoder;
import com.bumptech.glide.signature.ObjectKey;

import org.junit.Test;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class DiskCacheGeneratorTest {

    private final File model = new File("photo.jpg");
    /**
     * Backing store for the fake cache: get looks keys up here, while put, delete and clear do
     * nothing, so an entry exists only when a test adds it.
     */
    private final Map<Key, File> files = new HashMap<>();
    private final ArrayPool pool = new LruArrayPool();
    private final Options options = new Options();
    /**
     * Set by the callback to sourceKey, data, source and attemptedKey, in that order, once a
     * fetcher has data ready.
     */
    private Object[] ready;

    private final DiskCache cache = new DiskCache() {
        @Override
        public File get(Key key) {
            return files.get(key);
        }

        @Override
        public void put(Key key, Writer writer) {
        }

        @Override
        public void delete(Key key) {
        }

        @Override
        public void clear() {
        }
    };

    private final DataFetcherGenerator.Callback callback = new DataFetcherGenerator.Callback() {
        @Override
        public void onDataFetcherReady(Key sourceKey, Object data, DataFetcher<?> fetcher, DataSource source, Key attemptedKey) {
            ready = new Object[] {sourceKey, data, source, attemptedKey};
        }

        @Override
        public void onDataFetcherFailed(Key attemptedKey, Exception e, DataFetcher<?> fetcher, DataSource source) {
        }
    };

    private <T> DiskCacheGenerator generator(Registry registry, Class<T> transcode) {
        return new DiskCacheGenerator(new DecodeHelper<>(registry, model, new ObjectKey("v1"), 100, 80, Object.class,
                transcode, new HashMap<>(), options, Priority.NORMAL, cache, pool), callback);
    }

    private static Registry loaders() {
        // Registers only Glide's pass-through loader from File to File; decoders are added by each
        // test as needed.
        return new Registry().append(File.class, File.class, UnitModelLoader.Factory.<File>getInstance());
    }

    @Test
    public void aCachedResourceIsFoundUnderItsKey() {
        Registry registry = loaders().append(File.class, File.class, new FileDecoder());
        assertFalse(generator(registry, File.class).startNext());

        File cached = new File("cached-resource");
        // Must match the key the generator computes: the same model and signature, 100 by 80, the
        // unit transformation since none was supplied, File as the resource class, and the same
        // options.
        Key key = new ResourceCacheKey(pool, new ObjectKey(model), new ObjectKey("v1"), 100, 80,
                UnitTransformation.get(), File.class, options);
        files.put(key, cached);
        assertTrue(generator(registry, File.class).startNext());
        assertArrayEquals(new Object[] {new ObjectKey(model), cached, DataSource.RESOURCE_DISK_CACHE, key}, ready);
    }

    @Test
    public void withNoDecoderOnlyAFileLoadGoesOn() {
        assertFalse(generator(loaders(), File.class).startNext());
        // With no decoder, asking for a File still just finds nothing, but asking for a String
        // throws, since no registered path leads from File to String.
        assertThrows(IllegalStateException.class, () -> generator(loaders(), String.class).startNext());
    }
}
