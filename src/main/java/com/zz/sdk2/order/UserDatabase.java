/*
 * Stores saved login sessions in a local SQLite table named sdkuser, keyed in practice by login
 * name, with login name and password passed through PrefsUtil.encode on the way in and
 * PrefsUtil.decode on the way out. One shared instance opens the database once through the inner
 * open helper, which creates the table or rebuilds it when upgrading from a version below 2.
 * Callers save, look up, list or delete UserSession objects; rows are matched by the encoded login
 * name and read back newest last_login_time first.
 */
package com.zz.sdk2.order;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zz.sdk2.login.AccountManager;
import com.zz.sdk2.login.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息本地化数据库,便于保持sdkUserId和用户密码
 */
public class UserDatabase {
	/**
	 * Writable handle opened once in the constructor and kept for the life of the singleton; the
	 * query, save and delete methods other than listSessions check it for null before use.
	 */
	private SQLiteDatabase database;
	private static UserDatabase instance = null;

	private UserDatabase(Context context) {
		SessionDatabaseHelper dbHelper = new SessionDatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Creates the instance on the first call only; later calls ignore their context argument and
	 * return the same object.
	 */
	public static UserDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new UserDatabase(context);
		}
		return instance;
	}

	/**
	 * Builds the row used for both update and insert. user_id is put only when non-zero, so an
	 * update keeps a stored id and an insert leaves the column null; last_login_time is always
	 * stamped with the current clock, which is what makes a just-saved session sort first.
	 */
	private ContentValues toContentValues(UserSession user) {
		if (user == null) {
			return null;
		}
		ContentValues values = new ContentValues();
		if (user.userId != 0) {
			values.put("user_id", user.userId);
		}
		values.put("login_name", PrefsUtil.encode(user.loginName));
		values.put("password", PrefsUtil.encode(user.password));
		values.put("auto_login", user.autoLogin);
		values.put("last_login_time", System.currentTimeMillis());
		values.put("login_count", user.loginCount);

		return values;
	}

	/**
	 * Reverse of toContentValues for the cursor's current row, reading each column by name and
	 * decoding login name and password; the caller must already have moved the cursor onto a row.
	 */
	private UserSession readSession(Cursor cursor) {
		UserSession user = new UserSession();
		user.userId = cursor.getInt(cursor.getColumnIndex("user_id"));
		user.loginName = PrefsUtil.decode(cursor.getString(cursor.getColumnIndex("login_name")));
		user.password = PrefsUtil.decode(cursor.getString(cursor.getColumnIndex("password")));
		user.autoLogin = cursor.getInt(cursor.getColumnIndex("auto_login"));
		user.lastLoginTime = cursor.getLong(cursor.getColumnIndex("last_login_time"));

		user.loginCount = cursor.getInt(cursor.getColumnIndex("login_count"));
		return user;
	}

	/**
	 * onCreate runs for a fresh database file, and onUpgrade runs when an existing file carries a
	 * version number lower than DATABASE_VERSION.
	 */
	class SessionDatabaseHelper extends SQLiteOpenHelper {
		/**
		 * @use: user表格的版本信息
		 */
		public static final int DATABASE_VERSION = 2;
		public static final String DATABASE_NAME = "zz_sdk_db";

		public SessionDatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table if not exists sdkuser ( _id integer primary key autoincrement , user_id String, login_name String, password String , "
					+ "auto_login integer, last_login_time long, login_count integer );");

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.d("android__log", "Upgrading database from version " + oldVersion + " to " + newVersion
					+ ", which will destroy all old data");

			String createTableSql = "create table if not exists sdkuser ( _id integer primary key autoincrement , user_id String, login_name String, password String , "
					+ "auto_login integer, last_login_time long, login_count integer );";

			// Rebuilds the table, copying the columns the old table has before the rebuild; each
			// of them must also exist in the new schema, or the copy throws and upgradeTable rolls
			// everything back.
			if (oldVersion < 2) {
				upgradeTable(db, "sdkuser", createTableSql, getColumnList(db, "sdkuser"));
			}
		}
	}

	/**
	 * Joins the table's column names with commas for use in both halves of INSERT ... SELECT, e.g.
	 * columns _id, user_id, login_name give "_id,user_id,login_name"; no names gives an empty
	 * string.
	 */
	public String getColumnList(SQLiteDatabase db, String tableName) {
		String[] columnNames = getColumnNames(db, tableName);
		StringBuilder columnListBuilder = new StringBuilder();
		if (columnNames != null && columnNames.length > 0) {
			columnListBuilder.append(columnNames[0]);
			for (int index = 1; index < columnNames.length; index++) {
				columnListBuilder.append(",").append(columnNames[index]);
			}
		}
		return columnListBuilder.toString();
	}

	private String[] getColumnNames(SQLiteDatabase db, String tableName) {
		String[] columnNames = null;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
			if (null != cursor) {
				int columnIndex = cursor.getColumnIndex("name");
				if (-1 != columnIndex) {
					columnNames = new String[cursor.getCount()];
					cursor.moveToFirst();
					int index = 0;
					while (!cursor.isAfterLast()) {
						columnNames[index] = cursor.getString(columnIndex);
						index++;
						cursor.moveToNext();
					}
				}
			}
		} catch (Exception e) {
			// Errors are logged and swallowed; the caller receives whatever array had been built,
			// or null.
			Log.d("android__log", "LocalSqLiteHelper.getColumnNames(SQLiteDatabase db, String tableName) catch "
					+ e.toString());
		} finally {
			if (null != cursor) {
				try {
					cursor.close();
				} catch (Exception e) {
					Log.d("android__log",
							"LocalSqLiteHelper.getColumnNames(SQLiteDatabase db, String tableName) finally catch "
									+ e.toString());
				}
			}
		}
		return columnNames;
	}

	/**
	 * Runs the four steps in one transaction: if any step throws, the exception is logged,
	 * setTransactionSuccessful is skipped and endTransaction rolls the table back to its state
	 * before the rename.
	 */
	protected void upgradeTable(SQLiteDatabase db, String tableName, String createTableSql, String columns) {
		try {
			db.beginTransaction();
			// 1.rename the old table to a temp table
			String tempTableName = tableName + "_temp";
			db.execSQL("ALTER TABLE " + tableName + " RENAME TO " + tempTableName, new Object[0]);
			// 2.create new
			db.execSQL(createTableSql, new Object[0]);
			// 3.select * from upgrade to table
			db.execSQL("INSERT INTO " + tableName + " (" + columns + ")  SELECT " + columns + " FROM " + tempTableName,
					new Object[0]);
			// 4.drop temp table
			db.execSQL("DROP TABLE IF EXISTS " + tempTableName, new Object[0]);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.d("android__log",
					"LocalSqLiteHelper.upgradeTables(SQLiteDatabase db, String tableName, String createTableSql, String columns) catch "
							+ e.toString());
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Returns every row that AccountManager.isValidSession accepts, as UserSession objects, most
	 * recently saved first; an empty table gives an empty list.
	 */
	public List listSessions() {
		Cursor cursor = database.query("sdkuser", null, null, null, null, null, "last_login_time desc ");
		List userList = new ArrayList();
		UserSession user = null;
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				user = readSession(cursor);
				if (AccountManager.isValidSession(user))
					userList.add(user);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return userList;
	}

	/**
	 * The name is encoded before matching because the column holds encoded values; a null name
	 * returns null without a query.
	 */
	public UserSession findByLoginName(String loginName) {
		if (loginName == null) {
			return null;
		}
		String whereClause = "login_name=?";
		return querySession(whereClause, new String[] { PrefsUtil.encode(loginName) });
	}

	/**
	 * Only the first row in descending last_login_time order is read, so when several rows match,
	 * the most recently saved one is returned; null when nothing matches or the database is null.
	 */
	public UserSession querySession(String whereClause, String[] whereArgs) {
		UserSession user = null;
		if (database != null) {
			Cursor cursor = database.query("sdkuser", null, whereClause, whereArgs, null, null,
					"last_login_time desc ");
			if (cursor.moveToFirst()) {
				if (!cursor.isAfterLast()) {
					user = readSession(cursor);
				}
			}
			cursor.close();
		}
		return user;
	}

	/**
	 * Upsert by login name. An existing row's loginCount is carried forward plus one, e.g. a
	 * stored 3 is saved as 4; for a new name the caller's loginCount is kept. The update is tried
	 * first and the insert only when no row matched; returns true when the update changed a row or
	 * the insert returned a row id.
	 */
	public boolean saveSession(UserSession user) {
		if (database != null && AccountManager.isValidSession(user)) {
			UserSession find = findByLoginName(user.loginName);
			if (find != null) {
				// update
				user.loginCount = find.loginCount + 1;
			}

			ContentValues values = toContentValues(user);
			long updateRow = database.update("sdkuser", values, "login_name=?",
					new String[] { PrefsUtil.encode(user.loginName) });
			if (updateRow <= 0) {
				updateRow = database.insert("sdkuser", null, values);
			}
			if (updateRow > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Bulk variant that, unlike saveSession, never writes login_count and keeps each session's own
	 * last_login_time, writing it only when non-zero. A failure on one session is printed and the
	 * loop goes on with the next.
	 */
	public int saveSessions(List userList) {
		int saved = 0;
		if (database != null && userList != null && userList.size() > 0) {
			for (UserSession user : (List<UserSession>) userList) {
				if (AccountManager.isValidSession(user)) {
					try {
						ContentValues values = new ContentValues();
						values.put("login_name", PrefsUtil.encode(user.loginName));
						values.put("password", PrefsUtil.encode(user.password));
						values.put("auto_login", user.autoLogin);
						if (user.userId != 0) {
							values.put("user_id", user.userId);
						}
						if (user.lastLoginTime != 0) {
							values.put("last_login_time", user.lastLoginTime);
						}
						long updateRow = database.update("sdkuser", values, "login_name=?",
								new String[] { PrefsUtil.encode(user.loginName) });
						if (updateRow <= 0) {
							updateRow = database.insert("sdkuser", null, values);
						}
						// Adds update's changed-row count, or after an insert the returned row id
						// (-1 on failure), to the total.
						saved += updateRow;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return saved;
	}

	/**
	 * Deletes every row whose encoded login name matches; true when at least one row was removed.
	 */
	public boolean deleteSession(String loginName) {
		if (database != null) {
			int updateRow = database.delete("sdkuser", "login_name=?", new String[] { PrefsUtil.encode(loginName) });
			if (updateRow > 0) {
				return true;
			}
		}
		return false;
	}
}
