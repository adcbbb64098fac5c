/*
 * Checks the ordering rules of LockedResource. A recycle while locked is held back until unlock,
 * and a recycle after unlock passes straight through. A second unlock, or a recycle after the
 * wrapper has already recycled, throws.
 */
package app.engine;

import com.bumptech.glide.load.engine.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/** Under Robolectric: Glide's pool logs through android.util.Log. */
@RunWith(RobolectricTestRunner.class)
public class LockedResourceTest {

    /**
     * Counts calls to the wrapped resource's recycle, showing exactly when the wrapper passes one
     * through.
     */
    private int recycled;

    private final Resource<String> photo = new Resource<String>() {
        @Override
        public Class<String> getResourceClass() {
            return String.class;
        }

        @Override
        public String get() {
            return "photo";
        }

        @Override
        public int getSize() {
            return 5;
        }

        @Override
        public void recycle() {
            recycled++;
        }
    };

    @Test
    public void recycleWaitsForTheUnlock() {
        LockedResource<String> locked = LockedResource.obtain(photo);
        assertEquals("photo", locked.get());
        locked.recycle();
        assertEquals(0, recycled);
        locked.unlock();
        assertEquals(1, recycled);
        // back in the pool: a late recycle is refused
        assertThrows(IllegalStateException.class, locked::recycle);

        // Obtained again in the opposite order: unlock first, so the later recycle reaches the
        // wrapped resource at once.
        LockedResource<String> again = LockedResource.obtain(photo);
        again.unlock();
        assertEquals(1, recycled);
        assertThrows(IllegalStateException.class, again::unlock);
        again.recycle();
        assertEquals(2, recycled);
    }
}
