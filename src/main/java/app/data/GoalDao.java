/*
 * Static data access for the GOALS table, run against the database returned by getDb() from
 * DatabaseProvider. Goals are deleted softly: markDeleted sets a flag column, getAll leaves
 * flagged rows out, and getPreviousGoal can still return them. Every write stamps the
 * last-modified column with the current clock. Both reads build their Goal objects through
 * fromCursor, and insertAll runs insertGoal for each goal inside one transaction.
 */
package app.data;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import app.database.DatabaseProvider;
import app.model.Goal;

public class GoalDao extends DatabaseProvider
{
	private static final String TABLE_GOALS = "GOALS";

	private static final String KEY_CLOUD_ID = "KEY_CLOUD_ID";

	private static final String KEY_DEL_FLG = "KEY_DEL_FLG";

	private static final String KEY_LAST_MODIFIED_TIME = "KEY_LAST_MODIFIED_TIME";

	private static final String KEY_GOAL_TYPE = "KEY_GOAL_TYPE";

	private static final String KEY_GOAL_ITEM = "KEY_GOAL_ITEM";

	private static final String KEY_GOAL_DATE_TIME = "KEY_GOAL_DATE_TIME";

	private static final String KEY_GOAL_ACHIEVED = "KEY_GOAL_ACHIEVED";

	private static final String GOAL_ID = "GOAL_ID";

	/**
	 * Projection used by getAll; fromCursor looks up each column by name, so a column it reads
	 * must also be listed here.
	 */
	private static final String[] columns = { GOAL_ID, KEY_CLOUD_ID, KEY_GOAL_TYPE, KEY_GOAL_ITEM, KEY_GOAL_ACHIEVED,
			KEY_GOAL_DATE_TIME, KEY_DEL_FLG, KEY_LAST_MODIFIED_TIME };

	/**
	 * Physically removes every row, flagged or not, because the where clause is null; returns the
	 * number of rows removed.
	 */
	public static long deleteAll()
	{
		return getDb().delete(TABLE_GOALS, null, null);
	}

	/**
	 * Soft delete: the row stays and only its flag and modified time change. Returns the number of
	 * rows updated, which is 0 when no goal has that id.
	 */
	public static int markDeleted(int goalId)
	{
		ContentValues newValues = new ContentValues();
		newValues.put(KEY_DEL_FLG, 1);
		newValues.put(KEY_LAST_MODIFIED_TIME, System.currentTimeMillis());
		int result = getDb().update(TABLE_GOALS, newValues, GOAL_ID + "='" + goalId + "'", null);
		return result;
	}

	/**
	 * Picks the single goal of this type whose date is strictly before dateTime; with rows at 100,
	 * 200 and 300 and dateTime 300 it returns the 200 row. The deleted check runs after the query,
	 * so if that nearest row is flagged and showDeleted is false the result is null, even when an
	 * older unflagged goal exists.
	 */
	public static Goal getPreviousGoal(int goalType, long dateTime, boolean showDeleted)
	{

		String selectQuery = "SELECT * FROM " + TABLE_GOALS + " WHERE " + KEY_GOAL_TYPE + " = " + goalType + " AND "
				+ KEY_GOAL_DATE_TIME + " < " + dateTime + " ORDER BY " + KEY_GOAL_DATE_TIME + " DESC LIMIT 1";

		Cursor c = getDb().rawQuery(selectQuery, null);
		// The cursor is closed on both the found and not-found paths before returning.
		if (c.getCount() > 0)
		{
			c.moveToFirst();
			Goal goal = fromCursor(c);
			c.close();
			if (showDeleted)
			{
				return goal;
			}
			else if (goal.deleted)
			{
				return null;
			}
			else
			{
				return goal;
			}
		}
		c.close();

		return null;
	}

