/*
 * Reads the app's package name and installed version code when constructed. checkUpdate then posts
 * to a configured URL and expects a plain integer in reply; a number above the installed code
 * opens a dialog that must be answered and offers to open the store listing. isCheckedUpdate is
 * static: it is set when a check starts and cleared by My.Exit. showDashboard restarts the task at
 * the dashboard, and every failure is shown as a toast rather than thrown.
 */
package com.jaldara.hms.Class;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldara.hms.Activity.DashboardActivity;
import com.jaldara.hms.R;

public class APP {

    /**
     * ctx is used for package lookup, strings, toasts and starting the dashboard; act is kept
     * separately because the dialog builder and the store intent use it.
     */
    public Context ctx;
    public Activity act;

    public String packageName;
    public Integer versionCode;
    public static boolean isCheckedUpdate;
    /**
     * Zero until a reply is parsed, then the last version code the server reported.
     */
    public Integer latestVersionCode = 0;

    public String checkUpdateUrl;


    public APP(Activity act,Context ctx) {
        this.ctx = ctx;
        this.act = act;
        // If the package lookup throws, versionCode and checkUpdateUrl both stay null.
        initApp();
    }

    public void initApp() {
        PackageManager manager = ctx.getPackageManager();

        try {
            packageName = ctx.getPackageName();
            // versionCode is the integer build number compared against the server reply; flag 0
            // asks for no extra package details.
            versionCode = manager.getPackageInfo(packageName, 0).versionCode;
            checkUpdateUrl = ctx.getString(R.string.url_check_update);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public void showDashboard(){
        try {
            Intent intent = new Intent(ctx, DashboardActivity.class);
            // NEW_TASK is required when ctx is not an activity, and with CLEAR_TASK the existing
            // task is emptied first, so the dashboard becomes its only screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);//not backable
            this.ctx.startActivity(intent);
        }catch (Exception e){
            Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public void checkUpdate() {
        try{
            // Set before the request is sent, so it stays true even when the request fails or no
            // newer version is found.
            isCheckedUpdate = true;

            // POST with no body parameters; Volley delivers both listener callbacks on the main
            // thread, which lets them show toasts and dialogs.
            StringRequest postRequest = new StringRequest(com.android.volley.Request.Method.POST, checkUpdateUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // An empty reply does nothing, and a non-numeric reply makes parseInt
                        // throw, which shows as a toast. Example: installed 12, reply "13" opens
                        // the dialog, reply "12" does not.
                        if (!response.isEmpty()) {
                            latestVersionCode = Integer.parseInt(response);
                            if(latestVersionCode > versionCode) showUpdateDialog();
                        }
                    }catch (Exception e){
                        Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(ctx, error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
            ) {
            };
            // Add the request to the RequestQueue.
            VolleySingleton.getInstance(ctx).add(postRequest);
        }catch (Exception e){
            Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public void showUpdateDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(act);
            builder.setTitle("Update Available");
            builder.setMessage("A new version of this app is available. Please update");
            // Back and taps outside do not dismiss it, so the user must press one of the two
            // buttons.
            builder.setCancelable(false);
            builder.setPositiveButton(
                    "Update",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Built from this app's own package name, so the same code points at
                            // the right listing for any build id.
                            String url = "https://play.google.com/store/apps/details?id=" + packageName + "&hl=en";
                            act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            dialog.cancel();
                        }
                    });
            builder.setNegativeButton(
                    "Not now",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            builder.show();
        } catch (Exception e) {
            // The prefix marks toasts from this method.
            Toast.makeText(ctx, "[update] " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }
}
