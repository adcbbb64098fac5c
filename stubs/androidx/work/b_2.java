package androidx.work;

/**
 * Stand-in for WorkManager's androidx.work.ForegroundInfo, under the name that
 * app.work.ForegroundUpdater uses. The interface only names the type, so it has no members.
 */
public final class b_2 {
}
