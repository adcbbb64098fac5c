package app.work;

import android.content.Context;

import java.util.UUID;

/**
 * Reports progress data for the work item identified by id.
 */
public interface ProgressUpdater {

    o8.a_2<Void> updateProgress(
            Context context,
            UUID id,
            y0.e_2 data);
}
