/*
 * Owns the app's SQLite file, which holds eight tables, and offers generic operations that take a
 * table name, a where clause with ? placeholders, and matching arguments. The constructor opens
 * the database at once, which runs onCreate on first use or onUpgrade when the version rises.
 * insert, update and delete each reopen the database and close it after their call. The read
 * methods turn rows into JSON keyed by column name, using string values. Failures are mostly
 * reported as toasts and returned as false or null rather than thrown.
 */
package com.jaldara.hms.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.jaldara.hms.Class.My;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * One reference is shared by all methods of an instance; each method reassigns it before use.
     */
    SQLiteDatabase db;
    private static final String DATABASE_NAME = "hmsw3mis.db";

    /**
     * Raising this value makes onUpgrade drop and recreate all eight tables, which discards every
     * cached row.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Opening here forces creation or upgrade to happen when the helper is constructed, rather
        // than on the first query.
        db=this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The statements run in order. If one throws, the tables after it are not created and the
        // error appears as a toast.
        try {
            db.execSQL("CREATE TABLE prof(sid TEXT PRIMARY KEY,uid TEXT,name TEXT,cls TEXT,sec TEXT,brn TEXT,ses TEXT,father TEXT,mother TEXT,dob TEXT,doa TEXT,admno TEXT,mobile TEXT,address TEXT,dt DATE)");
            db.execSQL("CREATE TABLE ward(sid TEXT PRIMARY KEY,name TEXT,cls TEXT,sec TEXT,brn TEXT,ses TEXT,photo TEXT)");
            db.execSQL("CREATE TABLE gallery(id INTEGER PRIMARY KEY,title TEXT,cls TEXT,act TEXT,dt TEXT,brn TEXT,type TEXT,thumb TEXT,url TEXT,sts TEXT)");
            // notice and rem have no primary key, so rows with the same id can be stored more than
            // once.
            db.execSQL("CREATE TABLE notice(id INTEGER,sub TEXT,fdt TEXT,msg TEXT,ses TEXT,brn TEXT,cls TEXT,sec TEXT,fdtl INTEGER,sts TEXT)");
            db.execSQL("CREATE TABLE rem(id INTEGER,sid TEXT,byname TEXT,dt TEXT,head TEXT,cm TEXT,dtl INTEGER)");
            db.execSQL("CREATE TABLE hw(id TEXT PRIMARY KEY,title TEXT,sub TEXT,dt TEXT,cls TEXT,brn TEXT,ses TEXT,sec TEXT,dtl INTEGER)");
            db.execSQL("CREATE TABLE perf(sid TEXT,ses TEXT,sub TEXT,subtitle TEXT,t1 TEXT,t2 TEXT,t3 TEXT,e1 TEXT,e2 TEXT)");
            // Each row holds one month of one student's session, with one column per day, d1 to
            // d31.
            db.execSQL("CREATE TABLE atnd(sid TEXT,ses TEXT,month TEXT,d1 TEXT,d2 TEXT,d3 TEXT,d4 TEXT,d5 TEXT,d6 TEXT,d7 TEXT,d8 TEXT,d9 TEXT,d10 TEXT,d11 TEXT,d12 TEXT,d13 TEXT,d14 TEXT,d15 TEXT,d16 TEXT,d17 TEXT,d18 TEXT,d19 TEXT,d20 TEXT,d21 TEXT,d22 TEXT,d23 TEXT,d24 TEXT,d25 TEXT,d26 TEXT,d27 TEXT,d28 TEXT,d29 TEXT,d30 TEXT,d31 TEXT)");
        }catch (Exception e){
            Toast.makeText(My.context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Every table is dropped before onCreate so that its CREATE statements do not fail on
            // tables that already exist.
            db.execSQL("DROP TABLE IF EXISTS prof");
            db.execSQL("DROP TABLE IF EXISTS ward");
            db.execSQL("DROP TABLE IF EXISTS gallery");
            db.execSQL("DROP TABLE IF EXISTS notice");
            db.execSQL("DROP TABLE IF EXISTS rem");
            db.execSQL("DROP TABLE IF EXISTS hw");
            db.execSQL("DROP TABLE IF EXISTS perf");
            db.execSQL("DROP TABLE IF EXISTS atnd");
            onCreate(db);
        }catch (Exception e){
            Toast.makeText(My.context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public boolean insert(String table,String nullColumnHack,ContentValues vals){
        try {
            db = this.getWritableDatabase();
            // SQLiteDatabase.insert returns the new row id, or -1 on failure, so only a positive
            // id counts as success.
            long rowCnt = db.insert(table, nullColumnHack, vals);
            db.close();
            return rowCnt > 0;
        }catch (Exception e){
            Toast.makeText(My.context, "insert - exc", Toast.LENGTH_LONG).show();
        }
        return false;
    }

    public boolean update(String table, ContentValues vals, String selection, String[] args) {
        long rowCount=-1;
        try {
            db = this.getWritableDatabase();
            // This returns the number of rows changed, so a selection that matches nothing gives
            // false, as an exception does.
            rowCount = db.update(table, vals, selection, args);
            db.close();
        }catch (Exception e){
            return false;
        }
        return rowCount>0;
    }

    /**
     * There is no try block here, so exceptions reach the caller. A result of true means at least
     * one row was removed.
     */
    public boolean delete(String table, String selection, String[] selectionArgs) {
        db = this.getWritableDatabase();
        int count=db.delete(table,selection,selectionArgs);
        db.close();
        return count>0;
    }

    /**
     * Counts the matching rows with a query over all columns. Any exception is reported as "does
     * not exist" (false).
     */
    public boolean isExists(String table,String selection,String[] selection_key){
        int count=-1;
        try {
            db = this.getReadableDatabase();
            Cursor cursor = db.query(table, null, selection, selection_key, null, null, null);
            count = cursor.getCount();
            cursor.close();
        }catch (Exception e){
            return false;
        }
        return count>0;
    }
    /**
     * Returns one object built from the first matching row, or null when nothing matches.
     */
    public JSONObject read(Context ctx,String table, String selection, String[] selectionArguments)  {
        JSONObject json = new JSONObject();
        try {
            db = this.getReadableDatabase();
            Cursor cursor = db.query(table, null, selection, selectionArguments, null, null, null);
            if (cursor == null) {
                return null;
            }
            if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            }
            // Each value is read with getString, so the INTEGER 7 becomes "7". A NULL column
            // passed to JSONObject.put removes that key, so NULL columns are missing from the
            // object.
            int columnCount = cursor.getColumnCount();
            for (int i = 0; i < columnCount; i++) {
                json.put(cursor.getColumnName(i), cursor.getString(i));
            }
            db.close();
            cursor.close();
        }catch (Exception e){
            Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_LONG).show();
            return null;
        }
        return  json;
    }

    /**
     * Returns the values of one column for the matching rows, in cursor order. The result is null
     * both for no matches and for an exception.
     */
    public ArrayList<String> readColumn(Context ctx,String table,String column,String selection, String[] selection_key){
        try {
            db = this.getReadableDatabase();
            Cursor cursor = db.query(table,new String[]{column}, selection, selection_key, null, null, null);
            // No matches gives null, not an empty list.
            if (cursor.getCount()<1){
                cursor.close();
                return null;
            }
            ArrayList<String> arrayList = new ArrayList<String>();

            if (cursor.moveToFirst()) {
                do {
                    arrayList.add(cursor.getString(0));

                } while (cursor.moveToNext());
            }
            db.close();
            cursor.close();
            return arrayList;
        }catch (Exception e){
            Toast.makeText(ctx, "[readColumn] "+e.getMessage(), Toast.LENGTH_LONG).show();
            return null;
        }
    }
    /**
     * Builds one object per row at consecutive indexes. For example, two matching gallery rows
     * give a two-element array of column-to-string maps. No rows, or an exception, gives null.
     */
    public JSONArray readArr(Context ctx,String table, String selection, String[] selectionArguments) {
        try{
            JSONArray jsa=new JSONArray();
            db = this.getReadableDatabase();
            Cursor cursor = db.query(table, null, selection, selectionArguments, null, null, null);
            if (cursor.getCount() < 1) {
                cursor.close();
                return null;
            }
            int columnCount = cursor.getColumnCount();
            if (cursor.moveToFirst()) {
                int a = 0;
                do {
                    JSONObject obj = new JSONObject();
                    for (int i = 0; i < columnCount; i++) {
                        obj.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                    jsa.put(a, obj);
                    a++;
                } while (cursor.moveToNext());
            }
            db.close();
            cursor.close();
            return jsa;
        }catch (Exception e){
            Toast.makeText(My.context, e.getMessage().trim(), Toast.LENGTH_LONG).show();
        }
        return null;
    }
}
