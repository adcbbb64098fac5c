/*
 * Keeps dated snapshots of a user's body details in the USER_DETAILS table. saveUserDetails
 * records a new weight by copying an earlier snapshot and inserting it as a new row, while
 * updateBirthAndGender and updateWeight change one existing row in place. getByDateTime and
 * getLatestBefore pass their result through UnitConverter.applyUnitPreferences, but getAll returns
 * the rows as read, oldest first. fromCursor also works out the age from the stored birth date.
 */
package app.data;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import app.database.DatabaseProvider;
import app.metrics.UnitConverter;
import app.model.UserDetails;
import app.model.UserSettings;
import utils.DateHelper;

public class UserDetailsDao extends DatabaseProvider
{
	private static final String TABLE_USER_DETAILS = "USER_DETAILS";

	private static final String KEY_CLOUD_ID = "KEY_CLOUD_ID";

	private static final String KEY_LAST_MODIFIED_TIME = "KEY_LAST_MODIFIED_TIME";

	private static final String KEY_GENDER = "KEY_GENDER";

	private static final String KEY_DATE_OF_BIRTH = "KEY_DATE_OF_BIRTH";

	private static final String KEY_HEIGHT = "KEY_HEIGHT";

	private static final String KEY_HEIGHT_UNIT = "KEY_HEIGHT_UNIT";

	private static final String KEY_WEIGHT = "KEY_WEIGHT";

	private static final String KEY_WEIGHT_UNIT = "KEY_WEIGHT_UNIT";

	private static final String KEY_ACTIVITY_LEVEL = "KEY_ACTIVITY_LEVEL";

	private static final String USER_ID = "USER_ID";

	private static final String KEY_USER_DATE_TIME = "KEY_USER_DATE_TIME";

	private static final String KEY_WAIST = "KEY_WAIST";

	private static final String KEY_WAIST_UNIT = "KEY_WAIST_UNIT";

	private static final String KEY_HIP = "KEY_HIP";

	private static final String KEY_HIP_UNIT = "KEY_HIP_UNIT";

	private static final String[] columns = { USER_ID, KEY_CLOUD_ID, KEY_GENDER, KEY_DATE_OF_BIRTH, KEY_HEIGHT,
			KEY_HEIGHT_UNIT, KEY_USER_DATE_TIME, KEY_WEIGHT, KEY_WEIGHT_UNIT, KEY_WAIST, KEY_WAIST_UNIT, KEY_HIP,
			KEY_HIP_UNIT, KEY_ACTIVITY_LEVEL, KEY_LAST_MODIFIED_TIME };

	/**
	 * Copies the latest snapshot at or before the settings' time, replaces its weight, weight unit
	 * and date, and inserts the copy as a new row, so height, waist, hip and the other fields
	 * carry forward. With rows at 100 and 300 and settings at 200 with weight 72, the 100 row is
	 * copied with weight 72 and date 200.
	 */
	public static int saveUserDetails(UserSettings userSettings)
	{
		// Falls back to the earliest record when none exists at or before the settings' time.
		UserDetails previousUserDetails = getLatestBefore(userSettings.dateTime);
		if (previousUserDetails == null)
		{
			// getAll sorts by date ascending, so index 0 is the earliest snapshot; this fallback
			// row does not go through applyUnitPreferences, unlike the one from getLatestBefore.
			previousUserDetails = getAll().get(0);
		}
		previousUserDetails.weight = userSettings.weight;
		previousUserDetails.weightUnit = userSettings.weightUnit;
		// Replacing the date makes the new row sort at the settings' time rather than at the
		// copied snapshot's time.
		previousUserDetails.dateTime = userSettings.dateTime;

		// Returns the new row id narrowed to int, or -1 when the insert fails.
		return (int) insertUserDetails(previousUserDetails);
	}

	public static long deleteAll()
	{
		return getDb().delete(TABLE_USER_DETAILS, null, null);
	}

