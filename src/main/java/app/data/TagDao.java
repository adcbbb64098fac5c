/*
 * Static data access for the CUSTOM_TAGS table, which these methods use only for an id and a
 * title. Each Tag that fromCursor builds takes its icon name from the app resources for the
 * default icon id, not from the stored row. getAll lists tags by ascending id, existsByTitle
 * checks titles ignoring case, and insertAll adds a list of tags inside one transaction.
 */
package app.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.database.DatabaseProvider;
import app.tags.Tag;
import base.App;
import picker.IconIds;

/**
 * Unlike the other DAOs, this one does not extend DatabaseProvider and asks it for the database
 * in each operation.
 */
public class TagDao
{

	private static final String TABLE_CUSTOM_TAGS = "CUSTOM_TAGS";

	private static final String KEY_ICON = "KEY_ICON";

	private static final String KEY_TITLE = "KEY_TITLE";

	private static final String TAG_ID = "TAG_ID";

	private static final String[] columns = { TAG_ID, KEY_TITLE, KEY_ICON };

	public static long deleteAll()
	{
		return getDatabase().delete(TABLE_CUSTOM_TAGS, null, null);
	}

	/**
	 * A hard delete, since this table has no flag column; returns the number of rows removed, 0
	 * for an unknown id.
	 */
	public static int deleteById(int tagId)
	{
		return getDatabase().delete(TABLE_CUSTOM_TAGS, TAG_ID + "='" + tagId + "'", null);
	}

	private static SQLiteDatabase getDatabase()
	{
		return DatabaseProvider.getDb();
	}

	/**
	 * The icon name is resolved through getResourceEntryName on IconIds.getDefaultIconId(), so
	 * every tag read here gets the same icon whatever the row holds.
	 */
	private static Tag fromCursor(Cursor cursor)
	{
		return new Tag(cursor.getInt(cursor.getColumnIndex(TAG_ID)), App.getContext().getResources()
				.getResourceEntryName(IconIds.getDefaultIconId()),
				cursor.getString(cursor.getColumnIndex(KEY_TITLE)), 0);
	}

	/**
	 * Tags come back in ascending TAG_ID order; an empty table gives an empty list.
	 */
	public static ArrayList<Tag> getAll()
	{
		ArrayList<Tag> customTags = new ArrayList<Tag>();
		Cursor cursor = getDatabase().query(TABLE_CUSTOM_TAGS, columns, null, null, null, null, TAG_ID);

		cursor.moveToFirst();
		while (cursor.isAfterLast() == false)
		{
			Tag customTag = fromCursor(cursor);
			customTags.add(customTag);
			cursor.moveToNext();
		}

		cursor.close();

		return customTags;
	}

	/**
	 * Returns 1 on commit and 0 when an exception rolls the batch back.
	 */
	public static int insertAll(ArrayList<Tag> tagList)
	{
		int result = 1;
		getDatabase().beginTransaction();
		try
		{
			for (Tag tag : tagList)
			{
				insertTag(tag);
			}
			getDatabase().setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = 0;
		}
		finally
		{
			getDatabase().endTransaction();
		}

		return result;
	}

	/**
	 * Only the title is written; the tag's id and icon are not stored. Returns the new row id, or
	 * -1 when the insert fails.
	 */
	public static long insertTag(Tag tag)
	{
		ContentValues customTagValues = new ContentValues();
		customTagValues.put(KEY_TITLE, tag.getTitle());

		long result = getDatabase().insert(TABLE_CUSTOM_TAGS, null, customTagValues);
		return result;
	}

	/**
	 * Scans every row in Java instead of filtering in SQL and compares titles with
	 * equalsIgnoreCase, so "Work" matches a stored "work". The cursor is closed before the early
	 * return as well as at the end.
	 */
	public static boolean existsByTitle(String tagName)
	{
		Cursor cursor = getDatabase().query(TABLE_CUSTOM_TAGS, columns, null, null, null, null, TAG_ID + " DESC");
		if (cursor == null)
		{
			return false;
		}

		cursor.moveToFirst();
		while (cursor.isAfterLast() == false)
		{
			String tagTitle = cursor.getString(cursor.getColumnIndex(KEY_TITLE));
			if (tagTitle.equalsIgnoreCase(tagName))
			{
				cursor.close();
				return true;
			}
			cursor.moveToNext();
		}

		cursor.close();
		return false;
	}
}
