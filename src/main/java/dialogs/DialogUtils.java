/*
 * Wraps DialogBuilderResult for the app's common questions. Each public method takes the title,
 * message and positive text from string resources and passes them with a listener to show. show
 * builds the two-button dialog, attaches the listener and displays it. The premium prompt also
 * records in preferences when it appeared.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obdeto.weighttracker.R;
import com.obdeto.weighttracker.purchases.PurchaseActivity;

import app.callback.DialogClickListener;
import dialog.DialogBuilderResult;
import prefs.PreferenceHelper;

/**
 * The app's standard questions, each with a positive and a cancel button.
 */
public class DialogUtils {

    public static void showConfirmDialog(Context context, String title, String message, DialogClickListener listener) {
        // The positive button uses the platform's OK label.
        show(context, title, message, context.getString(android.R.string.ok), listener);
    }

    public static void showDiscardDialog(Activity activity, DialogClickListener listener) {
        show(activity, activity.getString(R.string.title_discard_changes), activity.getString(R.string.info_discard_changes),
                activity.getString(R.string.label_discard), listener);
    }

    public static void showDeleteDialog(Activity activity, DialogClickListener listener) {
        show(activity, activity.getString(R.string.title_delete_item), activity.getString(R.string.info_delete_item),
                activity.getString(R.string.label_delete), listener);
    }

    /**
     * The upgrade prompt: the positive button opens the purchase screen. The time it was shown is
     * kept for UpgradePromptHelper.
     */
    public static void showPremiumDialog(final Activity activity) {
        // Stored before the dialog is built, so the time counts as soon as the prompt is
        // requested.
        PreferenceHelper.putLong("last_upgrade_prompt", System.currentTimeMillis());
        show(activity, activity.getString(R.string.title_go_pro), activity.getString(R.string.info_go_pro),
                activity.getString(R.string.label_go_pro), new DialogClickListener() {
                    @Override
                    public boolean onPositiveClick(Dialog dialog, View view) {
                        // The purchase screen starts on top of the calling activity.
                        activity.startActivity(new Intent(activity, PurchaseActivity.class));
                        return false;
                    }

                    @Override
                    public boolean onNegativeClick(Dialog dialog, View view) {
                        // Cancel does nothing beyond closing the dialog.
                        return false;
                    }
                });
    }

    private static void show(Context context, String title, String message, String positiveText, DialogClickListener listener) {
        // Only the positive text is set, so the negative button keeps the builder's own negative
        // text and stays visible.
        DialogBuilderResult dialog = new DialogBuilderResult.DialogBuilder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveText(positiveText)
                .build();
        dialog.setButtonListener(listener);
        dialog.show();
    }
}
