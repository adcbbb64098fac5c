/*
 * Looks in the disk cache for an already decoded and transformed resource and, on a hit, starts
 * loading that cached file through a File model loader. startNext walks the pairs of source key
 * and registered resource class. For each pair it builds a ResourceCacheKey from the helper's
 * signature, size, transformation and options, and asks the disk cache for a file. The index
 * fields keep the search position between calls, so a later call resumes after the last pair
 * tried. Fetch results come back through onDataReady or onLoadFailed and are passed to the
 * callback tagged as resource disk cache data.
 */
package app.engine;

import java.io.File;
import java.util.List;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

class DiskCacheGenerator implements DataFetcherGenerator, DataFetcher.DataCallback<Object> {
    private final DecodeHelper<?> decodeHelper;
    private final DataFetcherGenerator.Callback callback;
    private int sourceIndex;
    private List<ModelLoader<File, ?>> modelLoaders;
    private int modelLoaderIndex;
    private volatile ModelLoader.LoadData<?> loadData;
    /**
     * Starts at -1 so that the first pass of the search loop increments it to 0.
     */
    private int resourceClassIndex = -1;
    private Key sourceKey;
    private File cacheFile;
    private ResourceCacheKey originalKey;

    DiskCacheGenerator(DecodeHelper<?> decodeHelper, DataFetcherGenerator.Callback callback) {
        this.decodeHelper = decodeHelper;
        this.callback = callback;
    }

    @Override
    public boolean startNext() {
        List<Key> sourceIds = decodeHelper.getCacheKeys();
        if (sourceIds.isEmpty()) {
            return false;
        }
        List<Class<?>> resourceClasses = decodeHelper.getRegisteredResourceClasses();
        if (resourceClasses.isEmpty()) {
            // An empty class list ends the search with false only when the target class is File;
            // for any other target it throws.
            if (File.class.equals(decodeHelper.getTranscodeClass())) {
                return false;
            }
            throw new IllegalStateException(
                    "Failed to find any load path from "
                            + decodeHelper.getModelClass()
                            + " to "
                            + decodeHelper.getTranscodeClass());
        }

        // Runs until a cache hit has a loader left to try. resourceClassIndex advances first, and
        // sourceIndex moves on only after every class has been tried for the current key. For
        // example, with 2 keys and 3 classes the pairs go (0,0), (0,1), (0,2), (1,0), (1,1),
        // (1,2), then false. A hit whose loaders are already used up also keeps the loop going.
        while (modelLoaders == null || !hasNextModelLoader()) {
            resourceClassIndex++;
            if (resourceClassIndex >= resourceClasses.size()) {
                sourceIndex++;
                if (sourceIndex >= sourceIds.size()) {
                    return false;
                }
                resourceClassIndex = 0;
            }

            Key sourceId = sourceIds.get(sourceIndex);
            Class<?> resourceClass = resourceClasses.get(resourceClassIndex);
            Transformation transformation = decodeHelper.getTransformation(resourceClass);
            originalKey = new ResourceCacheKey(
                    decodeHelper.getArrayPool(),
                    sourceId,
                    decodeHelper.getSignature(),
                    decodeHelper.getWidth(),
                    decodeHelper.getHeight(),
                    transformation,
                    resourceClass,
                    decodeHelper.getOptions());
            cacheFile = decodeHelper.getDiskCache().get(originalKey);
            if (cacheFile != null) {
                sourceKey = sourceId;
                modelLoaders = decodeHelper.getModelLoaders(cacheFile);
                modelLoaderIndex = 0;
            }
        }

        loadData = null;
        boolean started = false;
        while (!started && hasNextModelLoader()) {
            ModelLoader<File, ?> modelLoader = modelLoaders.get(modelLoaderIndex++);
            loadData =
                    modelLoader.buildLoadData(
                            cacheFile, decodeHelper.getWidth(), decodeHelper.getHeight(), decodeHelper.getOptions());
            // A loader is used only if it builds load data and its fetcher's data class has a
            // decode path; otherwise the next loader is tried. If none qualifies, the method
            // returns false.
            if (loadData != null && decodeHelper.hasLoadPath(loadData.fetcher.getDataClass())) {
                started = true;
                loadData.fetcher.loadData(decodeHelper.getPriority(), this);
            }
        }

        return started;
    }

    private boolean hasNextModelLoader() {
        return modelLoaderIndex < modelLoaders.size();
    }

    @Override
    public void onDataReady(Object data) {
        callback.onDataFetcherReady(sourceKey, data, loadData.fetcher, DataSource.RESOURCE_DISK_CACHE, originalKey);
    }

    @Override
    public void onLoadFailed(Exception e) {
        callback.onDataFetcherFailed(originalKey, e, loadData.fetcher, DataSource.RESOURCE_DISK_CACHE);
    }

    @Override
    public void cancel() {
        // Read once into a local because the field is volatile; startNext may replace it between
        // the null check and the cancel call.
        ModelLoader.LoadData<?> local = loadData;
        if (local != null) {
            local.fetcher.cancel();
        }
    }
}
