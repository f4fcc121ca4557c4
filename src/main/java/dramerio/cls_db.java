/*
 * Wraps one SQLiteDatabase handle, and open() must run before any other call because every data,
 * transaction and close method goes straight to that handle. The path comes from
 * cls_variable.DB_PATH or a constructor argument, and the name is the part after the last slash.
 * Writes, queries and transactions pass through unchanged, except that execSQL logs and swallows
 * SQL errors while insert throws them.
 */
package dramerio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import beldetix.cls_variable;

public class cls_db {


    private String strDBName, strDBPath;
    private Context ctx;
    private SQLiteDatabase mDb;

    public cls_db() {
        strDBPath = cls_variable.DB_PATH;
        // For a path with no slash, lastIndexOf returns -1 and the whole path becomes the name.
        strDBName = strDBPath.substring(strDBPath.lastIndexOf("/") + 1);
    }

    public cls_db(Context context) {
        ctx = context;
    }

    public cls_db(String strDBPath) {
        this.strDBPath = strDBPath;
        strDBName = strDBPath.substring(strDBPath.lastIndexOf("/") + 1);
    }

    public cls_db open() throws SQLException {
        // CREATE_IF_NECESSARY creates an empty database file when none exists at the path.
        mDb = SQLiteDatabase.openDatabase(strDBPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        return this;
    }

    public void close() {
        mDb.close();
    }

    public boolean isOpen() {
        return mDb.isOpen();
    }

    public String getDBName() {
        return strDBName;
    }

    public String getDBPath() {
        return mDb.getPath();
    }

    public void execSQL(String strSQL) {
        // Failures are only logged, so callers cannot tell whether the statement ran.
        try {
            mDb.execSQL(strSQL);
            Log.d("execSQL", strSQL);
        } catch (SQLException e) {
            Log.e("execSQL", e.toString());
        }
    }

    public void insert(String strTable, ContentValues cvValues) throws Exception {
        mDb.insertOrThrow(strTable, null, cvValues);
    }

    public int update(String strTable, ContentValues cvValues, String strWhereClause,
                      String[] strWhereArgs) {
        return mDb.update(strTable, cvValues, strWhereClause, strWhereArgs);
    }

    public int delete(String strTable, String strWhereClause, String[] strWhereArgs) {
        return mDb.delete(strTable, strWhereClause, strWhereArgs);
    }

    public Cursor query(String strSQL) {
        Log.d("query", strSQL);
        // The caller owns the returned Cursor and must close it.
        return mDb.rawQuery(strSQL, null);
    }

    public Cursor query(String strSQL, String[] strArgs) {
        return mDb.rawQuery(strSQL, strArgs);
    }

    public void beginTransaction() {
        mDb.beginTransaction();
    }

    public void setTransactionSuccessful() {
        mDb.setTransactionSuccessful();
    }

    public void endTransaction() {
        // Changes made since beginTransaction are committed only if setTransactionSuccessful was
        // called first; otherwise SQLite rolls them back.
        mDb.endTransaction();
    }

    public void releaseMemory() {
        SQLiteDatabase.releaseMemory();
    }

}
