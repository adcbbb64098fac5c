/*
 * Runs required and numeric checks over any number of fields, setting an error message on each
 * failing field, and scrolls a scroll container to one of its descendants.
 */
package utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obdeto.weighttracker.R;

/**
 * Checks input fields, marking each failing field with an error, and scrolls a field into view.
 */
public class InputValidator {

    public static boolean validateRequired(Context context, TextView... fields) {
        boolean valid = true;
        // Every field is checked, without stopping at the first failure, so all bad fields show
        // their error at once.
        for (TextView field : fields) {
            if (LanguageNameHelper.isFieldEmpty(field)) {
                field.setError(context.getString(R.string.error_enter_the_field));
                valid = false;
            }
        }
        return valid;
    }

    public static boolean validateNumeric(Context context, TextView... fields) {
        boolean valid = true;
        for (TextView field : fields) {
            try {
                // An empty field reads as 0 and passes, so it takes validateRequired to reject it.
                LanguageNameHelper.getFloat(field);
            } catch (NumberFormatException e) {
                field.setError(context.getString(R.string.error_enter_valid_value));
                valid = false;
            }
        }
        return valid;
    }

    // Scrolls the scrolling root so that the field's top is at the top of the screen.
    public static void scrollToField(View scrollRoot, View field) {
        int top = 0;
        for (View view = field; view != scrollRoot && view != null; view = (View) view.getParent()) {
            // A field at top 40 inside a layout at top 300 of the root gives a scroll of 340.
            top += view.getTop();
        }
        scrollRoot.scrollTo(0, top);
    }
}
