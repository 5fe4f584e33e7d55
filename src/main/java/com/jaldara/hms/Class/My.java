/*
 * Holds process-wide static state and helpers shared by the screens. The static block records
 * today's date, works out a year pair that switches over in May, marks every screen key in ACT as
 * unvisited and sets how long each screen's data stays fresh. isNeedToFetch combines those
 * intervals with the last fetch time that Store saved to decide whether a screen should reload.
 * The remaining methods show dialogs and snackbars, log out, exit and check connectivity,
 * reporting failures as toasts through the static context.
 */
package com.jaldara.hms.Class;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldara.hms.Activity.VerifyMobileActivity;
import com.jaldara.hms.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class My {
    /**
     * Keyed by screen name; the static block sets every key except "dashboard" to the same
     * placeholder value.
     */
    public static Map<String,String> data = new HashMap<String, String>();
    /**
     * Per-screen flag keyed by the names in ACT; false until ActivityVisited marks it, and cleared
     * again by resetVisited.
     */
    public static Map<String,Boolean> visited = new HashMap<String, Boolean>();
    /**
     * Refresh interval in milliseconds for each screen key, read by isNeedToFetch; "dashboard" has
     * no entry.
     */
    public static Map<String,Long> miliSecNeedFetch = new HashMap<String, Long>();

    /**
     * Screen keys that the static block and resetVisited iterate over to reset the visited flags.
     */
    public static String[] ACT = {"dashboard","ward","prof","atnd","fee","rem","perf","notice","gallery","hw","tt"};

    /**
     * Durations in milliseconds: 86,400,000 is 24 hours, 43,200,000 is 12 hours, 300,000 is 5
     * minutes, 600,000 is 10 minutes and 3,600,000 is one hour.
     */
    public static Long day = new Long("86400000");
    public static Long halfDay = new Long("43200000");
    public static Long fiveMinute = new Long("300000");
    public static Long tenMinute = new Long("600000");
    public static Long hour = new Long("3600000");

    /**
     * Used only for toasts; nothing in this class assigns it.
     */
    public static Context context;
    /**
     * Taken once when the class loads, so they do not change if the process keeps running past
     * midnight or into a new year.
     */
    public static int d,m,y,y1,y2;

    public static String url = "";

    My(){}

    static {
        try{
            Calendar calendar = Calendar.getInstance();
            d = calendar.get(Calendar.DAY_OF_MONTH);
            m = calendar.get(Calendar.MONTH);
            y = calendar.get(Calendar.YEAR);


            // m counts from 0, so m > Calendar.APRIL means May onwards. In May 2024 the pair is
            // 2024 and 2025; in April 2024 it is 2023 and 2024.
            if(m > Calendar.APRIL) {
                y1 = y;
                y2 = y+1;
            }else{
                y1 = y -1;
                y2 = y ;
            }


            // Every key in ACT, including "dashboard", starts unvisited.
            for (String s:ACT) visited.put(s,false);

            data.put("ward","data");data.put("prof","data");data.put("atnd","data");
            data.put("fee","data");data.put("rem","data");data.put("perf","data");
            data.put("notice","data");data.put("gallery","data");data.put("hw","data");
            data.put("tt","data");

            miliSecNeedFetch.put("ward",halfDay);miliSecNeedFetch.put("prof",halfDay);miliSecNeedFetch.put("atnd",tenMinute);
            miliSecNeedFetch.put("fee",hour);miliSecNeedFetch.put("rem",tenMinute);miliSecNeedFetch.put("perf",hour);
            miliSecNeedFetch.put("notice",tenMinute);miliSecNeedFetch.put("gallery",halfDay);miliSecNeedFetch.put("hw",tenMinute);
            miliSecNeedFetch.put("tt",halfDay);

        }catch (Exception e){
            Toast.makeText(context, "[static] " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public static void showSnackBar(View v, String msg) {
        try {
            Snackbar snackbar = Snackbar.make(v, msg, Snackbar.LENGTH_LONG);
            snackbar.show();
            View view = snackbar.getView();
            view.setBackgroundColor(Color.DKGRAY);
            // snackbar_text is the message view inside the design library's snackbar layout; its
            // text is made white and centred horizontally.
            TextView bar = view.findViewById(R.id.snackbar_text);
            bar.setTextColor(Color.WHITE);
            bar.setGravity(Gravity.CENTER_HORIZONTAL);
        } catch (Exception e) {
            Toast.makeText(context, "[showSnackBar] " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public static void resetVisited(){
        try{
            for (String s:ACT) visited.put(s,false);
        }catch (Exception e){Toast.makeText(context, "[resetVisited] " + e.getMessage(), Toast.LENGTH_LONG).show();}
    }

    /**
     * Any string is accepted. A name not in ACT adds a new key, and resetVisited never clears it
     * because it only resets ACT keys.
     */
    public static void ActivityVisited(String Activity){
        try{
            visited.put(Activity,true);
        }catch (Exception e){Toast.makeText(context, "[ActivityVisited] " + e.getMessage(), Toast.LENGTH_LONG).show();}
    }

    public static boolean isNetConnected(Context context) {
          return true;
    }

    public static void Exit(Activity activity) {
        try {
            // Cleared first because static fields can outlive the finished activities while the
            // process stays alive, and the flag would otherwise carry over to the next launch.
            APP.isCheckedUpdate = false;
            doExit(activity);
        }catch (Exception e){
            Toast.makeText(context, "[Exit] " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public static void doExit(Activity activity){
        try{
            // finishAffinity closes this activity and every activity below it in the task with the
            // same affinity; the process itself keeps running.
            activity.finishAffinity();
        }catch (Exception e){
            Toast.makeText(context, "[doExit]"+e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public static void Logout(final Context context) {
        try {
            showAlertDialog(context, "Confirm to Logout", "Logout", "Cancel",
                    new Callable<Void>() {
                        public Void call() {
                            doLogout(context);
                            return null;
                        }
                    }
                    ,null);
        } catch (Exception e) {
            Toast.makeText(context, "[Logout] " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public static void doLogout(Context context){
        try {
            // Only the login flag is cleared; the token and ward data stay in preferences.
            Store.setLogin(false);
            ((Activity) context).finishAffinity();
            context.startActivity(new Intent(context, VerifyMobileActivity.class));
        } catch (Exception e) {
            Toast.makeText(context, "[doLogout] " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public static void CANCEL() {

    }

    public static void OK() {

    }

    public static String getTimeTableUrl(Context context){
        try{
            Map<String, ?> wardData= Store.getWardData();
            // Example: ses "2024", brn "1", cls "5", sec "A" gives the base URL followed by
            // 2024-1-5-A. A missing key throws on toString and the method returns null.
            String url = context.getString(R.string.url_tt) +
                    wardData.get("ses").toString() + "-" +
                    wardData.get("brn").toString() + "-" +
                    wardData.get("cls").toString() + "-" +
                    wardData.get("sec").toString();
            return url;
        }catch (Exception e){
            Toast.makeText(context, "[getTimeTableUrl]" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return null;
    }

    public static void showAlertDialog(Context context, String msg, String posBtn, String negBtn, final Callable<Void> pyes, final Callable<Void> pno){
        try {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(context);
            builder.setMessage(msg);
            builder.setPositiveButton(posBtn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try{
                        // Exceptions from either callback are swallowed, and a null callback lets
                        // the button simply dismiss the dialog.
                        if(pyes!=null)pyes.call();
                    }catch (Exception e){}
                }
            });
            builder.setNegativeButton(negBtn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try{
                        if(pno!=null)pno.call();
                    }catch (Exception e){}
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }catch (Exception e){Toast.makeText(context, "[showAlertDialog] " + e.getMessage(), Toast.LENGTH_LONG).show();}
    }

    public static boolean isMobileOrWifiConnectivityAvailable(Context c) {
        boolean wifiAvailable = false;
        boolean mobileAvailable = false;
        try {
            ConnectivityManager conMan = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Type names are matched ignoring case; other network types such as ethernet are
            // ignored even when connected.
            for ( NetworkInfo ni : conMan.getAllNetworkInfo() ) {
                if ( ni.getTypeName().equalsIgnoreCase("WIFI") && ni.isConnected() )wifiAvailable = true;
                if ( ni.getTypeName().equalsIgnoreCase("MOBILE") && ni.isConnected() )mobileAvailable = true;
            }

            if(wifiAvailable || mobileAvailable ) return true;
            else return false;
        }catch (Exception e){
            Toast.makeText(context, "[isMobileOrWifiConnectivityAvailable] " + e.toString(), Toast.LENGTH_LONG).show();
            // report whatever connection was found before the failure
            return wifiAvailable || mobileAvailable;
        }
    }

    public static Long getLongCurrentTime(){
        try{
            Date date = new Date();
            return date.getTime();
        }catch (Exception e){
            Toast.makeText(My.context, "[getLongCurrentTime] " + e.getMessage(), Toast.LENGTH_LONG).show();
            return new Long("0");
        }
    }

    public static boolean isNeedToFetch(String Act,String ActKey){
        try{
            Long needToFetchTime = miliSecNeedFetch.get(Act);
            Long currentTime  = getLongCurrentTime();
            Long lastFetchTime = Store.getFetchTime(ActKey);
            // A key never fetched reads as 0, so the first call always fetches. Example: "atnd"
            // has a ten-minute interval, so with a last fetch at 1,000,000 ms a reload is due once
            // the clock passes 1,600,000. An Act without an interval gives null, the addition
            // throws, and the method returns true.
            return (currentTime>(lastFetchTime+needToFetchTime));
        }catch (Exception e){
            Toast.makeText(My.context, "[isNeedToFetch] " + e.getMessage(), Toast.LENGTH_LONG).show();
            return true;
        }
    }

    public static String JSONObjectToString(JSONObject msgObject){
        try{
            String str = "";
            Iterator<String> iter = msgObject.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                try {
                    Object value = msgObject.get(key);
                    // A value whose retrieval fails is skipped. Output follows the object's key
                    // order, for example "(a->1) (b->x) " with a trailing space.
                    str += "(" + key + "->" + value.toString() + ") ";
                } catch (Exception e){}
            }
            return str;
        }catch (Exception E){
            Toast.makeText(context, "[JSONObjectToString] " + E.getMessage(), Toast.LENGTH_LONG).show();
            return null;
        }
    }

}
