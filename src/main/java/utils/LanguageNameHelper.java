/*
 * Formats floats into text fields with the default locale's decimal separator and reads them back
 * with either separator, plus small text and e-mail checks.
 */
package utils;

import android.util.Patterns;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Reads and writes numbers and text on text fields in the user's locale.
 */
public class LanguageNameHelper {

    private static String format(float value, int maxDecimals) {
        NumberFormat format = NumberFormat.getInstance();
        // Without grouping, output such as 1234,5 reads back through getFloat; a grouped 1.234,5
        // would turn into 1.234.5 and fail to parse.
        format.setGroupingUsed(false);
        // Trailing zeros are dropped: with 2 decimals, 72.456 becomes 72.46 and 72.0 becomes 72.
        format.setMaximumFractionDigits(maxDecimals);
        return format.format(value);
    }

    public static String formatNumber(float value) {
        return format(value, 2);
    }

    public static void setFloat(TextView view, float value) {
        view.setText(formatNumber(value));
    }

    public static void setDecimal(TextView view, float value, boolean oneDecimal) {
        view.setText(format(value, oneDecimal ? 1 : 2));
    }

    public static void setInt(TextView view, int value) {
        view.setText(String.valueOf(value));
    }

    // Both ',' and '.' are taken as the decimal separator; an empty text reads as 0, an invalid one throws.
    public static float getFloat(TextView view) {
        return isFieldEmpty(view) ? 0 : Float.parseFloat(getText(view).replace(',', '.'));
    }

    public static int getInt(TextView view) {
        // Rounds half up, so "70.5" gives 71.
        return Math.round(getFloat(view));
    }

    public static String getText(TextView view) {
        return view.getText().toString().trim();
    }

    public static boolean isFieldEmpty(TextView view) {
        // Text of only spaces counts as empty.
        return isEmpty(view.getText().toString());
    }

    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isValidEmail(String text) {
        // The text is not trimmed, so surrounding spaces make the match fail.
        return !isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    public static String capitalize(String text) {
        // Only the first character changes; the rest keeps its case.
        return isEmpty(text) ? text : text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }

    // A purchase without a token cannot be verified, so it is excluded.
    public static boolean isExcluded(String purchaseToken) {
        return isEmpty(purchaseToken);
    }
}
