/*
 * Contract that takes a context, a work UUID and progress Data, and returns a ListenableFuture of
 * Void.
 */
package app.work;

import android.content.Context;

import java.util.UUID;

public interface ProgressUpdater {

    com.google.common.util.concurrent.ListenableFuture<Void> updateProgress(
            Context context,
            UUID id,
            androidx.work.Data data);
}
