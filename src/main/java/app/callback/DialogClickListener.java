/*
 * Callbacks for a dialog's positive and negative button clicks, each returning a boolean.
 */
package app.callback;

import android.app.Dialog;
import android.view.View;

public interface DialogClickListener {
    boolean onPositiveClick(Dialog dialog, View view);

    boolean onNegativeClick(Dialog dialog, View view);
}
