/*
 * Handles a JSON settings response by storing the app settings string on success, recording the
 * success flag in the settings store and then passing the store's zzl() value to the callback.
 */
package app.ads;

import com.google.android.gms.internal.ads.db3;
import com.google.android.gms.internal.ads.ja3;
import com.google.android.gms.internal.ads.lu2;
import com.google.android.gms.internal.ads.nb3;
import com.google.android.gms.internal.ads.xt2;

import org.json.JSONException;
import org.json.JSONObject;

public final class SettingsResponseHandler implements ja3 {

    public final lu2 callback;

    public final xt2 settingsStore;

    public SettingsResponseHandler(lu2 callback, xt2 settingsStore) {
        this.callback = callback;
        this.settingsStore = settingsStore;
    }

    @Override
    public final nb3 zza(Object obj) throws JSONException {
        lu2 callback = this.callback;
        xt2 settingsStore = this.settingsStore;
        // The input must be a JSONObject; any other type throws ClassCastException here.
        JSONObject jsonObject = (JSONObject) obj;

        // A missing or non-boolean flag counts as failure.
        boolean isSuccessful = jsonObject.optBoolean("isSuccessful", false);

        if (isSuccessful) {
            // Throws JSONException when the key is missing, which skips the store update and the
            // callback below.
            String appSettingsJson = jsonObject.getString("appSettingsJson");

            y5.t_2.q().h().U(appSettingsJson);
        }

        settingsStore.i0(isSuccessful);

        callback.b(settingsStore.zzl());

        return db3.h(null);
    }
}