	/**
	 * Reads the row at the cursor's current position; a stored 1 becomes true and any other value
	 * false for the achieved and deleted flags.
	 */
	private static Goal fromCursor(Cursor cursor)
	{
		Goal goal = new Goal();
		goal.setId(cursor.getInt(cursor.getColumnIndex(GOAL_ID)));
		goal.setCloudId(cursor.getLong(cursor.getColumnIndex(KEY_CLOUD_ID)));
		goal.setType(cursor.getInt(cursor.getColumnIndex(KEY_GOAL_TYPE)));
		goal.setItem(cursor.getString(cursor.getColumnIndex(KEY_GOAL_ITEM)));
		goal.setDateTime(cursor.getLong(cursor.getColumnIndex(KEY_GOAL_DATE_TIME)));
		goal.setAchieved(cursor.getInt(cursor.getColumnIndex(KEY_GOAL_ACHIEVED)) == 1);
		goal.setDeleted(cursor.getInt(cursor.getColumnIndex(KEY_DEL_FLG)) == 1);
		goal.setLastModifiedTime(cursor.getLong(cursor.getColumnIndex(KEY_LAST_MODIFIED_TIME)));

		return goal;
	}

	/**
	 * Returns only rows whose flag is 0, newest goal date first. On an empty result moveToFirst
	 * leaves the cursor after the last row, so the loop is skipped and an empty list comes back.
	 */
	public static ArrayList<Goal> getAll()
	{
		ArrayList<Goal> goals = new ArrayList<Goal>();
		Cursor cursor = getDb().query(TABLE_GOALS, columns, KEY_DEL_FLG + " ='0'", null, null, null,
				KEY_GOAL_DATE_TIME + " DESC");

		cursor.moveToFirst();
		while (cursor.isAfterLast() == false)
		{
			Goal goal = fromCursor(cursor);
			goals.add(goal);
			cursor.moveToNext();
		}

		cursor.close();

		return goals;
	}

	/**
	 * Returns 1 when the batch commits, and 0 when an exception is thrown; in that case
	 * endTransaction rolls back every insert of the batch.
	 */
	public static int insertAll(ArrayList<Goal> goalsList)
	{
		int result = 1;
		getDb().beginTransaction();
		try
		{
			for (Goal goal : goalsList)
			{
				insertGoal(goal);
			}
			// Must run before endTransaction in the finally block, otherwise the whole batch is
			// rolled back.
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
	 * The passed goal's id and deleted state are ignored. A new row is always undeleted and keeps
	 * the goal's achieved flag, with its cloud id taken from the clock. Returns the new row id, or
	 * -1 when the insert fails.
	 */
	public static long insertGoal(Goal goal)
	{
		ContentValues goalValues = new ContentValues();
		goalValues.put(KEY_CLOUD_ID, System.currentTimeMillis());
		goalValues.put(KEY_GOAL_TYPE, goal.getType());
		goalValues.put(KEY_GOAL_DATE_TIME, goal.getDateTime());
		goalValues.put(KEY_GOAL_ITEM, goal.getItem());
		goalValues.put(KEY_GOAL_ACHIEVED, goal.achieved ? 1 : 0);
		goalValues.put(KEY_DEL_FLG, 0);
		goalValues.put(KEY_LAST_MODIFIED_TIME, System.currentTimeMillis());

		long result = getDb().insert(TABLE_GOALS, null, goalValues);
		return result;
	}

	/**
	 * Sets the achieved flag to 1 and refreshes the modified time; no method here sets it back to
	 * 0. Returns the number of rows updated.
	 */
	public static int markAchieved(int goalId)
	{
		ContentValues newValues = new ContentValues();
		newValues.put(KEY_GOAL_ACHIEVED, 1);
		newValues.put(KEY_LAST_MODIFIED_TIME, System.currentTimeMillis());
		int result = getDb().update(TABLE_GOALS, newValues, GOAL_ID + "='" + goalId + "'", null);
		return result;
	}

	/**
	 * Only the item text and modified time change, for the row matching goal.getId(); type, date
	 * and flags stay as stored.
	 */
	public static int updateGoalItem(Goal goal)
	{
		ContentValues newValues = new ContentValues();
		newValues.put(KEY_GOAL_ITEM, goal.getItem());
		newValues.put(KEY_LAST_MODIFIED_TIME, System.currentTimeMillis());
		int result = getDb().update(TABLE_GOALS, newValues, GOAL_ID + "='" + goal.getId() + "'", null);
		return result;
	}

}
