/*
 * A themed alert dialog whose buttons both call its own onClick, which passes the click to the
 * button listener held by ThemedDialog. The nested builder collects the title, message, button
 * texts and cancelable flag, then creates the dialog in build. showMessage is a shortcut for a
 * message with only the positive button.
 */
package dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import app.callback.ThemedDialog;

/**
 * A message dialog with a positive and an optional negative button. The button listener gets the
 * clicked button; the dialog closes after either button.
 */
public class DialogBuilderResult extends ThemedDialog implements DialogInterface.OnClickListener {

    protected DialogBuilderResult(Context context) {
        super(context);
    }

    public static void showMessage(Activity activity, String message) {
        // With the negative button hidden, the dialog can only be confirmed or, if cancelable,
        // cancelled.
        new DialogBuilder(activity).setNegativeButtonVisible(false).setMessage(message).build().show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Without a listener, a click only closes the dialog.
        if (buttonListener == null) {
            return;
        }
        if (which == BUTTON_POSITIVE) {
            buttonListener.onPositiveClick(this, getButton(which));
        } else {
            buttonListener.onNegativeClick(this, getButton(which));
        }
    }

    public static class DialogBuilder extends ThemedDialog.Builder<DialogBuilder> {
        private String title;
        private boolean negativeButtonVisible = true;

        public DialogBuilder(Context context) {
            super(context);
        }

        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setNegativeButtonVisible(boolean negativeButtonVisible) {
            this.negativeButtonVisible = negativeButtonVisible;
            return this;
        }

        public DialogBuilderResult build() {
            DialogBuilderResult dialog = new DialogBuilderResult(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setCancelable(cancelable);
            dialog.setButton(BUTTON_POSITIVE, positiveText, dialog);
            if (negativeButtonVisible) {
                // When the negative button is hidden it is never added at all, rather than added
                // and made invisible.
                dialog.setButton(BUTTON_NEGATIVE, negativeText, dialog);
            }
            return dialog;
        }
    }
}
