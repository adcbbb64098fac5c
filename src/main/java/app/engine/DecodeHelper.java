/*
 * Bundles the inputs of one decode, all fixed at construction, and answers registry questions for
 * that model, size, resource class and transcode class. getCacheKeys collects the keys of every
 * loader's load data. getTransformation picks what to apply to a decoded class, and hasLoadPath
 * says whether a data class can reach the requested classes. Nothing is cached, so each call asks
 * the registry again.
 */
package app.engine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.resource.UnitTransformation;

/**
 * What one decode of a model needs: its size, signature and options, and the registry's loaders,
 * resource classes and load paths for it.
 *
 * @param <Transcode> The class the decoded resource is transcoded to.
 */
final class DecodeHelper<Transcode> {
    private final Registry registry;
    private final Object model;
    private final Key signature;
    private final int width;
    private final int height;
    private final Class<?> resourceClass;
    private final Class<Transcode> transcodeClass;
    private final Map<Class<?>, Transformation<?>> transformations;
    private final Options options;
    private final Priority priority;
    private final DiskCache diskCache;
    private final ArrayPool arrayPool;

    DecodeHelper(Registry registry, Object model, Key signature, int width, int height, Class<?> resourceClass,
            Class<Transcode> transcodeClass, Map<Class<?>, Transformation<?>> transformations, Options options,
            Priority priority, DiskCache diskCache, ArrayPool arrayPool) {
        this.registry = registry;
        this.model = model;
        this.signature = signature;
        this.width = width;
        this.height = height;
        this.resourceClass = resourceClass;
        this.transcodeClass = transcodeClass;
        this.transformations = transformations;
        this.options = options;
        this.priority = priority;
        this.diskCache = diskCache;
        this.arrayPool = arrayPool;
    }

    /**
     * The source keys, and their alternates, of every loader that can load the model, once each.
     */
    List<Key> getCacheKeys() {
        // Keys keep first-seen order, with each loader adding its source key before its
        // alternates, and duplicates by equals are dropped. Example: loader A with source S and
        // alternate T, then loader B with source S and alternate U, gives [S, T, U].
        List<Key> keys = new ArrayList<>();
        for (ModelLoader<Object, ?> modelLoader : registry.getModelLoaders(model)) {
            ModelLoader.LoadData<?> loadData = modelLoader.buildLoadData(model, width, height, options);
            // A loader that returns null for this model, size or options adds no keys.
            if (loadData == null) {
                continue;
            }
            List<Key> found = new ArrayList<>(loadData.alternateKeys);
            found.add(0, loadData.sourceKey);
            for (Key key : found) {
                if (!keys.contains(key)) {
                    keys.add(key);
                }
            }
        }
        return keys;
    }

    @SuppressWarnings("unchecked")
    List<Class<?>> getRegisteredResourceClasses() {
        // The cast only adapts the model's class to the registry's generic signature.
        return registry.getRegisteredResourceClasses((Class<Object>) model.getClass(), resourceClass, transcodeClass);
    }

    Class<?> getModelClass() {
        return model.getClass();
    }

    Class<?> getTranscodeClass() {
        return transcodeClass;
    }

    /**
     * The transformation for the resource class, else for a registered superclass of it; none
     * leaves the resource as it is.
     */
    Transformation<?> getTransformation(Class<?> resourceClass) {
        // An exact class match wins. Otherwise the first entry in map iteration order whose key is
        // a supertype of resourceClass is used, since result stops changing once set. Example: a
        // map holding only Drawable matches a BitmapDrawable resource.
        Transformation<?> result = transformations.get(resourceClass);
        for (Map.Entry<Class<?>, Transformation<?>> entry : transformations.entrySet()) {
            if (result == null && entry.getKey().isAssignableFrom(resourceClass)) {
                result = entry.getValue();
            }
        }
        // UnitTransformation stands for no change, so callers always get a non-null
        // transformation.
        return result != null ? result : UnitTransformation.get();
    }

    ArrayPool getArrayPool() {
        return arrayPool;
    }

    Key getSignature() {
        return signature;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    Options getOptions() {
        return options;
    }

    Priority getPriority() {
        return priority;
    }

    DiskCache getDiskCache() {
        return diskCache;
    }

    List<ModelLoader<File, ?>> getModelLoaders(File file) {
        return registry.getModelLoaders(file);
    }

    boolean hasLoadPath(Class<?> dataClass) {
        return registry.getLoadPath(dataClass, resourceClass, transcodeClass) != null;
    }
}
