package app.work;

import android.content.Context;

import java.util.UUID;

/**
 * Requests foreground execution for the work item identified by id.
 */
public interface ForegroundUpdater {

    o8.a_2<Void> setForegroundAsync(
            Context context,
            UUID id,
            androidx.work.b_2 info);
}
