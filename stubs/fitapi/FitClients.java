package fitapi;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for the Google Fit clients (no Fit service on this device): the data points the app
 * sends are kept in the preferences file "google_fit", one "type@time" key each, and disabling
 * Fit removes them.
 */
public class FitClients {

    private final SharedPreferences store;

    private FitClients(Context context) {
        store = context.getSharedPreferences("google_fit", Context.MODE_PRIVATE);
    }

    /**
     * The account is ignored, so every client shares the one preferences file.
     */
    public static FitClients getClient(Context context, GoogleSignInAccount account) {
        return new FitClients(context);
    }

    public Task<Void> insertData(DataType dataType, long time, float value) {
        store.edit().putFloat(dataType.getName() + "@" + time, value).apply();
        return Tasks.forResult(null);
    }

    public Task<Void> disableFit() {
        store.edit().clear().apply();
        return Tasks.forResult(null);
    }
}
