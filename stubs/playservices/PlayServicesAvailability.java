package playservices;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Google Play services' availability check: the stand-ins in stubs/ serve every
 * call, so the services always answer available (ConnectionResult.SUCCESS).
 */
public class PlayServicesAvailability {

    private static final PlayServicesAvailability INSTANCE = new PlayServicesAvailability();

    public static PlayServicesAvailability getInstance() {
        return INSTANCE;
    }

    public int checkAvailability(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public boolean isUserResolvable(int status) {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int status, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage("Google Play services: " + status).create();
    }
}
