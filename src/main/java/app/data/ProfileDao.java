/*
 * Reads and writes the PROFILE_DETAILS table, which has no delete flag, so deleteAll is the only
 * way to remove rows. getProfile turns the table into at most one Profile, and the update methods
 * change selected columns of the row whose id matches the passed profile. Inserts and updates
 * stamp the last-modified column with the current clock.
 */
package app.data;

import android.content.ContentValues;
import android.database.Cursor;

import base.App;
import app.database.DatabaseProvider;
import app.model.Profile;

public class ProfileDao extends DatabaseProvider
{
	private static final String TABLE_PROFILE = "PROFILE_DETAILS";

	private static final String KEY_CLOUD_ID = "KEY_CLOUD_ID";

	private static final String KEY_LAST_MODIFIED_TIME = "KEY_LAST_MODIFIED_TIME";

	private static final String KEY_DISPLAY_NAME = "KEY_DISPLAY_NAME";

	private static final String KEY_EMAIL_ID = "KEY_EMAIL_ID";

	private static final String KEY_PROFILE_PICTURE = "KEY_PROFILE_PICTURE";

	private static final String KEY_CLOUD_PHOTO = "KEY_CLOUD_PHOTO";

	private static final String PROFILE_ID = "PROFILE_ID";

	private static final String[] columns = { PROFILE_ID, KEY_CLOUD_ID, KEY_DISPLAY_NAME, KEY_EMAIL_ID,
			KEY_PROFILE_PICTURE, KEY_CLOUD_PHOTO, KEY_LAST_MODIFIED_TIME };

	public static long deleteAll()
	{
		return getDb().delete(TABLE_PROFILE, null, null);
	}

	/**
	 * The loop replaces profile for each row, so the last row the unordered query visits is
	 * returned; with two rows, the second one visited wins. For an empty table the loop never runs
	 * and null is returned.
	 */
	public static Profile getProfile()
	{
		Cursor cursor = getDb().query(TABLE_PROFILE, columns, null, null, null, null, null);

		try
		{
			Profile profile =null;
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false)
			{
				profile = new Profile();
				profile.setId(cursor.getInt(cursor.getColumnIndex(PROFILE_ID)));
				profile.setCloudId(cursor.getLong(cursor.getColumnIndex(KEY_CLOUD_ID)));
				profile.setName(cursor.getString(cursor.getColumnIndex(KEY_DISPLAY_NAME)));
				profile.setEmail(cursor.getString(cursor.getColumnIndex(KEY_EMAIL_ID)));
				profile.setPicturePath(cursor.getString(cursor.getColumnIndex(KEY_PROFILE_PICTURE)));
				profile.setPictureUrl(cursor.getString(cursor.getColumnIndex(KEY_CLOUD_PHOTO)));
				profile.setLastModifiedTime(cursor.getLong(cursor.getColumnIndex(KEY_LAST_MODIFIED_TIME)));
				cursor.moveToNext();
			}
			cursor.close();

			return profile;
		}
		catch (Exception e)
		{
			App.logException(e);
		}

		return null;
	}

	/**
	 * The cloud id and the modified time come from the clock, not from the passed profile. Returns
	 * the new row id, or -1 when the insert fails.
	 */
	public static long insertProfile(Profile profile)
	{
		ContentValues profileValues = new ContentValues();
		profileValues.put(KEY_CLOUD_ID, System.currentTimeMillis());
		profileValues.put(KEY_DISPLAY_NAME, profile.getName());
		profileValues.put(KEY_EMAIL_ID, profile.getEmail());
		profileValues.put(KEY_PROFILE_PICTURE, profile.getPicturePath());
		profileValues.put(KEY_CLOUD_PHOTO, profile.getPictureUrl());
		profileValues.put(KEY_LAST_MODIFIED_TIME, System.currentTimeMillis());

		long result = getDb().insert(TABLE_PROFILE, null, profileValues);
		return result;
	}

	/**
	 * Both picture columns are replaced from the passed profile, the local path and the cloud URL
	 * together, so both should be set before calling. Returns the number of rows updated.
	 */
	public static int updatePicture(Profile profile)
	{
		ContentValues changesMade = new ContentValues();
		changesMade.put(KEY_PROFILE_PICTURE, profile.getPicturePath());
		changesMade.put(KEY_CLOUD_PHOTO, profile.getPictureUrl());
		changesMade.put(KEY_LAST_MODIFIED_TIME, System.currentTimeMillis());

		return getDb().update(TABLE_PROFILE, changesMade, PROFILE_ID + "= '" + profile.getId() + "'", null);
	}

	/**
	 * Changes only the email and modified time of the matching row; returns the number of rows
	 * updated.
	 */
	public static int updateEmail(Profile profile)
	{
		ContentValues changesMade = new ContentValues();
		changesMade.put(KEY_EMAIL_ID, profile.getEmail());
		changesMade.put(KEY_LAST_MODIFIED_TIME, System.currentTimeMillis());

		return getDb().update(TABLE_PROFILE, changesMade, PROFILE_ID + "= '" + profile.getId() + "'", null);
	}
}
