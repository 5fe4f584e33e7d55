/*
 * Caches one student's profile as a single row keyed by sid. The columns come from a JSON object,
 * plus the current class, section, branch and session taken from Store. save chooses insert or
 * update by checking for the sid. It then records the fetch time for this student's key whether or
 * not the write succeeded. read returns the stored row as JSON, and isNeedToFetch hands the key to
 * My.
 */
package com.jaldara.hms.Model;

import android.content.ContentValues;
import android.content.Context;
import android.widget.Toast;

import com.jaldara.hms.Class.My;
import com.jaldara.hms.Class.Store;
import com.jaldara.hms.sqlite.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class Profile {
    public Context ctx;
    public static final String CREATE_TABLE = "CREATE TABLE "
            + Profile.TABLE_NAME + "(sid TEXT PRIMARY KEY,uid TEXT,name TEXT,cls TEXT,sec TEXT,brn TEXT,ses TEXT,father TEXT,mother TEXT,dob TEXT,doa TEXT,admno TEXT,mobile TEXT,address TEXT,dt DATE)";
    public static final String TABLE_NAME = "prof";
    public static String[] COLS = {"sid", "uid", "name", "cls", "sec", "brn", "ses", "father", "mother", "dob", "doa", "admno", "mobile", "address"};
    public String sid = "";
    public JSONObject DATA;
    public String ftk;

    /**
     * DATA starts empty, so a later insert or update writes only the scope values from Store.
     */
    public Profile(Context ctx, String sid) {
        this.ctx = ctx;
        this.sid = null;
        DATA=new JSONObject();
        setFTK(sid);
    }

    public Profile(Context ctx, String sid, JSONObject DATA) {
        try {
            this.ctx = ctx;
            this.sid = sid;
            this.DATA=DATA;
            setFTK(sid);
        } catch (Exception e) {
            Toast.makeText(ctx, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Checks the sid passed in, not the field; save passes this.sid.
     */
    public boolean isExists(String sid) {
        try {
            DatabaseHelper db=new DatabaseHelper(this.ctx);
            String[] selectionargs={sid};
            return db.isExists(this.TABLE_NAME,"sid=?",selectionargs);
        } catch (Exception e) {
            Toast.makeText(this.ctx, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Scope columns from Store go in first, and any DATA key with the same name, such as cls, then
     * overwrites them. Every DATA value is put as a string, and each DATA key must name a table
     * column.
     */
    public boolean insert(){
        try {
            ContentValues cv=new ContentValues();
            cv.put("sid",this.sid);
            cv.put("cls", Store.getCls());
            cv.put("sec", Store.getSec());
            cv.put("brn", Store.getBrn());
            cv.put("ses", Store.getSes());

            JSONArray cols=this.DATA.names();
            // names() returns null for an empty object, which the null test in the loop condition
            // covers.
            for (int i=0;cols!=null&&i<cols.length();i++){
                String col=cols.getString(i);
                cv.put(col,this.DATA.getString(col));
            }
            return new DatabaseHelper(this.ctx).insert(TABLE_NAME,null,cv);
        } catch (Exception e) {
            Toast.makeText(this.ctx, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    public boolean update(){
        try {
            ContentValues cv=new ContentValues();
            cv.put("cls", Store.getCls());
            cv.put("sec", Store.getSec());
            cv.put("brn", Store.getBrn());
            cv.put("ses", Store.getSes());
            JSONArray cols=this.DATA.names();
            for (int i=0;cols!=null&&i<cols.length();i++){
                String col=cols.getString(i);
                cv.put(col,this.DATA.getString(col));
            }
            // sid is the match key, so it is removed even when DATA carries it.
            cv.remove("sid");
            return new DatabaseHelper(this.ctx).update(TABLE_NAME,cv,"sid=?",new String[]{this.sid});
        } catch (Exception e) {
            Toast.makeText(this.ctx, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    public boolean save(){
        try {
            boolean status = false;
            if (isExists(this.sid)) {
                status = update();
            } else {
                status = insert();
            }
            // Runs after either branch, even when the write returned false.
            Store.putFetchTime(ftk);
            return status;
        }catch (Exception e){
            Toast.makeText(this.ctx,e.getMessage(),Toast.LENGTH_LONG).show();
            return false;
        }
    }

    public JSONObject read(String sid){
        try {
            DatabaseHelper db=new DatabaseHelper(this.ctx);
            return db.read(ctx,TABLE_NAME,"sid=?",new String[]{sid});
        }catch (Exception e){
            Toast.makeText(this.ctx,e.getMessage(),Toast.LENGTH_LONG).show();
            return null;
        }
    }
    void setFTK(String sid){
        this.ftk="prof"+sid;
    }
    public boolean isNeedToFetch() {
        return My.isNeedToFetch(TABLE_NAME,ftk);
    }
}
