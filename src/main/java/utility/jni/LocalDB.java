/*
 * Wraps one SQLite database file and one table for native callers and keeps the open connection in
 * mDatabase. init records the file name, table name and create statement. _init_db then closes any
 * earlier connection and opens the file through DBOpenHelper, falling back to read-only when it
 * cannot be opened for writing. With no open database, insert, set and the query methods log a
 * warning and return a failure value instead of throwing, while remove reports it through its
 * caught exception. Callers own the cursors the query methods return.
 */
package utility.jni;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class LocalDB {
    private final String TAG = "Cocos2dxLocalDB";
    private String DATABASE_NAME = "cache.F0FEAE3.sqlite";
    private String TABLE_NAME = "data";
    /**
     * An empty value means no create statement is run after opening.
     */
    private String CREATE_TABLE_SQL = "";
    private final int DATABASE_VERSION = 1;
    
    private DBOpenHelper mDatabaseOpenHelper = null;
    private SQLiteDatabase mDatabase = null;
    
    /**
     * Runs the stored create statement only when the database file is first created; its upgrade
     * hook only logs.
     */
    private class DBOpenHelper extends SQLiteOpenHelper {        
        private String mCreateTableSql = "";
        private String mTableName = "";
        
        public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }
        
        /**
         * Must be called before getWritableDatabase or getReadableDatabase, because onCreate runs
         * inside those calls.
         */
        public void setCreateTableSql(String tableName, String sql) {
            mTableName = tableName;
            mCreateTableSql = sql;
        }
        
        public String getTableName() {
            return mTableName;
        }
        
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(mCreateTableSql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
        }
    }
    
    /**
     * Without an activity context nothing is stored and false is returned, so the names stay as
     * they were.
     */
    public boolean init(String databaseName, String tableName, String createTableSQL) {
        boolean ok = true;
        if (Cocos2dxActivity.getContext() != null) {
            this.DATABASE_NAME = databaseName;
            this.TABLE_NAME = tableName;
            this.CREATE_TABLE_SQL = createTableSQL;
            
            ok = _init_db();
        }
        else {
            ok = false;
        }
        return ok;
    }
    
    /**
     * Reuses the current file name, which is either the default or the one set by an earlier
     * three-argument init.
     */
    public boolean init(String tableName, String createTableSQL) {
        return init(DATABASE_NAME, tableName, createTableSQL);
    }
    
    /**
     * A failure of the read-only fallback propagates as SQLiteException; otherwise the result is
     * true whenever a context exists.
     */
    public boolean _init_db() throws SQLiteException {
        boolean ok = true;
        if (Cocos2dxActivity.getContext() != null) {
            // Closing first keeps a repeated init from leaving the previous connection open.
            if (mDatabase != null) {
                close();
            }
            
            mDatabaseOpenHelper = new DBOpenHelper(Cocos2dxActivity.getContext(), this.DATABASE_NAME, null, DATABASE_VERSION);
            mDatabaseOpenHelper.setCreateTableSql(this.TABLE_NAME, this.CREATE_TABLE_SQL);
            try {
                mDatabase = mDatabaseOpenHelper.getWritableDatabase();
            }
            catch (SQLiteException ex) {
                mDatabase = mDatabaseOpenHelper.getReadableDatabase();
            }
            
            Log.d(TAG, "init db " + this.DATABASE_NAME + " finished.");
            
            // The statement runs on every init, not only on first creation, and its error is
            // ignored, such as the one for a table that already exists.
            if (!"".equals(CREATE_TABLE_SQL))
            {
                //先创建表
                try {
                    mDatabase.execSQL(CREATE_TABLE_SQL);
                } catch (SQLiteException e) {
                }
            } 
        }
        else {
            ok = false;
        }
        
        return ok;
    }
    
    /**
     * Does the same as close.
     */
    public void destory() {
        if (mDatabase != null) {
            mDatabase.close();
            mDatabase = null;
        }
    }
    
    public void close() {
        if (mDatabase != null) {
            mDatabase.close();
            mDatabase = null;
        }
    }

    public long insert(ContentValues newValues) {
        long row = -1;
        if (mDatabase == null) {
            Log.w(TAG, "insert values while using null database!");
        }
        else {   
            // Returns the new row id, or -1 both on a database error and when no database is open.
            row = mDatabase.insert(TABLE_NAME, null, newValues);
        }
        return row;
    }

    /**
     * replace inserts the row, or on a unique or primary key conflict removes the clashing row and
     * inserts this one; 0 means success and -1 means failure or no database.
     */
    public int set(ContentValues newValues) {
        int ret = -1;
        if (mDatabase == null) {
            Log.w(TAG, "set values while using null database!");
        }
        else {
            long row = mDatabase.replace(TABLE_NAME, null, newValues);
            if (row >= 0) {
                ret = 0;
            }
        }
        return ret;
    }

    /**
     * Returns null when no database is open; otherwise the caller must close the cursor. queryr
     * behaves the same way.
     */
    public Cursor query(String sql) {
        Cursor cursor = null;
        if (mDatabase == null) {
            Log.w(TAG, "query sql:" + sql + " while using null database!");
        }
        else {
            cursor = mDatabase.rawQuery(sql, null);
        }
        return cursor;
    }

    public Cursor queryr(String sql) {
        Cursor cursor = null;
        if (mDatabase == null) {
            Log.w(TAG, "queryr sql:" + sql + " while using null database!");
        }
        else {
            cursor = mDatabase.rawQuery(sql, null);
        }
        return cursor;
    }

    /**
     * whereClause is appended as raw SQL, so remove("id = 3") on the default table runs DELETE
     * from data WHERE id = 3. Any failure prints the stack trace and returns -1, including an
     * empty clause or no open database; success returns 0.
     */
    public int remove(String whereClause) {
        int ret = 0;
        try {
            String strSql = "DELETE from " + TABLE_NAME + " WHERE " + whereClause;
            mDatabase.execSQL(strSql);
        } catch (Exception e) {
            e.printStackTrace();
            ret = -1;
        }
        
        return ret;
    }
}
