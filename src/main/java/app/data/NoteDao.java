/*
 * Static data access for the NOTES table, run against the database from DatabaseProvider. Notes
 * are soft-deleted through a flag column that getAll filters on, and every write stamps the
 * last-modified column with the current clock. The projection holds five columns, so the Note
 * objects that fromCursor builds never carry the deleted flag or the modified time. insertAll runs
 * insertNote for each note inside one transaction.
 */
package app.data;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import app.database.DatabaseProvider;
import app.model.Note;

public class NoteDao extends DatabaseProvider
{
	private static final String TABLE_NOTES = "NOTES";

	private static final String KEY_CLOUD_ID = "KEY_CLOUD_ID";

	private static final String KEY_DEL_FLG = "KEY_DEL_FLG";

	private static final String KEY_LAST_MODIFIED_TIME = "KEY_LAST_MODIFIED_TIME";

	private static final String KEY_TITLE = "KEY_TITLE";

	private static final String KEY_CATEGORY = "KEY_CATEGORY";

	private static final String KEY_SAVED_DATE_TIME = "KEY_SAVED_DATE_TIME";

	private static final String NOTE_ID = "NOTE_ID";

	/**
	 * fromCursor reads exactly these five columns, so a column added to a Note must also be added
	 * here.
	 */
	private static final String[] columns = { NOTE_ID, KEY_CLOUD_ID, KEY_TITLE, KEY_CATEGORY, KEY_SAVED_DATE_TIME };

	/**
	 * Physically removes every row, including flagged ones; returns the count removed.
	 */
	public static long deleteAll()
	{
		return getDb().delete(TABLE_NOTES, null, null);
	}

	/**
	 * Soft delete that keeps the row; returns the number of rows updated, 0 for an unknown id.
	 */
	public static int markDeleted(int noteId)
	{
		ContentValues newValues = new ContentValues();
		newValues.put(KEY_DEL_FLG, 1);
		newValues.put(KEY_LAST_MODIFIED_TIME, System.currentTimeMillis());
		int result = getDb().update(TABLE_NOTES, newValues, NOTE_ID + "='" + noteId + "'", null);
		return result;
	}

	private static Note fromCursor(Cursor cursor)
	{
		Note note = new Note();
		note.setId(cursor.getInt(cursor.getColumnIndex(NOTE_ID)));
		note.setCloudId(cursor.getLong(cursor.getColumnIndex(KEY_CLOUD_ID)));
		note.setTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
		note.setDateTime(cursor.getLong(cursor.getColumnIndex(KEY_SAVED_DATE_TIME)));
		note.setCategory(cursor.getInt(cursor.getColumnIndex(KEY_CATEGORY)));

		return note;
	}

	/**
	 * Only rows whose flag is 0, newest saved time first; an empty table gives an empty list.
	 */
	public static ArrayList<Note> getAll()
	{
		ArrayList<Note> notes = new ArrayList<Note>();
		Cursor cursor = getDb().query(TABLE_NOTES, columns, KEY_DEL_FLG + "='0'", null, null, null,
				KEY_SAVED_DATE_TIME + " DESC");

		cursor.moveToFirst();
		while (cursor.isAfterLast() == false)
		{
			Note note = fromCursor(cursor);
			notes.add(note);
			cursor.moveToNext();
		}

		cursor.close();

		return notes;
	}

	/**
	 * Returns 1 on commit and 0 when an exception rolls the whole batch back.
	 */
	public static int insertAll(ArrayList<Note> notesList)
	{
		int result = 1;
		getDb().beginTransaction();
		try
		{
			for (Note note : notesList)
			{
				insertNote(note);
			}
			getDb().setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = 0;
		}
		finally
		{
			getDb().endTransaction();
		}

		return result;
	}

	/**
	 * The note's own id is not written. The cloud id and the modified time each take a fresh clock
	 * reading, and the row always starts unflagged. Returns the new row id, or -1 when the insert
	 * fails.
	 */
	public static long insertNote(Note note)
	{
		ContentValues noteValues = new ContentValues();
		noteValues.put(KEY_CLOUD_ID, System.currentTimeMillis());
		noteValues.put(KEY_TITLE, note.getTitle());
		noteValues.put(KEY_SAVED_DATE_TIME, note.getDateTime());
		noteValues.put(KEY_CATEGORY, note.getCategory());
		noteValues.put(KEY_DEL_FLG, 0);
		noteValues.put(KEY_LAST_MODIFIED_TIME, System.currentTimeMillis());
		long result = getDb().insert(TABLE_NOTES, null, noteValues);
		return result;
	}

	/**
	 * Changes only the title and modified time of the row matching note.getId(); category and
	 * saved time stay as stored.
	 */
	public static int updateNoteTitle(Note note)
	{
		ContentValues newValues = new ContentValues();
		newValues.put(KEY_TITLE, note.getTitle());
		newValues.put(KEY_LAST_MODIFIED_TIME, System.currentTimeMillis());
		int result = getDb().update(TABLE_NOTES, newValues, NOTE_ID + "='" + note.getId() + "'", null);
		return result;
	}
}
