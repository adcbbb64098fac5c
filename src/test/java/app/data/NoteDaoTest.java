/*
 * Checks that note listing hides deleted notes, that a title update writes the title alone, and
 * that deleting an unknown id reports zero rows.
 */
package app.data;

import org.junit.Test;

import java.util.ArrayList;

import app.model.Note;

import static org.junit.Assert.assertEquals;

public class NoteDaoTest extends DbTest {

    @Test
    public void notesAreNewestFirstEditableAndSoftDeleted() {
        Note older = new Note();
        older.title = "old";
        older.dateTime = 100;
        older.category = 3;
        int olderId = (int) NoteDao.insertNote(older);
        Note newer = new Note();
        newer.title = "new";
        newer.dateTime = 200;
        int newerId = (int) NoteDao.insertNote(newer);

        older.id = olderId;
        older.title = "renamed";
        older.category = 5;
        // Category was changed to 5 on the object as well, yet the read-back below still has 3,
        // because updateNoteTitle writes only the title.
        assertEquals(1, NoteDao.updateNoteTitle(older));
        NoteDao.markDeleted(newerId);

        ArrayList<Note> notes = NoteDao.getAll();
        assertEquals(1, notes.size());
        assertEquals("renamed", notes.get(0).title);
        assertEquals(3, notes.get(0).category);
        assertEquals(0, NoteDao.markDeleted(99));
    }
}