	/**
	 * Matches the date exactly. ORDER BY with LIMIT 1 keeps one row when several share that time,
	 * and null is returned when none match.
	 */
	public static UserDetails getByDateTime(long dateTime)
	{
		String selectQuery = "SELECT * FROM " + TABLE_USER_DETAILS + " WHERE " + KEY_USER_DATE_TIME + " = " + dateTime
				+ " ORDER BY " + KEY_USER_DATE_TIME + " DESC LIMIT 1";

		Cursor c = getDb().rawQuery(selectQuery, null);

		if (c != null && c.getCount() > 0)
		{
			c.moveToFirst();
			UserDetails userDetails = fromCursor(c);
			c.close();

			return UnitConverter.applyUnitPreferences(userDetails);
		}
		else if (c != null)
		{
			c.close();
		}

		return null;
	}

	/**
	 * Inclusive, unlike the strict comparison in GoalDao.getPreviousGoal: with rows at 100 and
	 * 200, a query for 200 returns the 200 row, 150 returns the 100 row, and 50 returns null.
	 */
	public static UserDetails getLatestBefore(long dateTime)
	{
		String selectQuery = "SELECT * FROM " + TABLE_USER_DETAILS + " WHERE " + KEY_USER_DATE_TIME + " <= "
				+ dateTime + " ORDER BY " + KEY_USER_DATE_TIME + " DESC LIMIT 1";

		Cursor c = getDb().rawQuery(selectQuery, null);

		if (c != null && c.getCount() > 0)
		{
			c.moveToFirst();
			UserDetails userDetails = fromCursor(c);
			c.close();

			return UnitConverter.applyUnitPreferences(userDetails);
		}
		else if (c != null)
		{
			c.close();
		}

		return null;
	}

	/**
	 * Age has no column of its own; it is computed here by DateHelper.getAge from the stored birth
	 * date each time a row is read.
	 */
	private static UserDetails fromCursor(Cursor cursor)
	{
		UserDetails userDetails = new UserDetails();
		userDetails.setId(cursor.getInt(cursor.getColumnIndex(USER_ID)));
		userDetails.setCloudId(cursor.getLong(cursor.getColumnIndex(KEY_CLOUD_ID)));
		userDetails.setDateTime(cursor.getLong(cursor.getColumnIndex(KEY_USER_DATE_TIME)));
		userDetails.setGender(cursor.getInt(cursor.getColumnIndex(KEY_GENDER)));
		userDetails.setDateOfBirth(cursor.getLong(cursor.getColumnIndex(KEY_DATE_OF_BIRTH)));
		userDetails.setAge(DateHelper.getAge(userDetails.getDateOfBirth()));
		userDetails.setHeight(cursor.getFloat((cursor.getColumnIndex(KEY_HEIGHT))));
		userDetails.setHeightUnit(cursor.getInt(cursor.getColumnIndex(KEY_HEIGHT_UNIT)));
		userDetails.setWeight(cursor.getFloat(cursor.getColumnIndex(KEY_WEIGHT)));
		userDetails.setWeightUnit(cursor.getInt(cursor.getColumnIndex(KEY_WEIGHT_UNIT)));
		userDetails.setWaist(cursor.getFloat(cursor.getColumnIndex(KEY_WAIST)));
		userDetails.setWaistUnit(cursor.getInt(cursor.getColumnIndex(KEY_WAIST_UNIT)));
		userDetails.setHip(cursor.getFloat(cursor.getColumnIndex(KEY_HIP)));
		userDetails.setHipUnit(cursor.getInt(cursor.getColumnIndex(KEY_HIP_UNIT)));
		userDetails.setActivityLevel(cursor.getInt(cursor.getColumnIndex(KEY_ACTIVITY_LEVEL)));
		userDetails.setLastModifiedTime(cursor.getLong(cursor.getColumnIndex(KEY_LAST_MODIFIED_TIME)));

		return userDetails;
	}

