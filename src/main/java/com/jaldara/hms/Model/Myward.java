/*
 * Keeps the user's wards, one SQLite row per student id, each with a photo address built from a
 * string resource and the id. saveAll() builds a Myward from each JSON item, upserts it by sid,
 * then stamps the fetch time under "ward", the same key setFTK() gives every instance. readAll()
 * turns all stored rows back into Myward objects, and deleteAll() empties the table.
 */
package com.jaldara.hms.Model;

import android.content.ContentValues;
import android.widget.Toast;

import com.jaldara.hms.Class.My;
import com.jaldara.hms.Class.Store;
import com.jaldara.hms.R;
import com.jaldara.hms.sqlite.DatabaseHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Myward {
    public static final String TABLE_NAME = "ward";
    public static final String CREATE_TABLE = "CREATE TABLE ward(sid TEXT PRIMARY KEY,name TEXT,cls TEXT,sec TEXT,brn TEXT,ses TEXT,photo TEXT)";

    // Table column names
    public static String[] COLS = new String[] {
            "sid", "name", "cls", "sec", "brn", "ses", "photo"
    };

    String ftk;

    // Variables type
    public JSONObject DATA;
    public String sid;
    public String name;
    public String cls;
    public String sec;
    public String brn;
    public String ses;
    public String photo;

    // Constructor
    public Myward() {
        setFTK();
    }

    /**
     * ftk is set first, so it is present even when a field is missing. photo is never read from
     * the JSON; it is built from the url_photo resource plus sid and ".jpg", so sid "42" ends in
     * "42.jpg".
     */
    public Myward(JSONObject data) {
        try {
            this.setFTK();

            DATA = data;
            sid = data.getString("sid");
            name = data.getString("name");
            cls = data.getString("cls");
            sec = data.getString("sec");
            brn = data.getString("brn");
            ses = data.getString("ses");
            photo = My.context.getString(R.string.url_photo) + sid + ".jpg";
        } catch (Exception e) {
            Toast.makeText(My.context, "[Myward] " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public static boolean deleteAll() {
        try {
            DatabaseHelper db = new DatabaseHelper(My.context);
            // Passes no where clause or arguments, so the helper is given no row filter.
            return db.delete(TABLE_NAME, null, null);
        } catch (Exception e) {
            Toast.makeText(My.context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return false;
    }

    public boolean isExists() {
        try {
            DatabaseHelper dbhelper = new DatabaseHelper(My.context);
            // String.valueOf turns a null sid into the text "null" rather than passing null.
            return dbhelper.isExists(TABLE_NAME, COLS[0]+"=?", new String[] { String.valueOf(sid) });
        } catch (Exception e) {
            Toast.makeText(My.context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return false;
    }

    public boolean save() {
        boolean result = false;
        try {
            ContentValues cv = new ContentValues();

            cv.put(COLS[0], sid);
            cv.put(COLS[1], name);
            cv.put(COLS[2], cls);
            cv.put(COLS[3], sec);
            cv.put(COLS[4], brn);
            cv.put(COLS[5], ses);
            cv.put(COLS[6], photo);

            String wheres[] = new String[]{String.valueOf(sid)};
            DatabaseHelper dbhelper = new DatabaseHelper(My.context);
            // Upsert by sid: an existing ward has every other column overwritten, and a new one is
            // inserted whole.
            if (isExists()) {
                cv.remove(COLS[0]);
                result = dbhelper.update(TABLE_NAME, cv, COLS[0] + "=?", wheres);
            } else {
                result = dbhelper.insert(TABLE_NAME, null, cv);
            }
        } catch (Exception e) {
            Toast.makeText(My.context, "[save] " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return result;
    }

    /**
     * Nothing is deleted first, so stored wards missing from the array remain; deleteAll() has to
     * run before this for a full replace. An empty array still stamps the fetch time and returns
     * false.
     */
    public static boolean saveAll(JSONArray data) {
        boolean result = false;
        try {
            // Save new data to database
            int len = data.length();
            for (int i = 0; i < len; i++) {
                String json_string = data.get(i).toString();
                JSONObject dataRow = new JSONObject(json_string);
                // An item missing a field leaves photo null and is not saved.
                Myward ward = new Myward(dataRow);
                // A null photo skips save(), later rows still save after a failure, and result
                // stays false from then on.
                result = ward.photo != null && ward.save() && (i == 0 || result);
            }

            // Update fetch time
            Store.putFetchTime("ward");
        } catch (Exception e) {
            Toast.makeText(My.context, "[saveAll] " + e.getMessage(), Toast.LENGTH_LONG).show();
            result = false;
        }
        return result;
    }

    public static ArrayList<Myward> readAll() {
        try {
            DatabaseHelper db = new DatabaseHelper(My.context);
            // Null where and arguments ask for all rows; each row goes back through the JSON
            // constructor, so photo is rebuilt from sid instead of taken from the stored column.
            JSONArray rows = db.readArr(My.context, TABLE_NAME, null, null);

            ArrayList<Myward> wards = new ArrayList<>();
            int len = rows.length();
            for (int i = 0; i < len; i++) {
                JSONObject row = (JSONObject) rows.get(i);
                wards.add(new Myward(row));
            }

            return wards;
        } catch (Exception e) {
            Toast.makeText(My.context, "[readAll] " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // Null, not an empty list, signals a failure.
        return null;
    }

    void setFTK() {
        ftk = TABLE_NAME;
    }

    public boolean isNeedToFetch() {
        return My.isNeedToFetch(TABLE_NAME, ftk);
    }
}
