/*
 * Stores saved login sessions in a single-table SQLite database and reads them back as Session
 * objects. The one instance opens the database when it is first created. Writes go through update,
 * which builds column values with parseContenValues: the user name and password pass through
 * StrUtil.encode and the save time is stamped. Reads decode those two fields in getSession or
 * getNoRepeateSession. Any lookup by name must therefore encode its argument first, and rows are
 * matched by the user_name column rather than by _id.
 */
package cn.lm.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cn.lm.sdk.entry.Session;
import cn.lm.sdk.util.Logger;
import cn.lm.sdk.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class UserDataBase {
	/**
	 * Opened writable in the constructor and kept open for the instance's life; every query below
	 * goes through it.
	 */
	private SQLiteDatabase mDb;
	private static final String TABLE_NAME_SESSION = "session";
	
	// Table Column Name
	private static final String USERID = "user_id";
	private static final String USERNAME = "user_name";
	private static final String OLDID = "old_id";
	private static final String MOBILE = "mobile";
	private static final String PASSWORD = "password";
	private static final String AUTOLOGIN = "auto_login";
	private static final String LASTLOGINTIME = "last_login_time";
	private static final String MONEY = "money";
	private static final String EMAIL =  "email";
	private static UserDataBase instance;
	
	/**
	 * getWritableDatabase creates the file and runs DatabaseHelper.onCreate the first time, so the
	 * table exists before any query.
	 */
	private UserDataBase(Context context) {
		DatabaseHelper mDbHelper = new DatabaseHelper(context);
		mDb = mDbHelper.getWritableDatabase();
	}
	
	public static UserDataBase getInstance(Context cxt) {
		// Only the first call's context is used; later contexts are ignored.
		if(instance == null)
			instance = new UserDataBase(cxt);
		return instance;
	}
	
	/**
	 * 通过userName取用户
	 * @param string
	 */
	public Session getSessionByUserName(String string) {
		if(string == null) return null;
		String sel = USERNAME + "=?";
		// Names are stored encoded, so the argument is encoded the same way to match the stored
		// value.
		String[] selArgs = {StrUtil.encode(string)};
		return getSessionBySeletion(sel, selArgs);
	}
	
	/**
	 * 通过是否自动登录值取用户来决定自动登录
	 */
	public Session getSessionByAutoLogin() {
		String sel = AUTOLOGIN + "=?";
		// Matches rows whose auto_login value equals 1; of several such rows, the ordering below
		// picks the most recently saved.
		String[] selArgs = {"1"};
		return getSessionBySeletion(sel, selArgs);		
	}
	
	/**
	 * 通过条件取用户
	 * @param seletion
	 * @param selArgs
	 */
	public Session getSessionBySeletion(String seletion, String[] selArgs) {
		if(mDb == null) return null;
		// Sorted newest first by last_login_time, which parseContenValues stamps on every save, so
		// the first row is the latest one that matches.
		Cursor query = mDb.query(TABLE_NAME_SESSION, null, seletion, selArgs, null, null, LASTLOGINTIME + " desc ");		
	    Session session = null;		
		// Only the first row is read; an empty result leaves session null.
		if(query.moveToFirst() && !query.isAfterLast()) {
			session = getSession(query);
		}
		query.close();
		Logger.d("getSessionBySeletion");

		return session;
	}
	
	public boolean isHasAccount(String string) {
		if(mDb == null) return false;
		Logger.d("string"+string);
		String sel = USERNAME + "=?";
		String[] selArgs = {StrUtil.encode(string)};
		Cursor query = mDb.query(TABLE_NAME_SESSION, null, sel, selArgs, null, null, LASTLOGINTIME + " desc ");
		Logger.d("query.getCount()"+query.getCount());
		int count = query.getCount();
		query.close();
		// True when at least one row has this encoded name; duplicates still count as true.
		return count >= 1 ;
	}
	
	public List<Session> getAllNotRepeatSession() {
		// Distinct over name, password, money and email, so rows that differ only in other columns
		// collapse into one entry; the result has no ordering.
		Cursor query = mDb.query(true, TABLE_NAME_SESSION, new String[]{USERNAME, PASSWORD, MONEY,EMAIL}, null, null, null, null, null, null);
		List<Session> sessions = new ArrayList<Session>();		
	    Session session = null;
		if(query.moveToFirst()) {
			while(!query.isAfterLast()) {
				session = getNoRepeateSession(query);
				sessions.add(session);
				query.moveToNext();
			}
		}
		query.close();
		// Returns null rather than an empty list when nothing is stored.
		if(sessions.size() > 0) return sessions;
		Logger.d("数据"+query.getCount());
		return null;
	}

	public Session[] getAllSessions() {

		// Loads every row with all columns, newest first, and returns null when the table is
		// empty.
		Cursor query = mDb.query(TABLE_NAME_SESSION, null, null, null, null, null, LASTLOGINTIME + " desc ");
		List<Session> sessions = new ArrayList<Session>();		
	    Session session = null;
		if(query.moveToFirst()) {
			while(!query.isAfterLast()) {
				session = getSession(query);
				sessions.add(session);
				query.moveToNext();
			}
		}
		query.close();
		if(sessions.size() > 0) return (Session[]) sessions.toArray(new Session[sessions.size()]);
		return null;
	}

	public List<Session> getListAllSessions() {

		// Same query and empty case as getAllSessions, but it returns a List instead of an array.
		Cursor query = mDb.query(TABLE_NAME_SESSION, null, null, null, null, null, LASTLOGINTIME + " desc ");
		List<Session> sessions = new ArrayList<Session>();
		Session session = null;
		if(query.moveToFirst()) {
			while(!query.isAfterLast()) {
				session = getSession(query);
				sessions.add(session);
				query.moveToNext();
			}
		}
		query.close();
		if(sessions.size() > 0) return sessions;
		return null;
	}

	public boolean update(Session ucl) {
		if(ucl == null || mDb == null) return false;
		if(ucl.newPassword != null) {
			// A pending new password replaces the old one on the object itself, so both the
			// database and the caller's Session end up with it.
			ucl.password = ucl.newPassword;
		}		
		ContentValues values = parseContenValues(ucl);
		// Updates every row with this encoded name; when none match, the returned count is 0 and a
		// new row is inserted instead. For a new name: update gives 0, insert returns its row id
		// (above 0), and the method returns true. A failed insert returns -1, so it returns false.
		long id = mDb.update(TABLE_NAME_SESSION, values, USERNAME + "=?", new String[] {StrUtil.encode(ucl.userName) });
        if(id <= 0) {
        	id = mDb.insert(TABLE_NAME_SESSION, null, values);
        }
		return id > 0;
	}
	
	public boolean removeSessionByAccountId(String accountId) {
		if(mDb == null) return false;
		String sel = USERNAME + "=?";
		String[] selArgs = {StrUtil.encode(accountId)};
		// Despite the parameter name, the match is on the encoded user_name column.
		return mDb.delete(TABLE_NAME_SESSION, sel, selArgs) > 0;
	}
	
	public boolean deleteAllSessions() {
		if(mDb == null) return false;
		// Returns false when the table was already empty, because zero rows are deleted.
		return mDb.delete(TABLE_NAME_SESSION, null, null) > 0;
	}
	
	/**
	 * Opens the "user_db" database at schema version 1; raising DB_VERSION triggers onUpgrade.
	 */
	class DatabaseHelper extends SQLiteOpenHelper
	{
	    private static final String mDbName = "user_db";
	    private static final int DB_VERSION = 1;
	    public DatabaseHelper(Context cxt) {
	        super(cxt, mDbName, null, DB_VERSION);
	    }

	    @Override
	    public void onCreate(SQLiteDatabase db)
	    {
	        String sql = "create table if not exists " + TABLE_NAME_SESSION + " ( _id integer primary key autoincrement , mobile String, user_id String, user_name String, old_id String, password String , email String , money integer, auto_login integer, last_login_time long );";
	        db.execSQL(sql);
	    }
	    
	    @Override
	    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	        Log.d("android__log", "Upgrading database from version " + oldVersion + " to "
	                + newVersion + ", which will destroy all old data");
	        // Upgrading drops the whole table and recreates it, so every saved session is lost.
	        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_SESSION);
	        onCreate(db);
	    }
	}
	
	private Session getSession(Cursor query) {
		Session ucl = new Session();	
		// The user_id column is read into sessionId, mirroring how parseContenValues writes it.
		ucl.sessionId = query.getString(query.getColumnIndex(USERID));
		ucl.userName = StrUtil.decode(query.getString((query.getColumnIndex(USERNAME))));
		ucl.password = StrUtil.decode(query.getString((query.getColumnIndex(PASSWORD))));
		ucl.oldId = query.getString(query.getColumnIndex(OLDID));
		ucl.mobile = query.getString(query.getColumnIndex(MOBILE));
		ucl.money = query.getInt(query.getColumnIndex(MONEY));
		ucl.email = query.getString(query.getColumnIndex(EMAIL));
		ucl.autoLogin = query.getInt(query.getColumnIndex(AUTOLOGIN));
		// Holds the time of the last save, not a login time reported by a server.
		ucl.lastLoginTime = (query.getLong(query.getColumnIndex(LASTLOGINTIME)));
		return ucl;
	}
	
	private Session getNoRepeateSession(Cursor cursor) {
		Session session = new Session();
		// Fills only the four columns selected by the distinct query; the other fields keep their
		// defaults.
		session.userName = StrUtil.decode(cursor.getString(cursor.getColumnIndex(USERNAME)));
		session.password = StrUtil.decode(cursor.getString(cursor.getColumnIndex(PASSWORD)));
		session.money = cursor.getInt(cursor.getColumnIndex(MONEY));
		session.email = cursor.getString(cursor.getColumnIndex(EMAIL));
		return session;
	}
	
	private ContentValues parseContenValues(Session ucl){
		if(ucl == null) return null;
		ContentValues values = new ContentValues();
		values.put(USERID, ucl.sessionId);
		values.put(USERNAME, StrUtil.encode(ucl.userName));
		values.put(PASSWORD, StrUtil.encode(ucl.password));
		values.put(MOBILE, ucl.mobile);
		values.put(MONEY, ucl.money);
		values.put(OLDID, ucl.oldId);
		values.put(EMAIL, ucl.email);
		values.put(AUTOLOGIN, ucl.autoLogin);
		// The stored session's own lastLoginTime is ignored; each save records the current time,
		// which moves that row to the front of the newest-first queries.
		values.put(LASTLOGINTIME, System.currentTimeMillis());
		return values;	
	}
}
