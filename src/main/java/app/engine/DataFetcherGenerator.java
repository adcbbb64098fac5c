/*
 * Contract for a step that starts one fetcher per startNext call. Each load or failure goes back
 * through Callback with the key that was attempted and the data source used.
 */
package app.engine;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.data.DataFetcher;

/**
 * Starts one data fetcher at a time and reports what it loaded to the callback.
 */
interface DataFetcherGenerator {

    interface Callback {
        void onDataFetcherReady(Key sourceKey, Object data, DataFetcher<?> fetcher, DataSource dataSource,
                Key attemptedKey);

        void onDataFetcherFailed(Key attemptedKey, Exception e, DataFetcher<?> fetcher, DataSource dataSource);
    }

    /**
     * Returns true when a fetcher was started.
     */
    boolean startNext();

    void cancel();
}
