/*
 * Contract that takes a context, a work UUID and ForegroundInfo, and returns a ListenableFuture of
 * Void.
 */
package app.work;

import android.content.Context;

import java.util.UUID;

public interface ForegroundUpdater {

    com.google.common.util.concurrent.ListenableFuture<Void> setForegroundAsync(
            Context context,
            UUID id,
            androidx.work.ForegroundInfo info);
}
