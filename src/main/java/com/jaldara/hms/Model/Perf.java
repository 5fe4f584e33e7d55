/*
 * Stores per-subject performance rows for a student and session in an SQLite table, built from
 * server JSON and matched in practice by sid, ses and sub. saveAll upserts each incoming subject.
 * It then deletes the subjects stored for this instance's sid and ses that the batch no longer
 * lists, so the stored subjects mirror the latest batch. getSubjects supplies that stored list,
 * and read returns the rows as raw JSON. setFTK builds the fetch-time key from a single value, and
 * saveAll records it in Store after a sync.
 */
package com.jaldara.hms.Model;

import android.content.ContentValues;
import android.widget.Toast;

import com.jaldara.hms.Class.My;
import com.jaldara.hms.Class.Store;
import com.jaldara.hms.sqlite.DatabaseHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Perf {
    /**
     * No key constraint exists; save keeps one row per sid, ses and sub by checking isExists
     * first.
     */
    public static final String CREATE_TABLE = "CREATE TABLE "
            + Perf.TABLE_NAME + "(sid TEXT,ses TEXT,sub TEXT,subtitle TEXT,t1 TEXT,t2 TEXT,t3 TEXT,e1 TEXT,e2 TEXT)";
    public static final String TABLE_NAME = "perf";
    public static String[] COLS = {"sid","ses","sub","subtitle", "t1", "t2", "t3","e1","e2"};
    /**
     * Starts as an empty object and is replaced by the source object in the JSON constructor.
     */
    public JSONObject DATA = new JSONObject();
    public String sid;
    public String ses;
    public String sub;
    public String subtitle;
    public String t1;
    public String t2;
    public String t3;
    public String e1;
    public String e2;

    String ftk;
    /**
     * Only ftk is set here, from the argument; sid and ses stay null.
     */
    public Perf(String ses) {
        setFTK(ses);
    }

    public Perf(String sid,String ses) {
        this.sid=sid;
        this.ses=ses;
        setFTK(sid);
    }

    public Perf(String sid,String  ses,String subject){
        this.sid=sid;
        this.ses=ses;
        this.sub=subject;
        setFTK(sid);
    }

    /**
     * A missing key throws at that field, leaving it and every later field null. e2 is read last,
     * so a null e2 marks an incomplete parse.
     */
    public Perf(JSONObject DATA) {
        try {
            this.DATA = DATA;
            this.sid=DATA.getString("sid");
            this.ses = DATA.getString("ses");
            this.sub = DATA.getString("sub");
            this.subtitle = DATA.getString("subtitle");
            this.t1 = DATA.getString("t1");
            this.t2 = DATA.getString("t2");
            this.t3 = DATA.getString("t3");
            this.e1 = DATA.getString("e1");
            this.e2 = DATA.getString("e2");
            setFTK(sid);
        } catch (Exception e) {
            Toast.makeText(My.context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Removes every subject row for this sid and session.
     */
    public boolean delete() {
        try {
            String args[] = {this.sid, this.ses};
            String selection = "sid=? and ses=?";
            return new DatabaseHelper(My.context).delete(TABLE_NAME, selection, args);
        } catch (Exception e) {
            Toast.makeText(My.context, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    public boolean deleteSubject(String subject) {
        try {
            String args[] = {this.sid, this.ses,subject};
            String selection = "sid=? and ses=? and sub=?";
            return new DatabaseHelper(My.context).delete(TABLE_NAME, selection, args);
        } catch (Exception e) {
            Toast.makeText(My.context, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    public boolean isExists() {
        try {
            String[] args = {this.sid, this.ses,this.sub};
            String criteria = "sid=? and ses=? and sub=?";
            return new DatabaseHelper(My.context).isExists(TABLE_NAME, criteria, args);
        } catch (Exception e) {
            Toast.makeText(My.context, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Upserts by the sid, ses and sub triple. On update the three key columns are dropped, so only
     * the subtitle and marks columns change.
     */
    public boolean save() {
        try {
            ContentValues cv = new ContentValues();
            cv.put("sid", this.sid);
            cv.put("ses", this.ses);
            cv.put("sub", this.sub);
            cv.put("subtitle", this.subtitle);
            cv.put("t1", this.t1);
            cv.put("t2", this.t2);
            cv.put("t3", this.t3);
            cv.put("e1", this.e1);
            cv.put("e2", this.e2);

            String ARGS[] = {this.sid,this.ses,this.sub};
            DatabaseHelper db=new DatabaseHelper(My.context);
            if (isExists()) {
                cv.remove("sid");
                cv.remove("ses");
                cv.remove("sub");
                return db.update(TABLE_NAME, cv, "sid=? and ses=? and sub=?", ARGS);
            } else {
                return db.insert(TABLE_NAME, "", cv);
            }
        } catch (Exception e) {
            Toast.makeText(My.context, "[save] "+e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }
    /**
     * Saves a full subject list for this instance's sid and ses. A null or empty batch shows a
     * toast, returns false and records no fetch time. The result is false if any item was not
     * saved.
     */
    public boolean saveAll(JSONArray DATA) {
        boolean status=false;
        try {
            if (DATA==null || DATA.length()<1){
                Toast.makeText(My.context, "[saveAll] Nothing to save", Toast.LENGTH_LONG).show();
                return status;
            }
            int total = DATA.length();
            // Read before any item is saved, so it holds only the subjects stored ahead of this
            // batch.
            ArrayList<String> subjects=getSubjects();
            ArrayList<String> sub=new ArrayList<String>();
            for (int i = 0; i < total; i++) {
                String strDATA=DATA.get(i).toString();
                JSONObject DATA_OBJ=new JSONObject(strDATA);
                Perf perf = new Perf(DATA_OBJ);
                // An item missing a field leaves e2 null and is not saved.
                status=perf.e2!=null && perf.save() && (i==0 || status);
                // A subject is recorded here even when its save failed, so it is not pruned below.
                // If an item lacks sub this line throws, and the method returns false without
                // pruning or recording the fetch time.
                sub.add(DATA_OBJ.getString("sub"));
            }
            // Example: stored Math and Art, batch Math and Science; Math is updated, Science
            // inserted and Art deleted. The deletions use this instance's sid and ses, not the
            // items' own values.
            if (subjects!=null && subjects.size()>0){
                for (String subject:subjects){
                    if(!sub.contains(subject)) {deleteSubject(subject);}
                }
            }
            Store.putFetchTime(ftk);
            return status;
        } catch (Exception e) {
            Toast.makeText(My.context, "[saveAll] "+e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Reads the sub column for this sid and ses. It returns null on exception, and saveAll then
     * skips pruning as if nothing were stored.
     */
    public ArrayList<String> getSubjects() {
        try {
            String args[] = {this.sid,this.ses};
            return new DatabaseHelper(My.context).readColumn(My.context, TABLE_NAME,"sub", "sid=? and ses=?", args);
        } catch (Exception e) {
            Toast.makeText(My.context, "[getSubjects] "+e.getMessage(), Toast.LENGTH_LONG).show();
            return null;
        }
    }
    /**
     * Returns null on exception.
     */
    public JSONArray read() {
        try {
            String args[] = {this.sid,this.ses};
            return new DatabaseHelper(My.context).readArr(My.context, TABLE_NAME, "sid=? and ses=?", args);
        } catch (Exception e) {
            Toast.makeText(My.context, e.getMessage(), Toast.LENGTH_LONG).show();
            return null;
        }
    }
    void setFTK(String sid){
        this.ftk="perf"+sid;
    }
    public boolean isNeedToFetch() {
        return My.isNeedToFetch(TABLE_NAME,ftk);
    }
}
