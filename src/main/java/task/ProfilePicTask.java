/*
 * Copies a photo on the AsyncTaskRunner background path, by download or through the content
 * resolver, keeping the source in photoUri and the copy's Uri in result between doInBackground and
 * onPostExecute. execute(Uri) must be the entry point, since plain execute() leaves photoUri null
 * and delivers null.
 */
package task;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import app.task.AsyncTaskRunner;
import base.App;

/**
 * Copies the signed-in account's photo into the cache folder under the given file name and
 * delivers the copy's Uri. Without a photo, or when the copy fails, it delivers null, so sign-in
 * goes on without a picture.
 */
public class ProfilePicTask extends AsyncTaskRunner<Uri> {

    private final String fileName;

    private Uri photoUri, result;

    public ProfilePicTask(Activity activity, String fileName) {
        super(activity);
        this.fileName = fileName;
    }

    public void execute(Uri photoUri) {
        this.photoUri = photoUri;
        execute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Context context = contextReference.get();
        // Every path returns true, so a missing photo, a missing context or a failed copy all show
        // only as result staying null.
        if (photoUri == null || context == null) {
            return true;
        }
        File file = new File(context.getCacheDir(), fileName);
        // Any scheme starting with "http" is downloaded, https included; a Uri without a scheme
        // makes getScheme() null, and the exception that follows is caught with result still null.
        try (InputStream in = photoUri.getScheme().startsWith("http")
                ? new URL(photoUri.toString()).openStream()
                : context.getContentResolver().openInputStream(photoUri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // result is set only after the whole stream is copied, so a copy that fails part way
            // leaves a partial file in the cache but delivers null.
            result = Uri.fromFile(file);
        } catch (Exception e) {
            App.logException(e);
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (checkResult(ok, true)) {
            deliverResult(result);
        }
    }
}
