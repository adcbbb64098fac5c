/*
 * Lazily creates one helper under the class lock and hands out its writable database. closeDb
 * closes and forgets the helper, so the next getDb opens a fresh one. On first creation, onCreate
 * builds all six tables from the shared ID and SYNC_COLUMNS fragments.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import base.App;

/**
 * The app's one SQLite database. The DAOs extend this class only to call getDb(), which opens the
 * database on first use and then returns the same open instance.
 */
public class DatabaseProvider extends SQLiteOpenHelper
{
	private static final String DATABASE_NAME = "weight_tracker.db";

	private static final int DATABASE_VERSION = 1;

	/**
	 * Appended after a column name, it types the id column and supplies the comma before the next
	 * column. Example: "GOAL_ID" + ID + "KEY_CLOUD_ID ..." reads GOAL_ID INTEGER PRIMARY KEY
	 * AUTOINCREMENT, KEY_CLOUD_ID ...
	 */
	private static final String ID = " INTEGER PRIMARY KEY AUTOINCREMENT, ";

	/**
	 * Ends a column list by adding the two sync columns and the closing parenthesis, so it must
	 * come last in a CREATE TABLE string.
	 */
	private static final String SYNC_COLUMNS = "KEY_DEL_FLG INTEGER, KEY_LAST_MODIFIED_TIME INTEGER)";

	private static DatabaseProvider helper;

	protected DatabaseProvider()
	{
		super(App.getContext(), DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized SQLiteDatabase getDb()
	{
		if (helper == null)
		{
			helper = new DatabaseProvider();
		}
		// SQLiteOpenHelper keeps the database it opened, so repeated calls return the same open
		// instance instead of reopening it.
		return helper.getWritableDatabase();
	}

	public static void initialize()
	{
		// Opens the database ahead of the first query, creating it on first run.
		getDb();
	}

	public static synchronized void closeDb()
	{
		if (helper != null)
		{
			helper.close();
			helper = null;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE GOALS (GOAL_ID" + ID + "KEY_CLOUD_ID INTEGER, KEY_GOAL_TYPE INTEGER, "
				+ "KEY_GOAL_ITEM TEXT, KEY_GOAL_ACHIEVED INTEGER, KEY_GOAL_DATE_TIME INTEGER, " + SYNC_COLUMNS);
		db.execSQL("CREATE TABLE NOTES (NOTE_ID" + ID + "KEY_CLOUD_ID INTEGER, KEY_TITLE TEXT, KEY_CATEGORY INTEGER, "
				+ "KEY_SAVED_DATE_TIME INTEGER, " + SYNC_COLUMNS);
		db.execSQL("CREATE TABLE PROFILE_DETAILS (PROFILE_ID" + ID + "KEY_CLOUD_ID INTEGER, KEY_DISPLAY_NAME TEXT, "
				+ "KEY_EMAIL_ID TEXT, KEY_PROFILE_PICTURE TEXT, KEY_CLOUD_PHOTO TEXT, KEY_LAST_MODIFIED_TIME INTEGER)");
		db.execSQL("CREATE TABLE CUSTOM_TAGS (TAG_ID" + ID + "KEY_TITLE TEXT, KEY_ICON TEXT)");
		db.execSQL("CREATE TABLE USER_DETAILS (USER_ID" + ID + "KEY_CLOUD_ID INTEGER, KEY_GENDER INTEGER, "
				+ "KEY_DATE_OF_BIRTH INTEGER, KEY_HEIGHT REAL, KEY_HEIGHT_UNIT INTEGER, KEY_USER_DATE_TIME INTEGER, "
				+ "KEY_WEIGHT REAL, KEY_WEIGHT_UNIT INTEGER, KEY_WAIST REAL, KEY_WAIST_UNIT INTEGER, KEY_HIP REAL, "
				+ "KEY_HIP_UNIT INTEGER, KEY_ACTIVITY_LEVEL INTEGER, KEY_LAST_MODIFIED_TIME INTEGER)");
		db.execSQL("CREATE TABLE WEIGHT_TRACKER (WEIGHT_ID" + ID + "KEY_WEIGHT REAL, KEY_WEIGHT_UNIT INTEGER, "
				+ "KEY_PREVIOUS_WEIGHT REAL, KEY_DATE_TIME INTEGER, KEY_GOAL_VARIATION REAL, KEY_BMI REAL, "
				+ "KEY_FAT_MASS REAL, KEY_NOTES TEXT, KEY_TAGS TEXT, KEY_PHOTO_PATH TEXT, KEY_PHOTO_URL TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
