/*
 * Keeps remarks for one student sid in an SQLite table, each identified by a numeric id and built
 * from server JSON. saveAll upserts every incoming remark by id without removing older ones, then
 * records a fetch time under a key made from sid. read returns all stored remarks of the sid as
 * objects, and delete clears them all.
 */
package com.jaldara.hms.Model;

import android.content.ContentValues;
import android.content.Context;
import android.widget.Toast;

import com.jaldara.hms.Class.My;
import com.jaldara.hms.Class.Store;
import com.jaldara.hms.sqlite.DatabaseHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Remarks {
    public static final String CREATE_TABLE = "CREATE TABLE "
            + Remarks.TABLE_NAME + "(id INTEGER,sid TEXT,byname TEXT,dt TEXT,head TEXT,cm TEXT,dtl INTEGER)";
    public static final String TABLE_NAME = "rem";
    public static Context ctx;
    /**
     * Defaults to 0, which save treats as having no id and refuses to store.
     */
    Long id=0l;
    public String sid;
    public String byname;
    public String dt;
    public String head;
    public String cm;
    Long dtl;
    JSONObject DATA;

    public static String[] COLS = {"id", "sid", "byname", "dt", "head", "cm", "dtl"};
    String ftk;
    public Remarks() {
    }
    /**
     * Sets sid and the fetch key; an instance built this way is the scope for saveAll, read,
     * delete and isNeedToFetch.
     */
    public Remarks(String sid) {
        this.sid = sid;
        setFTK(sid);
    }

    public Remarks(Long id, String sid, String byname, String dt, String head, String cm, Long dtl) {
        try {
            this.id = id;
            this.sid = sid;
            this.byname = byname;
            this.dt = dt;
            this.head = head;
            this.cm = cm;
            this.dtl = dtl;
            setFTK(sid);
        } catch (Exception e) {
            Toast.makeText(My.context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A null object leaves every field at its default, and ftk is not set here. A missing key
     * stops parsing at that field. dtl is read last, so a null dtl marks an incomplete parse, and
     * id stays 0 when it was the first to fail.
     */
    public Remarks(JSONObject DATA) {
        if (DATA == null) return;
        try {
            this.DATA = DATA;
            this.id = DATA.getLong("id");
            this.sid = DATA.getString("sid");
            this.byname = DATA.getString("byname");
            this.dt = DATA.getString("dt");
            this.head = DATA.getString("head");
            this.cm = DATA.getString("cm");
            this.dtl = DATA.getLong("dtl");
        } catch (Exception e) {
            Toast.makeText(My.context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Deletes every remark of this sid, not just the one with this id.
     */
    public boolean delete() {
        try {
            String selection = "sid=?";
            String args[]={this.sid};
            return new DatabaseHelper(My.context).delete(TABLE_NAME, selection, args);
        } catch (Exception e) {
            Toast.makeText(My.context, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }
    public boolean isExists() {
        try {
            String[] args = {String.valueOf(this.id)};
            return new DatabaseHelper(My.context).isExists(TABLE_NAME, "id=?", args);
        } catch (Exception e) {
            Toast.makeText(My.context, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }
    public boolean save() {
        try {
            // Example: a remark whose id could not be parsed keeps id 0 and returns false here
            // without touching the table.
            if (this.id == 0l) return false;

            ContentValues cv = new ContentValues();
            cv.put("id", this.id);
            cv.put("sid", this.sid);
            cv.put("byname", this.byname);
            cv.put("dt", this.dt);
            cv.put("head", this.head);
            cv.put("cm", this.cm);
            cv.put("dtl", this.dtl);
            String ARGS[] = {String.valueOf(this.id)};
            DatabaseHelper db=new DatabaseHelper(My.context);
            if (isExists()) {
                // id is the match key, so it is dropped from the update values.
                cv.remove("id");
                return db.update(TABLE_NAME, cv, "id=?", ARGS);
            } else {
                return db.insert(TABLE_NAME, null, cv);
            }
        } catch (Exception e) {
            Toast.makeText(My.context, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * A null array returns false and records no fetch time. An empty array still records the fetch
     * time. Stored remarks missing from the batch are kept. The result is false if any item was
     * not saved.
     */
    public boolean saveAll(JSONArray DATA) {
        boolean status = false;
        if (DATA == null) return status;
        try {
            int total = DATA.length();
            for (int i = 0; i < total; i++) {
                String DATA_STR = DATA.get(i).toString();
                JSONObject DATA_OBJ = new JSONObject(DATA_STR);
                Remarks remarks = new Remarks(DATA_OBJ);
                // An item missing a field leaves dtl null and is not saved.
                status = remarks.dtl != null && remarks.save() && (i == 0 || status);
            }
            // Uses this instance's ftk, so saveAll needs an instance built with a sid. The time is
            // recorded even when some items failed.
            Store.putFetchTime(ftk);
        } catch (Exception e) {
            Toast.makeText(My.context, "[saveAll] " + e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
        return status;
    }

    /**
     * Returns null when the helper gives no array or on exception, and an empty list when the sid
     * has no remarks.
     */
    public ArrayList<Remarks> read() {
        try {
            JSONArray DATA;
            ArrayList<Remarks> remarks;
            String args[] = {this.sid};
            DATA = new DatabaseHelper(My.context).readArr(My.context, TABLE_NAME, "sid=?", args);
            remarks = new ArrayList<>();
            if (DATA==null)return null;
            int totalrem = DATA.length();
            for (int i = 0; i < totalrem; i++) {
                JSONObject o = (JSONObject) DATA.get(i); // This may throw an Error too.
                remarks.add(new Remarks(o));
            }
            return remarks;
        } catch (Exception e) {
            Toast.makeText(My.context, "[read] "+e.getMessage(), Toast.LENGTH_LONG).show();
            return null;
        }
    }
    void setFTK(String sid){
        // Example: sid 42 gives rem42.
        this.ftk="rem"+sid;
    }

    /**
     * Any exception from the check shows a toast and answers false.
     */
    public boolean isNeedToFetch() {
        try {
            if (this.ftk == "") return false;
            return My.isNeedToFetch(TABLE_NAME,ftk);
        }catch (Exception e){
            Toast.makeText(My.context, "[isNeedToFetch] " + e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }
}
