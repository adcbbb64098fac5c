/*
 * Resolves theme attributes to colour ints, returns fixed colours and typefaces, and scales a
 * colour's alpha. Each theme getter goes through getThemeColor, which handles both colour
 * references and literal colours.
 */
package utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.obdeto.weighttracker.R;

/**
 * Colours and typefaces of the current theme.
 */
public class ThemeUtils {

    private static int getThemeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        // resolveRefs true follows references to the final value.
        context.getTheme().resolveAttribute(attr, value, true);
        // A nonzero resourceId means the attribute names a colour resource, loaded through
        // ContextCompat; otherwise data holds the literal colour. An attribute missing from the
        // theme leaves both at 0 and yields 0, fully transparent.
        return value.resourceId != 0 ? getColor(context, value.resourceId) : value.data;
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static int getPrimaryColor(Context context) {
        return getThemeColor(context, R.attr.colorPrimary);
    }

    public static int getAccentColor(Context context) {
        return getThemeColor(context, R.attr.colorAccent);
    }

    public static int getStatusBarColor(Context context) {
        return getThemeColor(context, R.attr.colorPrimaryDark);
    }

    public static int getTextColor(Context context) {
        return getThemeColor(context, android.R.attr.textColorPrimary);
    }

    public static int getSecondaryTextColor(Context context) {
        return getThemeColor(context, android.R.attr.textColorSecondary);
    }

    public static int getTertiaryTextColor(Context context) {
        return getThemeColor(context, android.R.attr.textColorTertiary);
    }

    public static int getAlternateTextColor(Context context) {
        return getThemeColor(context, android.R.attr.textColorPrimaryInverse);
    }

    public static int getIconColor(Context context) {
        return getThemeColor(context, R.attr.colorControlNormal);
    }

    public static int getPositiveColor(Context context) {
        return getColor(context, R.color.color_positive);
    }

    // alpha is a percentage: 50 keeps half of the colour's opacity.
    public static int withAlpha(int color, float alpha) {
        // An opaque colour (alpha 255) with alpha 50 gives 127.5, rounded to 128; the red, green
        // and blue channels stay as they are.
        return Color.argb(Math.round(Color.alpha(color) * alpha / 100f), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static Typeface getPrimaryTypeface(Context context) {
        // The typeface getters ignore the context and return system defaults.
        return Typeface.DEFAULT_BOLD;
    }

    public static Typeface getSecondaryTypeface(Context context) {
        return Typeface.DEFAULT;
    }
}
