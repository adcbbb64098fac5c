/*
 * Blocks on the get() task with Tasks.await and returns its snapshot; a failed read is rethrown as
 * an ExecutionException, and an interrupt as an InterruptedException.
 */
package app.remote;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

/**
 * Reads a database node in one call. It blocks until the snapshot arrives, so it must run off the
 * main thread (e.g. in doInBackground).
 */
public class SnapshotReader {

    public static DataSnapshot read(DatabaseReference reference) throws Exception {
        return Tasks.await(reference.get());
    }
}
