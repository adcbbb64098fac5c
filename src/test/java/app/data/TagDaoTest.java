/*
 * Checks tag storage: title lookups ignore case, getAll lists tags in the order they were
 * inserted, and a deleted tag no longer matches by title.
 */
package app.data;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.tags.Tag;
import picker.IconIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TagDaoTest extends DbTest {

    @Test
    public void customTagsByTitle() {
        TagDao.insertTag(new Tag(0, "x", "Work", 7));
        int gym = (int) TagDao.insertTag(new Tag(0, "x", "Gym", 7));
        assertTrue(TagDao.existsByTitle("work"));
        assertFalse(TagDao.existsByTitle("Run"));

        ArrayList<Tag> tags = TagDao.getAll();
        assertEquals("Work", tags.get(0).title);
        assertEquals(gym, tags.get(1).id);
        // The icon given at insert is not what comes back: the stored tag carries the resource
        // entry name of the default icon.
        assertEquals(RuntimeEnvironment.getApplication().getResources().getResourceEntryName(IconIds.getDefaultIconId()),
                tags.get(1).icon);

        assertEquals(1, TagDao.deleteById(gym));
        // Queried in upper case so that case-insensitive matching cannot hide a leftover row.
        assertFalse(TagDao.existsByTitle("GYM"));
        assertEquals(1, TagDao.getAll().size());
    }
}
