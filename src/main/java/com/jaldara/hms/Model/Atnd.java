/*
 * Models one student's attendance for one session and month as a single SQLite row with text
 * columns d1 to d31, one per day. The JSON object DATA carries the row. save() turns each of its
 * keys into a column and picks update or insert by asking isExists() for a row with the same sid,
 * ses and month. read() fetches that row back. The fetch-time key ftk is built from sid and month;
 * save() stamps it and isNeedToFetch() checks it.
 */
package com.jaldara.hms.Model;

import android.content.ContentValues;
import android.widget.Toast;

import com.jaldara.hms.Class.My;
import com.jaldara.hms.Class.Store;
import com.jaldara.hms.sqlite.DatabaseHelper;

import java.util.Iterator;

import org.json.JSONObject;

public class Atnd {
    public static final String TABLE_NAME = "atnd";
    /**
     * The table has no primary key, so save() checks isExists() before inserting to keep one row
     * per sid, ses and month.
     */
    public static final String CREATE_TABLE = "CREATE TABLE atnd(sid TEXT,ses TEXT,month TEXT,d1 TEXT,d2 TEXT,d3 TEXT,d4 TEXT,d5 TEXT,d6 TEXT,d7 TEXT,d8 TEXT,d9 TEXT,d10 TEXT,d11 TEXT,d12 TEXT,d13 TEXT,d14 TEXT,d15 TEXT,d16 TEXT,d17 TEXT,d18 TEXT,d19 TEXT,d20 TEXT,d21 TEXT,d22 TEXT,d23 TEXT,d24 TEXT,d25 TEXT,d26 TEXT,d27 TEXT,d28 TEXT,d29 TEXT,d30 TEXT,d31 TEXT)";

    // Table column names
    public static String[] COLS = new String[] {
            "sid", "ses", "month",
            "d1", "d2", "d3", "d4", "d5", "d6", "d7", "d8", "d9", "d10",
            "d11", "d12", "d13", "d14", "d15", "d16", "d17", "d18", "d19", "d20",
            "d21", "d22", "d23", "d24", "d25", "d26", "d27", "d28", "d29", "d30",
            "d31"
    };

    String ftk;

    // Public variables
    public String sid;
    public String ses;
    public String month;
    public JSONObject DATA = new JSONObject();

    public Atnd() {
    }

    /**
     * DATA stays empty, so save() on this object returns false until DATA is filled; month 4
     * becomes "4" and, with sid "12", ftk becomes "atnd12m4".
     */
    public Atnd(String sid, String ses, int month) {
        try {
            this.sid = sid;
            this.ses = ses;
            this.month = String.valueOf(month);
            setFTK(sid, String.valueOf(month));
        } catch (Exception e) {
            Toast.makeText(My.context, "[Atnd(String, String, int)] " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * DATA is the given object itself, and sid, ses and month must all be present; a missing one
     * stops the reads there, leaving the later fields and ftk null.
     */
    public Atnd(JSONObject data) {
        try {
            DATA = data;
            sid = data.getString("sid");
            ses = data.getString("ses");
            month = data.getString("month");
            setFTK(sid, month);
        } catch (Exception e) {
            Toast.makeText(My.context, "[Atnd(JSONObject)] " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * ftk is not rebuilt here and keeps the month given to the constructor.
     */
    public void setMonth(int month) {
        try {
            this.month = String.valueOf(month);
        } catch (Exception e) {
            Toast.makeText(My.context, "[setMonth] " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public boolean isExists() {
        try {
            DatabaseHelper db = new DatabaseHelper(My.context);
            return db.isExists(TABLE_NAME, "sid=? and ses=? and month=?", new String[]{sid, ses, month});
        } catch (Exception e) {
            Toast.makeText(My.context, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    public boolean save() {
        boolean result = false;
        try {
            // An empty DATA is refused before any database work, and the fetch time is left
            // unchanged.
            if (DATA.length() < 1) {
                Toast.makeText(My.context, "[save] No data to save", Toast.LENGTH_SHORT).show();
                return false;
            }

            ContentValues cv = new ContentValues();
            // The row to update is matched by DATA's own sid, ses and month, while isExists()
            // below checks the object's fields; the two agree when the object was built from DATA.
            String wheres[] = new String[] {
                    DATA.getString("sid"),
                    DATA.getString("ses"),
                    DATA.getString("month")
            };

            // Every DATA key is used as a column name as it stands, so keys outside COLS reach the
            // database unchanged.
            Iterator<?> keys = DATA.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                cv.put(key, DATA.getString(key));
            }

            DatabaseHelper dbhelper = new DatabaseHelper(My.context);
            if (isExists()) {
                // The key columns are dropped so the update writes only the day columns and any
                // other DATA keys.
                cv.remove("sid");
                cv.remove("ses");
                cv.remove("month");
                result = dbhelper.update(TABLE_NAME, cv, "sid=? and ses=? and month=?", wheres);
            }
            else {
                result = dbhelper.insert(TABLE_NAME, "*", cv);
            }

            // Reached only when no exception was thrown, whatever the update or insert returned.
            Store.putFetchTime(ftk);
        } catch (Exception e) {
            Toast.makeText(My.context, "[save] " + e.getMessage(), Toast.LENGTH_LONG).show();
            result = false;
        }
        return result;
    }

    public JSONObject read() {
        try {
            DatabaseHelper dbhelper = new DatabaseHelper(My.context);

            return dbhelper.read(My.context, TABLE_NAME, "sid=? and ses=? and month=?", new String[] {sid, ses, month});
        } catch (Exception e) {
            Toast.makeText(My.context, "[read] " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return null;
    }

    void setFTK(String sid, String month) {
        try {
            ftk = TABLE_NAME+sid+"m"+month;
        } catch (Exception e) {
            Toast.makeText(My.context, "[setFTK] " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public boolean isNeedToFetch() {
        try {
            return My.isNeedToFetch(TABLE_NAME, ftk);
        } catch (Exception e) {
            Toast.makeText(My.context, "[isNeedToFetch] " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // A failed check counts as needing a fetch.
        return true;
    }
}
