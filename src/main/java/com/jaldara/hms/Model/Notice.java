/*
 * Keeps a local copy of notices for one session, branch, class and section scope in an SQLite
 * table, built from server JSON or from stored rows. Each row carries a status: an empty sts marks
 * a current notice and "h" marks history, and read returns only current ones. saveAll first turns
 * the whole scope to history and then upserts each incoming item by id, which clears that item's
 * status again. After a sync the current set equals the batch, and older notices stay as history.
 * A fetch-time key built from the four scope values is recorded in Store by saveAll, and
 * isNeedToFetch passes it to My with the table name.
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

public class Notice {

    /**
     * The table has no key constraint; ids stay unique only because save checks isExists before
     * inserting. The qualified Notice.TABLE_NAME lets this initializer refer to a constant
     * declared below it.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + Notice.TABLE_NAME + "(id INTEGER,sub TEXT,fdt TEXT,msg TEXT,ses TEXT,brn TEXT,cls TEXT,sec TEXT,fdtl INTEGER,sts TEXT)";
    public static final String TABLE_NAME = "notice";
    public static String[] COLS = {"id", "sub", "fdt", "msg", "ses", "brn", "cls", "sec", "fdtl", "sts"};
    public Long id;
    public String sub;
    public String fdt;
    public String msg;
    public String ses;
    public String brn;
    public String cls;
    public String sec;
    public String sts="";
    public Long fdtl;
    /**
     * Fetch-time key for this scope, set by setFTK from ses, brn, cls and sec; it stays null with
     * the no-argument constructor.
     */
    String ftk;

    JSONObject DATA;

    public Notice() {
    }

    public Notice(Long id,String ses,String brn,String cls,String sec,String sub, String fdt, String msg, Long fdtl) {
        try {
            this.id = id;
            this.ses = ses;
            this.brn = brn;
            this.cls = cls;
            this.sec = sec;
            this.sub = sub;
            this.fdt = fdt;
            this.msg = msg;
            this.fdtl = fdtl;
            setFTK(ses,brn,cls,sec);
        } catch (Exception e) {
            Toast.makeText(My.context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public Notice(String ses,String brn,String cls,String sec) {
        this.ses = ses;
        this.brn = brn;
        this.cls = cls;
        this.sec = sec;
        setFTK(ses,brn,cls,sec);
    }

    /**
     * Fields are read in order, and the first missing or mistyped key throws, leaving that field
     * and every later one null. fdtl comes last, so a null fdtl shows the parse did not finish.
     * sts keeps its default empty string.
     */
    public Notice(JSONObject DATA) {
        try {
            this.DATA = DATA;
            this.id = DATA.getLong("id");
            this.sub = DATA.getString("sub");
            this.fdt = DATA.getString("fdt");
            this.msg = DATA.getString("msg");
            this.ses = DATA.getString("ses");
            this.brn = DATA.getString("brn");
            this.cls = DATA.getString("cls");
            this.sec = DATA.getString("sec");
            this.fdtl = DATA.getLong("fdtl");
            setFTK(ses,brn,cls,sec);
        } catch (Exception e) {
            Toast.makeText(My.context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Deletes every notice of this scope, current and history alike, not just the row with this
     * id.
     */
    public boolean delete() {
        try {
            String args[] = {ses, brn, cls, sec};
            String selection = "ses=? and brn=? and cls=? and sec=?";
            return new DatabaseHelper(My.context).delete(TABLE_NAME, selection, args);
        } catch (Exception e) {
            Toast.makeText(My.context, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }
    public boolean isExists() {
        try {
            String[] args = {String.valueOf(this.id)};
            String criteria = "id=?";
            return new DatabaseHelper(My.context).isExists(TABLE_NAME, criteria, args);
        } catch (Exception e) {
            Toast.makeText(My.context, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Upserts by id: when a row with this id exists its other columns are overwritten, otherwise a
     * new row is inserted. sts is always written empty, so saving a notice that was marked history
     * makes it current again.
     */
    public boolean save() {
        try {
            ContentValues cv = new ContentValues();
            cv.put("id", this.id);
            cv.put("sub", this.sub);
            cv.put("fdt", this.fdt);
            cv.put("msg", this.msg);
            cv.put("ses", this.ses);
            cv.put("brn", this.brn);
            cv.put("cls", this.cls);
            cv.put("sec", this.sec);
            cv.put("fdtl", this.fdtl);
            cv.put("sts", "");
            String ARGS[] = {String.valueOf(this.id)};
            DatabaseHelper db=new DatabaseHelper(My.context);
            if (isExists()) {
                // id is the match key, so it is dropped from the values and left unchanged in the
                // row.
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
     * Sets sts to "h" on every row of this scope.
     */
    public boolean makeHistoryNotice() {
        try {
            ContentValues cv = new ContentValues();
            cv.put("sts", "h");
            String args[] = {ses, brn, cls, sec};
            return new DatabaseHelper(My.context).update(TABLE_NAME, cv, "ses=? and brn=? and cls=? and sec=?", args);
        } catch (Exception e) {
            Toast.makeText(My.context, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }
    /**
     * Marks every stored notice of this scope as history first, then saves each incoming item as
     * current. Notices missing from the batch stay as history. An empty array changes nothing and
     * records no fetch time. The result is false if any item was not saved.
     */
    public boolean saveAll(JSONArray DATA) {
        boolean status=false;
        try {
            int total = DATA.length();
            if (total>0) {
                this.makeHistoryNotice();
                for (int i = 0; i < total; i++) {
                    String strDATA=DATA.get(i).toString();
                    JSONObject DATA_OBJ=new JSONObject(strDATA);
                    Notice notice = new Notice(DATA_OBJ);
                    // An item missing a field leaves fdtl null and is not saved.
                    status = notice.fdtl != null && notice.save() && (i == 0 || status);
                }
                // Recorded after the loop even when some items failed, so a partial save still
                // counts as a fetch for this scope.
                Store.putFetchTime(ftk);
            }
            return status;
        } catch (Exception e) {
            Toast.makeText(My.context, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Returns only current notices, those whose sts is empty; history rows are excluded. An empty
     * scope yields an empty list, while any exception yields null, so callers must check for both.
     */
    public ArrayList<Notice> read() {
        try {
            String args[] = {ses, brn, cls, sec,""};
            String selection = "ses=? and brn=? and cls=? and sec=? and sts=?";
            JSONArray DATA = new DatabaseHelper(My.context).readArr(My.context, TABLE_NAME, selection, args);
            ArrayList<Notice> notices = new ArrayList<>();
            int totalNotice = DATA.length();
            for (int i = 0; i < totalNotice; i++) {
                JSONObject o = (JSONObject) DATA.get(i); // This may throw an Error too.
                notices.add(new Notice(o));
            }

            return notices;
        } catch (Exception e) {
            Toast.makeText(My.context, e.getMessage(), Toast.LENGTH_LONG).show();
            return null;
        }
    }
    void setFTK(String ses,String brn,String cls,String sec){
        // Example: ses S1, brn B2, cls 5 and sec A give noticesS1bB2c5sA.
        this.ftk="notices"+ses+"b"+brn+"c"+cls+"s"+sec;
    }
    /**
     * Hands this scope's key and the table name to My; with the no-argument constructor ftk is
     * null here.
     */
    public boolean isNeedToFetch() {
        return My.isNeedToFetch(TABLE_NAME,ftk);
    }
}
