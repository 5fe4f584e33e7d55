/*
 * Stores homework entries in SQLite, keyed by id and grouped by session, branch, class and
 * section. An instance from the four-argument constructor fixes the group. saveAll() replaces the
 * group's rows with HW objects built from JSON items, each saved by id, then records the fetch
 * time under the group's ftk for isNeedToFetch(). read() returns the group's rows as a JSON array
 * through the same four-column filter that delete() uses.
 */
package com.jaldara.hms.Model;

import android.content.ContentValues;
import android.widget.Toast;

import com.jaldara.hms.Class.My;
import com.jaldara.hms.Class.Store;
import com.jaldara.hms.sqlite.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class HW {
    public static final String TABLE_NAME = "hw";
    /**
     * dtl is the only integer column; it is carried as a Long and put into the row as a number.
     */
    public static final String CREATE_TABLE = "CREATE TABLE hw(id TEXT PRIMARY KEY,title TEXT,sub TEXT,dt TEXT,cls TEXT,brn TEXT,ses TEXT,sec TEXT,dtl INTEGER)";

    // Table column names
    public static String[] COLS = new String[] {
            "id", "title", "sub", "dt", "cls", "brn", "ses", "sec", "dtl"
    };

    String ftk;

    public String id;
    public String title;
    public String sub;
    public String dt;
    public String cls;
    public String brn;
    public String ses;
    public String sec;
    /**
     * Stays null when parsing stops early, which saveAll() uses to skip incomplete items.
     */
    public Long dtl;

    public HW() {
    }

    public HW(String ses, String brn, String cls, String sec) {
        this.ses = ses;
        this.brn = brn;
        this.cls = cls;
        this.sec = sec;

        // For ses "1", brn "2", cls "3" and sec "A", ftk becomes "hws1b2c3sA"; the letter s marks
        // both session and section.
        setFTK(ses, brn, cls, sec);
    }

    /**
     * dtl is read last, so a missing or non-numeric field anywhere leaves dtl null, and ftk is set
     * only when every read succeeds.
     */
    public HW(JSONObject row) {
        try {
            id = row.getString("id");
            title = row.getString("title");
            sub = row.getString("sub");

            dt = row.getString("dt");
            cls = row.getString("cls");
            brn = row.getString("brn");
            ses = row.getString("ses");
            sec = row.getString("sec");

            dtl = row.getLong("dtl");

            setFTK(ses, brn, cls, sec);
        } catch (Exception e) {
            Toast.makeText(My.context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public boolean delete() {
        try {
            String wheres[] = new String[] {
                    ses, brn, cls, sec
            };
            DatabaseHelper db = new DatabaseHelper(My.context);
            // COLS indexes 6, 5, 4 and 7 are ses, brn, cls and sec, matching the order of wheres.
            return db.delete(TABLE_NAME, COLS[6]+"=? and "+COLS[5]+"=? and "+COLS[4]+"=? and "+COLS[7]+"=?", wheres);
        } catch (Exception e) {
            Toast.makeText(My.context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return false;
    }

    public boolean isExists() {
        try {
            DatabaseHelper db = new DatabaseHelper(My.context);
            // Existence is by id alone, so an entry with a known id is updated in place, group
            // columns included.
            return db.isExists(TABLE_NAME, COLS[0]+"=?", new String[] { id });
        } catch (Exception e) {
            Toast.makeText(My.context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return false;
    }

    public boolean save() {
        boolean result = false;
        try {
            DatabaseHelper dbhelper = new DatabaseHelper(My.context);
            ContentValues cv = new ContentValues();
            String[] wheres = new String[]{id};

            cv.put(COLS[0], id);
            cv.put(COLS[1], title);
            cv.put(COLS[2], sub);

            cv.put(COLS[3], dt);
            cv.put(COLS[4], cls);
            cv.put(COLS[5], brn);
            cv.put(COLS[6], ses);
            cv.put(COLS[7], sec);

            cv.put(COLS[8], dtl);

            if (isExists()) {
                // On update the id only selects the row.
                cv.remove(COLS[0]);
                result = dbhelper.update(TABLE_NAME, cv, COLS[0]+"=?", wheres);
            }
            else {
                result = dbhelper.insert(TABLE_NAME, "", cv);
            }

        } catch (Exception e) {
            Toast.makeText(My.context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return result;
    }

    /**
     * Unlike Gallery, an empty array leaves the old rows and the fetch time alone, and a null
     * array throws into the catch. The result is false if any row was not saved.
     */
    public boolean saveAll(JSONArray data) {
        boolean result = false;
        try {
            int len = data.length();
            // Both the clearing and the fetch time depend on at least one item being present.
            if (len > 0) {
                // Clear old data
                delete();

                // Save new data to database
                for (int i = 0; i < len; i++) {
                    String json_string = data.get(i).toString();
                    JSONObject dataRow = new JSONObject(json_string);
                    // An item missing a field leaves dtl null and is not saved.
                    HW hw = new HW(dataRow);
                    // A null dtl skips save(); later rows are still saved after a failure, but
                    // result stays false from then on.
                    result = hw.dtl != null && hw.save() && (i == 0 || result);
                }

                // Update fetch time
                Store.putFetchTime(ftk);

            }
        } catch (Exception e) {
            Toast.makeText(My.context, e.getMessage(), Toast.LENGTH_LONG).show();
            result = false;
        }
        return result;
    }

    public JSONArray read() {
        JSONArray result = null;
        try {
            DatabaseHelper dbhelper = new DatabaseHelper(My.context);
            result = dbhelper.readArr(My.context, TABLE_NAME,
                    COLS[6]+"=? and "+COLS[5]+"=? and "+COLS[4]+"=? and "+COLS[7]+"=?",
                    new String[]{ses, brn, cls, sec});
        } catch (Exception e) {
            Toast.makeText(My.context, "[read] " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return result;
    }

    void setFTK(String ses, String brn, String cls, String sec) {
        ftk = TABLE_NAME + "s" + ses + "b" + brn + "c" + cls + "s" + sec;
    }

    public boolean isNeedToFetch() {
        return My.isNeedToFetch(TABLE_NAME, ftk);
    }
}
