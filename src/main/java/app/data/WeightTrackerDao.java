/*
 * Static access to the WEIGHT_TRACKER table through the inherited getDb(). toValues maps a
 * UserSettings entry to a row and fromCursor maps a row back. Writes never set WEIGHT_ID, so
 * SQLite assigns it, while update and delete find the row by it. getLatestBefore passes its result
 * through UnitConverter but getAll does not, so the same row can come back in different units.
 */
package app.data;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import app.database.DatabaseProvider;
import app.metrics.UnitConverter;
import app.model.UserSettings;

/**
 * WEIGHT_TRACKER holds the weight entries. Tags are stored as the JSON text of their list.
 */
public class WeightTrackerDao extends DatabaseProvider
{
	/**
	 * These names must match the WEIGHT_TRACKER CREATE TABLE in DatabaseProvider.onCreate, because
	 * fromCursor looks each column up by name.
	 */
	private static final String TABLE_WEIGHT_TRACKER = "WEIGHT_TRACKER";

	private static final String WEIGHT_ID = "WEIGHT_ID";

	private static final String KEY_WEIGHT = "KEY_WEIGHT";

	private static final String KEY_WEIGHT_UNIT = "KEY_WEIGHT_UNIT";

	private static final String KEY_PREVIOUS_WEIGHT = "KEY_PREVIOUS_WEIGHT";

	private static final String KEY_DATE_TIME = "KEY_DATE_TIME";

	private static final String KEY_GOAL_VARIATION = "KEY_GOAL_VARIATION";

	private static final String KEY_BMI = "KEY_BMI";

	private static final String KEY_FAT_MASS = "KEY_FAT_MASS";

	private static final String KEY_NOTES = "KEY_NOTES";

	private static final String KEY_TAGS = "KEY_TAGS";

	private static final String KEY_PHOTO_PATH = "KEY_PHOTO_PATH";

	private static final String KEY_PHOTO_URL = "KEY_PHOTO_URL";

	public static long deleteAll()
	{
		// A null where clause removes every row.
		return getDb().delete(TABLE_WEIGHT_TRACKER, null, null);
	}

	/**
	 * The entry's id is ignored. Returns the new row id, or -1 on failure.
	 */
	public static long insert(UserSettings entry)
	{
		return getDb().insert(TABLE_WEIGHT_TRACKER, null, toValues(entry));
	}

	/**
	 * Returns 1 after all inserts commit, and 0 when an exception rolls back the batch.
	 */
	public static int insertAll(ArrayList<UserSettings> entries)
	{
		int result = 1;
		// The inserts share one transaction. endTransaction in finally commits only if
		// setTransactionSuccessful was reached, so a thrown exception discards the whole batch.
		getDb().beginTransaction();
		try
		{
			for (UserSettings entry : entries)
			{
				// SQLiteDatabase.insert reports a rejected row by returning -1 rather than
				// throwing, so such a row neither stops the loop nor changes the result. An empty
				// list returns 1.
				insert(entry);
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
	 * Rewrites every column of the row with the entry's id. Returns the number of rows updated.
	 */
	public static int update(UserSettings entry)
	{
		// Every column is overwritten, so default field values in the entry replace stored ones.
		// An id with no row updates nothing and returns 0.
		return getDb().update(TABLE_WEIGHT_TRACKER, toValues(entry), WEIGHT_ID + " = ?",
				new String[] { String.valueOf(entry.getId()) });
	}

	public static int delete(int entryId)
	{
		return getDb().delete(TABLE_WEIGHT_TRACKER, WEIGHT_ID + " = ?",
				new String[] { String.valueOf(entryId) });
	}

	/**
	 * The latest entry at or before dateTime, converted to the preferred units, or null when every
	 * entry is later.
	 */
	public static UserSettings getLatestBefore(long dateTime)
	{
		// Newest-first order with a limit of 1 picks the greatest KEY_DATE_TIME not after
		// dateTime. Example: entries at 500, 900 and 1200 with dateTime 1000 return the 900 entry,
		// and dateTime 400 returns null.
		Cursor cursor = getDb().query(TABLE_WEIGHT_TRACKER, null, KEY_DATE_TIME + " <= ?",
				new String[] { String.valueOf(dateTime) }, null, null, KEY_DATE_TIME + " DESC", "1");
		UserSettings entry = null;
		if (cursor.moveToFirst())
		{
			entry = UnitConverter.applyUnitPreferencesToEntry(fromCursor(cursor));
		}
		cursor.close();
		return entry;
	}

	/**
	 * All entries, oldest first, as stored.
	 */
	public static ArrayList<UserSettings> getAll()
	{
		ArrayList<UserSettings> entries = new ArrayList<UserSettings>();
		// Sorted by KEY_DATE_TIME ascending. An empty table yields an empty list, never null.
		Cursor cursor = getDb().query(TABLE_WEIGHT_TRACKER, null, null, null, null, null, KEY_DATE_TIME);
		while (cursor.moveToNext())
		{
			entries.add(fromCursor(cursor));
		}
		cursor.close();
		return entries;
	}

	private static UserSettings fromCursor(Cursor cursor)
	{
		UserSettings entry = new UserSettings();
		// Column indices come from names, so the column order in the table does not matter here.
		entry.setId(cursor.getInt(cursor.getColumnIndex(WEIGHT_ID)));
		entry.setWeight(cursor.getFloat(cursor.getColumnIndex(KEY_WEIGHT)));
		entry.setWeightUnit(cursor.getInt(cursor.getColumnIndex(KEY_WEIGHT_UNIT)));
		entry.setPreviousWeight(cursor.getFloat(cursor.getColumnIndex(KEY_PREVIOUS_WEIGHT)));
		entry.setDateTime(cursor.getLong(cursor.getColumnIndex(KEY_DATE_TIME)));
		entry.setGoalVariation(cursor.getFloat(cursor.getColumnIndex(KEY_GOAL_VARIATION)));
		entry.setBmi(cursor.getFloat(cursor.getColumnIndex(KEY_BMI)));
		entry.setFatMass(cursor.getFloat(cursor.getColumnIndex(KEY_FAT_MASS)));
		entry.setNotes(cursor.getString(cursor.getColumnIndex(KEY_NOTES)));
		entry.setTags(cursor.getString(cursor.getColumnIndex(KEY_TAGS)));
		entry.setPhotoPath(cursor.getString(cursor.getColumnIndex(KEY_PHOTO_PATH)));
		entry.setPhotoUrl(cursor.getString(cursor.getColumnIndex(KEY_PHOTO_URL)));
		return entry;
	}

	private static ContentValues toValues(UserSettings entry)
	{
		// WEIGHT_ID is left out, so insert gets a new id and update never changes the existing
		// one.
		ContentValues values = new ContentValues();
		values.put(KEY_WEIGHT, entry.getWeight());
		values.put(KEY_WEIGHT_UNIT, entry.getWeightUnit());
		values.put(KEY_PREVIOUS_WEIGHT, entry.getPreviousWeight());
		values.put(KEY_DATE_TIME, entry.getDateTime());
		values.put(KEY_GOAL_VARIATION, entry.getGoalVariation());
		values.put(KEY_BMI, entry.getBmi());
		values.put(KEY_FAT_MASS, entry.getFatMass());
		values.put(KEY_NOTES, entry.getNotes());
		values.put(KEY_TAGS, entry.getTags());
		values.put(KEY_PHOTO_PATH, entry.getPhotoPath());
		values.put(KEY_PHOTO_URL, entry.getPhotoUrl());
		return values;
	}
}
