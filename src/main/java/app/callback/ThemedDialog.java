/*
 * Provides a base AlertDialog without a title bar, with fields for texts, a cancel flag and a
 * button listener for subclasses to use. Also provides a generic fluent builder whose setters
 * return the builder as type T. The builder reads its default OK and Cancel labels from string
 * resources, so it needs a Context when constructed. cancelable and autoDismiss both start as
 * true.
 */
package app.callback;

import android.content.Context;
import android.view.Window;

import res.R;

public class ThemedDialog extends androidx.appcompat.app.AlertDialog {
    protected String title;
    protected String subtitle;
    protected String hint;
    protected boolean cancelable;
    protected DialogClickListener buttonListener;

    protected ThemedDialog(Context context) {
        super(context);
        // Requested in the constructor, before any content view exists, because Android only
        // accepts window feature requests before the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setButtonListener(DialogClickListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    public static abstract class Builder<T> {
        protected Context context;
        protected String message = null;
        protected String positiveText;
        protected String negativeText;
        protected boolean
                cancelable = true,
                autoDismiss = true;

        public Builder(Context context) {
            this.context = context;
            this.positiveText = context.getString(R.string.label_ok);
            this.negativeText = context.getString(R.string.label_cancel);
        }

        public T setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            // The unchecked cast keeps chained calls typed as the concrete builder; it only holds
            // when each subclass passes its own type as T.
            return ((T) this);
        }

        public T setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return ((T) this);
        }

        public T setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return ((T) this);
        }

        public T setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return ((T) this);
        }

        public T setMessage(String message) {
            this.message = message;
            return ((T) this);
        }
    }
}
