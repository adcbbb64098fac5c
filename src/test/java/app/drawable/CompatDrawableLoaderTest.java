/*
 * Checks that a drawable loads both with the context's theme and through the no-theme variant, and
 * that a failed lookup ends in the framework's exception.
 */
package app.drawable;

import android.content.Context;
import android.content.res.Resources;

import com.obdeto.weighttracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class CompatDrawableLoaderTest {

    @Test
    public void loadsWithOrWithoutATheme() {
        Context context = RuntimeEnvironment.getApplication();
        assertNotNull(CompatDrawableLoader.getDrawable(context, R.drawable.ic_tag, context.getTheme()));
        assertNotNull(CompatDrawableLoader.getDrawableNoTheme(context, context, R.drawable.ic_tag));
        // not found by AppCompat, then not by the framework either
        assertThrows(Resources.NotFoundException.class, () -> CompatDrawableLoader.getDrawable(context, 0x7f0fffff, null));
    }
}
