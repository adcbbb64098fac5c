/*
 * Checks for an active, connected network through ConnectivityManager and shows the no-internet
 * message in a dialog.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obdeto.weighttracker.R;

import base.App;
import dialog.DialogBuilderResult;

public class NetworkHelper {

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and no active network both count as offline.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static void showNoConnection(Activity activity) {
        DialogBuilderResult.showMessage(activity, activity.getString(R.string.error_no_internet));
    }
}
