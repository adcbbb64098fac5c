/*
 * Loads drawables through AppCompatResources, optionally under a given theme. It falls back to the
 * framework ResourcesCompat loader when AppCompat classes are missing or the resource is not
 * found. A process-wide volatile flag records a missing AppCompat, so later calls go straight to
 * the fallback.
 */
package app.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

public final class CompatDrawableLoader {
    private static volatile boolean appCompatAvailable = true;

    public static Drawable getDrawable(Context context, int resId, Resources.Theme theme) {
        return loadDrawable(context, context, resId, theme);
    }

    /**
     * Passes no theme, so the fallback uses the resource context's own theme.
     */
    public static Drawable getDrawableNoTheme(Context context, Context resourceContext, int resId) {
        return loadDrawable(context, resourceContext, resId, null);
    }

    private static Drawable loadDrawable(Context context, Context resourceContext, int resId, Resources.Theme theme) {
        try {
            Drawable result;
            if (appCompatAvailable) {
                result = loadAppCompatDrawable(resourceContext, resId, theme);
                return result;
            }
        } catch (NoClassDefFoundError e) {
            // Turned off for the rest of the process, after which every call takes the framework
            // path.
            appCompatAvailable = false;
        } catch (IllegalStateException e) {
            // The exception is rethrown when both contexts share a package; for another package's
            // resources the drawable is loaded with ContextCompat and no theme.
            if (context.getPackageName().equals(resourceContext.getPackageName())) {
                throw e;
            }
            return ContextCompat.getDrawable(resourceContext, resId);
        } catch (Resources.NotFoundException e) {
            // fall back to the framework loader below
        }
        return loadFrameworkDrawable(resourceContext, resId, theme == null ? resourceContext.getTheme() : theme);
    }

    private static Drawable loadFrameworkDrawable(Context context, int resId, Resources.Theme theme) {
        return ResourcesCompat.getDrawable(context.getResources(), resId, theme);
    }

    private static Drawable loadAppCompatDrawable(Context context, int resId, Resources.Theme theme) {
        // Wraps the context so AppCompat resolves theme attributes against the given theme;
        // without one, the context's own theme applies.
        Context effectiveContext = theme != null ? new ContextThemeWrapper(context, theme) : context;
        Drawable result = AppCompatResources.getDrawable(effectiveContext, resId);
        return result;
    }
}
