/*
 * Keeps the locally cached list of gallery items for one type, branch and class in the SQLite
 * table "gallery". An instance built from those three values is used to delete, read or replace
 * that group of rows. saveAll deletes the group, then builds one instance per JSON item and stores
 * it with an insert-or-update keyed by id. The same three values form a key that is passed to
 * Store.putFetchTime after saving and to My.isNeedToFetch before fetching.
 */
package com.jaldara.hms.Z;

import android.content.ContentValues;
import android.widget.Toast;

import com.jaldara.hms.Class.My;
import com.jaldara.hms.Class.Store;
import com.jaldara.hms.sqlite.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImgGallery {
    public static final String TABLE_NAME = "gallery";

    /**
     * COLS lists the seven columns that save writes. DatabaseHelper.onCreate creates gallery with
     * three more columns (thumb, url and sts), which save leaves unset.
     */
    public static String COLS[]={"id","title","cls","act","dt","brn","type"};
    public static final String CREATE_TABLE = "CREATE TABLE gallery(id INTEGER PRIMARY KEY,title TEXT," +
            "cls TEXT," +
            "act TEXT," +
            "dt TEXT," +
            "brn TEXT," +
            "type TEXT)";

    public String id;
    public String title;
    public String cls;
    public String brn;
    public String act;
    public String dt;
    public String type;
    /**
     * Only the second and third constructors set this value, so an instance made with (id, title)
     * has it null.
     */
    String ftk;
    public ImgGallery(String id,String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * This is the constructor for working on a whole group: delete, read, saveAll and
     * isNeedToFetch all use type, brn and cls.
     */
    public ImgGallery(String type,String brn,String cls){
        this.type=type;
        this.cls=cls;
        this.brn=brn;

        setFTK(type,brn,cls);
    }

    /**
     * getString throws on the first missing key. Fields after that key stay null, setFTK is
     * skipped, and the error message is shown as a toast instead of being thrown.
     */
    public ImgGallery(JSONObject obj) {
        try {
            this.id = obj.getString("id");
            this.title = obj.getString("title");
            this.cls = obj.getString("cls");
            this.act = obj.getString("act");
            this.dt = obj.getString("dt");
            this.brn = obj.getString("brn");
            this.type = obj.getString("type");
            setFTK(type, brn, cls);
        }catch (Exception e){
            Toast.makeText(My.context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    //delete
    public boolean delete() {
        try {
            String selection = "type=? and brn=? and cls=?";
            String sel_args[] = {type, brn, cls};
            DatabaseHelper dbh = new DatabaseHelper(My.context);
            return dbh.delete(TABLE_NAME, selection, sel_args);
        }catch (Exception e){
            Toast.makeText(My.context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return false;
    }

    //save
    public boolean save(){
        try {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("title", title);
            values.put("cls", cls);
            values.put("act", act);
            values.put("dt", dt);
            values.put("brn", brn);
            values.put("type", type);
            String selection="id=?";
            String[] sel_args={String.valueOf(this.id)};
            DatabaseHelper dbh=new DatabaseHelper(My.context);
            boolean recExist = dbh.isExists(TABLE_NAME,selection,sel_args);
            return recExist?dbh.update(TABLE_NAME, values, selection, sel_args):
                               dbh.insert(TABLE_NAME, null, values);
        }catch (Exception e){
            Toast.makeText(My.context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return false;
    }

    //save All
    public boolean saveAll(JSONArray arr){
        boolean sts=false;
        try {
            delete();
            int len=arr.length();
            for (int i=0; i<len; i++) {
                JSONObject obj = new JSONObject(arr.get(i).toString());
                ImgGallery gallery=new ImgGallery(obj);
                // An item missing a field leaves type null and is not saved. Any unsaved row makes
                // the result false, and an empty array returns false.
                sts = gallery.type != null && gallery.save() && (i == 0 || sts);
            }
            Store.putFetchTime(ftk);
        }catch (Exception e){
            Toast.makeText(My.context, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
        return sts;
    }

    /**
     * Returns every row of this group as JSON objects with string values. The result is null both
     * when no row matches and when an error occurs.
     */
    public JSONArray read() {
        JSONArray result = null;
        try {
            String selection = "type=? and brn=? and cls=?";
            String sel_args[] = {type, brn, cls};
            DatabaseHelper dbh = new DatabaseHelper(My.context);
            result = dbh.readArr(My.context,TABLE_NAME, selection, sel_args);

        } catch (Exception e) {
            Toast.makeText(My.context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return result;
    }

    /**
     * For example, type "img", brn "2" and cls "5" give "galleryt" + "img" + "b2" + "c5" =
     * "gallerytimgb2c5", so each group gets its own key.
     */
    void setFTK(String type,String brn,String cls){
        this.ftk ="galleryt"+type+"b"+brn+"c"+cls;
    }

    public boolean isNeedToFetch(){
        return My.isNeedToFetch(TABLE_NAME,ftk);
    }

}
