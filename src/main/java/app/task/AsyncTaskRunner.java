/*
 * Base for background jobs whose doInBackground result is only a Boolean success flag, while the
 * typed result T is kept by the subclass. In onPostExecute a subclass first calls checkResult,
 * which reports a failure through onError, and then calls deliverResult to hand T to the callback.
 * The context is held weakly, so a finished screen can be collected while the task still runs.
 */
package app.task;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * Runs doInBackground off the main thread and reports to a ResultCallback. A subclass keeps its
 * result and, in onPostExecute, passes it on through checkResult and deliverResult.
 */
public abstract class AsyncTaskRunner<T> extends AsyncTask<Void, Integer, Boolean> {

    public interface ResultCallback<T> {
        void onResult(T result);

        default void onProgress(int progress) {
        }

        default void onError(int errorId) {
        }
    }

    protected final WeakReference<Context> contextReference;
    private ResultCallback<T> callback;

    public AsyncTaskRunner(Context context) {
        contextReference = new WeakReference<>(context);
    }

    /**
     * Returns the runner itself so the callback can be set in the same expression that creates and
     * executes the task.
     */
    public AsyncTaskRunner<T> setCallback(ResultCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    /**
     * False when there is no callback, when needsContext is set and the context is gone, or when
     * the work failed; a failure is reported through onError first.
     */
    protected boolean checkResult(Boolean result, boolean needsContext) {
        if (callback == null || (needsContext && contextReference.get() == null)) {
            return false;
        }
        if (result == null || !result) {
            callback.onError(0);
            return false;
        }
        return true;
    }

    protected void deliverResult(T result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
