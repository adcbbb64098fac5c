package y0;

/**
 * Stand-in for WorkManager's androidx.work.Data, under the name that app.work.ProgressUpdater uses.
 * The interface only names the type, so it has no members.
 */
public final class e_2 {
}