	/**
	 * Rows are ordered by date ascending with no unit conversion; saveUserDetails relies on index
	 * 0 being the earliest.
	 */
	public static ArrayList<UserDetails> getAll()
	{
		ArrayList<UserDetails> userDetailsList = new ArrayList<UserDetails>();
		Cursor cursor = getDb().query(TABLE_USER_DETAILS, columns, null, null, null, null, KEY_USER_DATE_TIME);

		cursor.moveToFirst();
		while (cursor.isAfterLast() == false)
		{
			UserDetails details = fromCursor(cursor);
			userDetailsList.add(details);
			cursor.moveToNext();
		}

		cursor.close();

		return userDetailsList;
	}

	/**
	 * Returns 1 on commit and 0 when an exception rolls the whole batch back.
	 */
	public static int insertAll(ArrayList<UserDetails> userDetailsList)
	{
		int result = 1;
		getDb().beginTransaction();
		try
		{
			for (UserDetails details : userDetailsList)
			{
				insertUserDetails(details);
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
	 * The passed id, cloud id and age are not written. The cloud id and the modified time each
	 * take a fresh clock reading, and the snapshot date comes from userDetails.getDateTime().
	 */
	public static long insertUserDetails(UserDetails userDetails)
	{
		ContentValues userDetailsValues = new ContentValues();
		userDetailsValues.put(KEY_CLOUD_ID, System.currentTimeMillis());
		userDetailsValues.put(KEY_GENDER, userDetails.getGender());
		userDetailsValues.put(KEY_DATE_OF_BIRTH, userDetails.getDateOfBirth());
		userDetailsValues.put(KEY_HEIGHT, userDetails.getHeight());
		userDetailsValues.put(KEY_HEIGHT_UNIT, userDetails.getHeightUnit());
		userDetailsValues.put(KEY_WEIGHT, userDetails.getWeight());
		userDetailsValues.put(KEY_WEIGHT_UNIT, userDetails.getWeightUnit());
		userDetailsValues.put(KEY_WAIST, userDetails.getWaist());
		userDetailsValues.put(KEY_WAIST_UNIT, userDetails.getWaistUnit());
		userDetailsValues.put(KEY_HIP, userDetails.getHip());
		userDetailsValues.put(KEY_HIP_UNIT, userDetails.getHipUnit());
		userDetailsValues.put(KEY_ACTIVITY_LEVEL, userDetails.getActivityLevel());
		userDetailsValues.put(KEY_USER_DATE_TIME, userDetails.getDateTime());
		userDetailsValues.put(KEY_LAST_MODIFIED_TIME, System.currentTimeMillis());

		long result = getDb().insert(TABLE_USER_DETAILS, null, userDetailsValues);
		return result;
	}

	/**
	 * Changes birth date and gender on the one row with this id only, so other snapshots keep
	 * their earlier values.
	 */
	public static int updateBirthAndGender(UserDetails userDetails)
	{
		ContentValues changesMade = new ContentValues();
		changesMade.put(KEY_DATE_OF_BIRTH, userDetails.getDateOfBirth());
		changesMade.put(KEY_GENDER, userDetails.getGender());
		changesMade.put(KEY_LAST_MODIFIED_TIME, System.currentTimeMillis());

		int result = getDb().update(TABLE_USER_DETAILS, changesMade, USER_ID + "='" + userDetails.getId() + "'", null);
		return result;
	}

	/**
	 * Overwrites the weight of an existing row in place, whereas saveUserDetails adds a new dated
	 * row.
	 */
	public static int updateWeight(UserDetails userDetails)
	{
		ContentValues changesMade = new ContentValues();
		changesMade.put(KEY_WEIGHT, userDetails.getWeight());
		changesMade.put(KEY_WEIGHT_UNIT, userDetails.getWeightUnit());
		changesMade.put(KEY_LAST_MODIFIED_TIME, System.currentTimeMillis());

		int result = getDb().update(TABLE_USER_DETAILS, changesMade, USER_ID + "='" + userDetails.getId() + "'", null);
		return result;
	}
}
