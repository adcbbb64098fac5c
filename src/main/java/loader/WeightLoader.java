/*
 * Runs on AsyncTaskRunner. The background step reads all weight rows and converts them in place;
 * the result step then passes the list on through deliverResult.
 */
package loader;

import android.content.Context;

import java.util.ArrayList;

import app.data.WeightTrackerDao;
import app.metrics.UnitConverter;
import app.model.UserSettings;
import app.task.AsyncTaskRunner;

/**
 * Loads every weight entry in the background, oldest first, converted to the preferred units.
 */
public class WeightLoader extends AsyncTaskRunner<ArrayList<UserSettings>> {
    /**
     * Filled in doInBackground and read in onPostExecute, which runs after the background step has
     * finished.
     */
    private ArrayList<UserSettings> entries;

    public WeightLoader(Context context) {
        super(context);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        entries = WeightTrackerDao.getAll();
        for (UserSettings entry : entries) {
            UnitConverter.applyUnitPreferencesToEntry(entry);
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (checkResult(result, true)) {
            deliverResult(entries);
        }
    }
}
