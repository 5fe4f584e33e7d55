/*
 * Stores gallery items in a SQLite table keyed by id, grouped by type, branch and class. An
 * instance from the three-argument constructor fixes the group. saveAll() clears the group's rows,
 * builds a fresh Gallery from each JSON item and saves it by id, then records the fetch time under
 * the group's ftk, which isNeedToFetch() checks. read() returns the group's rows as a JSON array.
 * Two static helpers pull a YouTube video id and thumbnail address from a video link.
 */
package com.jaldara.hms.Model;

import android.content.ContentValues;
import android.widget.Toast;

import com.jaldara.hms.Class.My;
import com.jaldara.hms.Class.Store;
import com.jaldara.hms.sqlite.DatabaseHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Gallery  {
    public static final String TABLE_NAME = "gallery";
    public static final String CREATE_TABLE = "CREATE TABLE gallery(id INTEGER PRIMARY KEY,title TEXT,cls TEXT,act TEXT,dt TEXT,brn TEXT,type TEXT,thumb TEXT,url TEXT,sts TEXT)";

    // Table column names
    public static String[] COLS = new String[] {
            "id", "title", "cls", "act", "dt", "brn", "type", "thumb", "url", "sts"
    };

    String ftk;

    public String id;
    public String title;
    public String cls;
    public String act;
    public String dt;
    public String brn;
    public String type;
    public String thumb;
    public String url;
    public String sts = "";

    /**
     * Neither this nor the four-argument constructor sets ftk or the group fields that delete(),
     * read() and saveAll() rely on.
     */
    public Gallery(String id, String title){
        this.id = id;
        this.title = title;
    }

    /**
     * Builds a group handle; for type "v", brn "2" and cls "5", ftk is "gallerytvb2c5".
     */
    public Gallery(String type, String brn, String cls) {
        this.type = type;
        this.cls = cls;
        this.brn = brn;
        setFTK(type, brn, cls);
    }

    public Gallery(String id, String title, String thumb, String url) {
        this.id = id;
        this.title = title;
        this.thumb = thumb;
        this.url = url;
    }

    /**
     * Fields are read in column order, so a missing key stops the reads there, leaving that field,
     * url and ftk null.
     */
    public Gallery(JSONObject row) {
        try {
            id = row.getString("id");
            title = row.getString("title");
            cls = row.getString("cls");
            act = row.getString("act");
            dt = row.getString("dt");
            brn = row.getString("brn");
            type = row.getString("type");
            thumb = row.getString("thumb");
            url = row.getString("url");

            setFTK(type, brn, cls);
        } catch (Exception e) {
            Toast.makeText(My.context, "[Gallery data] " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public boolean delete() {
        try {
            String wheres[] = new String[] {
                    type, brn, cls
            };
            DatabaseHelper db = new DatabaseHelper(My.context);
            // Removes every row of this instance's group, whatever their ids.
            return db.delete(TABLE_NAME, "type=? and brn=? and cls=?", wheres);
        } catch (Exception e) {
            Toast.makeText(My.context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return false;
    }

    public boolean isExists() {
        try {
            DatabaseHelper dbhelper = new DatabaseHelper(My.context);
            // Existence is by id alone, so an item whose id already exists in another group is
            // updated and moves into this item's group.
            return dbhelper.isExists(TABLE_NAME, COLS[0]+"=?", new String[] { String.valueOf(id) });
        } catch (Exception e) {
            Toast.makeText(My.context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return false;
    }

    public boolean save() {
        boolean result = false;
        try {
            ContentValues cv = new ContentValues();

            cv.put(COLS[0], id);
            cv.put(COLS[1], title);
            cv.put(COLS[2], cls);
            cv.put(COLS[3], act);
            cv.put(COLS[4], dt);
            cv.put(COLS[5], brn);
            cv.put(COLS[6], type);
            // sts is always stored empty.
            cv.put(COLS[7], thumb);
            cv.put(COLS[8], url);
            cv.put(COLS[9], "");

            String wheres[] = new String[]{String.valueOf(id)};
            DatabaseHelper dbhelper = new DatabaseHelper(My.context);
            if (isExists()) {
                // On update the id only selects the row.
                cv.remove(COLS[0]);
                result = dbhelper.update(TABLE_NAME, cv, COLS[0] + "=?", wheres);
            } else {
                result = dbhelper.insert(TABLE_NAME, "", cv);
            }
        } catch (Exception e) {
            Toast.makeText(My.context, "[save] " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return result;
    }

    /**
     * Replaces the whole type, branch and class group: the old rows are deleted before any new one
     * is saved. The result is false if any row was not saved, and an empty array still clears the
     * group and records the fetch time.
     */
    public boolean saveAll(JSONArray data) {
        // delete() and the fetch time below use this instance's group, not the items' own fields,
        // so items are not checked to belong to it.
        boolean result = false;
        if (data == null) return false;
        try {
            // Clear old data
            delete();

            // Save new data to database
            int len = data.length();
            for (int i = 0; i < len; i++) {
                String json_string = data.get(i).toString();
                // Each item is re-parsed from its string form, so an element that is not a JSON
                // object throws, ends the loop through the catch, and skips the fetch time.
                JSONObject dataRow = new JSONObject(json_string);
                // Each row builds its own Gallery; this object's ftk, from its own type, brn and
                // cls, is the one recorded.
                // An item missing a field leaves url null and is not saved.
                Gallery gallery = new Gallery(dataRow);
                // Short-circuit order matters: a null url skips save(), a failed row still lets
                // later rows save, and once result is false it stays false; rows that are ok,
                // failed, ok give true, false, false.
                result = gallery.url != null && gallery.save() && (i == 0 || result);
            }

            // Update fetch time
            Store.putFetchTime(ftk);
        } catch (Exception e) {
            Toast.makeText(My.context, "[saveAll] " + e.getMessage(), Toast.LENGTH_LONG).show();
            result = false;
        }
        return result;
    }

    public JSONArray read() {
        JSONArray result = null;
        try {
            String wheres[] = new String[]{
                    type,brn, cls
            };
            DatabaseHelper dbhelper = new DatabaseHelper(My.context);
            // COLS indexes 6, 5 and 2 are type, brn and cls, matching the order of wheres.
            result = dbhelper.readArr(My.context, TABLE_NAME, COLS[6]+"=? and "+COLS[5]+"=? and "+COLS[2]+"=?", wheres);
        } catch (Exception e) {
            Toast.makeText(My.context, "[read] " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return result;
    }

    public static String getYoutubeVideoIdFromUrl(String url) {
        String videoId = null;
        // Short links take everything after the last slash, so a link ending in "/abc123" gives
        // "abc123".
        if (url.toLowerCase().contains("youtu.be")) {
            videoId = url.substring(url.lastIndexOf("/")+1);

        } else {
            // The lookbehind needs "watch?v=", "/videos/" or "embed/" before the id, which runs
            // until a #, & or ?; "watch?v=abc123&t=5" gives "abc123", and no match leaves the id
            // null.
            String pattern = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
            Pattern compiledPattern = Pattern.compile(pattern);
            Matcher matcher = compiledPattern.matcher(url);
            if(matcher.find()){
                videoId = matcher.group();
            }
        }
        return videoId;
    }

    public static String getYoutubeThumbnailUrlFromVideoUrl(String url){
        String videoId = getYoutubeVideoIdFromUrl(url);
        // The id is placed into a fixed thumbnail path on the YouTube image host.
        return "http://img.youtube.com/vi/" + videoId + "/0.jpg";
    }

    void setFTK(String type, String brn, String cls) {
        ftk = TABLE_NAME+"t"+type+"b"+brn+"c"+cls;
    }

    public boolean isNeedToFetch() {
        return My.isNeedToFetch(TABLE_NAME, ftk);
    }

}
