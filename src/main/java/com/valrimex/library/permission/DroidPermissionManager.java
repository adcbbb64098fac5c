/*
 * Runs one runtime permission request from start to answer. Builder.check answers at once when the
 * permission is held. Otherwise it saves the listener under a new id in a static map and starts
 * DroidPermissionActivity with the id and permission as extras. That activity later calls
 * onResult, which takes the listener out of the map and sorts the answer into granted and denied.
 * The map and the id counter are shared by every request.
 */
package com.valrimex.library.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Asks for a runtime permission and answers the listener with granted or denied. A permission
 * already held is answered at once; otherwise {@link DroidPermissionActivity} asks the user.
 */
public class DroidPermissionManager {

    /**
     * onGranted receives every permission asked for; onDenied receives the denied ones, and that
     * list can be empty.
     */
    public interface PermissionListener {
        void onGranted(List<String> permissions);

        void onDenied(List<String> permissions);
    }

    /**
     * Intent extra keys that DroidPermissionActivity reads back.
     */
    static final String EXTRA_PERMISSIONS = "droid_permissions";
    static final String EXTRA_REQUEST_ID = "droid_permission_request";

    /**
     * Request id to listener. An entry exists from check() until onResult, so a listener whose
     * answer never comes stays here.
     */
    private static final SparseArray<PermissionListener> pending = new SparseArray<>();
    private static int nextRequestId = 1;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * Called by {@link DroidPermissionActivity} with the user's answer.
     */
    static void onResult(int requestId, String[] permissions, int[] grantResults) {
        PermissionListener listener = pending.get(requestId);
        // Removed at once so each id is answered at most once; a repeated result finds null and
        // returns.
        pending.remove(requestId);
        if (listener == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A result array shorter than the permissions counts the missing entries as denied,
            // e.g. permissions [CAMERA] with results [] gives denied [CAMERA].
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // An empty answer (the request was interrupted) counts as denied.
        if (denied.isEmpty() && !granted.isEmpty()) {
            listener.onGranted(granted);
        } else {
            listener.onDenied(denied);
        }
    }

    public static class Builder {
        private final Context context;
        private String permission;
        private PermissionListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder permission(String permission) {
            this.permission = permission;
            return this;
        }

        public Builder listener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public void check() {
            // A held permission is answered synchronously, inside check(), with no activity and no
            // request id used.
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                listener.onGranted(Collections.singletonList(permission));
                return;
            }
            // Ids grow from 1 for the life of the process, so two open requests never share a
            // listener.
            int requestId = nextRequestId++;
            pending.put(requestId, listener);
            Intent intent = new Intent(context, DroidPermissionActivity.class)
                    .putExtra(EXTRA_PERMISSIONS, new String[]{permission})
                    .putExtra(EXTRA_REQUEST_ID, requestId);
            // The platform requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context
            // that is not an activity, such as an application context.
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
