/*
 * Wraps the app's default SharedPreferences in static getters and setters keyed by fixed strings.
 * init must run before any other method, because every accessor uses the static sp and editor it
 * creates; later calls reuse them. Writes go through the one shared editor and are applied
 * asynchronously, except clear, which commits synchronously. getParam gathers the stored values
 * into one request parameter map.
 */
package com.jaldara.hms.Class;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.jaldara.hms.R;

import java.util.HashMap;
import java.util.Map;

public class Store {

    public static SharedPreferences sp;
    public static SharedPreferences.Editor editor;
    public static Context context;

    Store(){}

    public static void init(Context context){
        try {
            Store.context = context;
            //init preferences
            if (sp == null) sp = PreferenceManager.getDefaultSharedPreferences(Store.context);
            if (editor == null) editor = sp.edit();
            // Every init rewrites sd and campus from string resources and empties the fetch
            // parameter, replacing any earlier stored values under those keys.
            Store.putSD(Store.context.getString(R.string.sd));
            Store.putCampus(Store.context.getString(R.string.campus));
            Store.putFetchParam("");
        }catch (Exception e){
            Toast.makeText(context, "Store.init : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public static void setContext(Context ctx){
        context = ctx;
    }

    /**
     * Stores the current time in milliseconds under the caller's key, which My.isNeedToFetch later
     * compares against.
     */
    public static void putFetchTime(String Act){
        editor.putLong(Act,My.getLongCurrentTime());
        editor.apply();
    }

    public static Long getFetchTime(String Act){
        // 0 for a key never written, so any freshness check treats it as stale.
        return sp.getLong(Act, new Long("0"));
    }

    public static void putData(String field, String data){
        editor.putString(field, data);
        editor.apply();
    }

    public static String getData(String field){
        // Missing keys read as the empty string, never null.
        return sp.getString(field, "");
    }

    /**
     * Uses the same keys as putSid and the getters below, so those read back these values; a
     * single apply writes all six.
     */
    public static void putWardData(String sid, String name, String cls, String sec, String ses, String brn){
        editor.putString("sid", sid);
        editor.putString("name", name);
        editor.putString("cls", cls);
        editor.putString("sec", sec);
        editor.putString("ses", ses);
        editor.putString("brn", brn);
        editor.apply();
    }

    public static Map<String, ?> getWardData(){
        // Returns every stored preference, not only the ward fields; My.getTimeTableUrl picks ses,
        // brn, cls and sec from it.
        return sp.getAll();
    }

    public static void putSD(String data){
        putData("sd", data);
    }

    public static void putCampus(String data){
        putData("campus", data);
    }
    public static String getCampus(){
        return getData("campus");
    }
    public static void putFetchParam(String data){
        putData("fetch", data);
    }
    public static String getFetchParam(){
        return getData("fetch");
    }
    public static String getSD(){
        return getData("sd");
    }
    public static void putMob(String mob){
        putData("mob", mob);
    }
    public static String getMob(){
        return getData("mob");
    }
    public static void putSid(String sid){
        putData("sid", sid);
    }
    public static String getSid(){
        return getData("sid");
    }
    public static void putPos(int data){
        editor.putInt("pos", data);
        editor.apply();
    }
    public static Integer getPos(){
        return sp.getInt("pos",0);
    }
    public static void putSes(String ses){
        putData("ses", ses);
    }
    public static String getSes(){
        return getData("ses");
    }
    public static String getCls(){
        return getData("cls");
    }
    public static String getSec(){
        return getData("sec");
    }
    public static String getBrn(){
        return getData("brn");
    }
    /**
     * Saving a token also marks the user logged in; the extra apply repeats the one putData
     * already made.
     */
    public static void putToken(String token){
        putData("token", token);
        editor.apply();
        setLogin(true);
    }
    /**
     * The no-argument form always sets the flag to true.
     */
    public static void setLogin(){
        editor.putBoolean("login", true);
        editor.apply();
    }

    public static void setLogin(boolean l){
        editor.putBoolean("login",l);
        editor.apply();
    }

    public static boolean getLogin(){
        try {
            return sp.getBoolean("login", false);
        }catch (Exception e){Toast.makeText(My.context, "[getLogin] " + e.getMessage(), Toast.LENGTH_LONG).show();}
        return false;
    }
    public static String getToken(){
        return getData("token");
    }
    /**
     * Missing entries appear as empty strings, since every value comes through getData.
     */
    public static Map<String,String> getParam(){
        Map<String,String> param = new HashMap<String,String>();
        param.put("sd",Store.getSD());
        param.put("sid",Store.getSid());
        param.put("mob",Store.getMob());
        param.put("token",Store.getToken());
        param.put("cls",Store.getCls());
        param.put("sec",Store.getSec());
        param.put("ses",Store.getSes());
        param.put("brn",Store.getBrn());
        param.put("fetch",Store.getFetchParam());
        param.put("campus",Store.getCampus());
        return param;
    }

    public static void clear(){
        editor.clear();
        // commit writes synchronously, unlike the apply calls elsewhere, and removes every key,
        // including login and token.
        editor.commit();
    }
}
