/*
 * Serves as the main screen for a logged-in user and sends anyone else to mobile verification. It
 * runs APP's update check only while the static APP.isCheckedUpdate flag is false, initialises
 * Store, and then reads the stored login flag. Without a login it starts VerifyMobileActivity and
 * finishes, so Back does not return here. With a login it sets up the toolbar and summary card and
 * records the visit.
 */
package com.jaldara.hms.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.Menu;
import android.view.MenuItem;

import com.jaldara.hms.Class.APP;
import com.jaldara.hms.Class.My;
import com.jaldara.hms.Class.Store;
import com.jaldara.hms.R;

public class DashboardActivity extends MasterActivity {

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        try{
            ctx=getApplicationContext();
            final APP app=new APP(this,ctx);
            if(!APP.isCheckedUpdate){
                app.checkUpdate();
            }
            root=findViewById(R.id.root);
            My.context=ctx;
            Store.init(ctx);
            if(!Store.getLogin()){
                Intent i=new Intent(ctx,VerifyMobileActivity.class);
                startActivity(i);
                finish();
            }

            else{
                setToolbar();
                fillCardData();
                My.ActivityVisited("dashboard");
            }
        }catch (Exception e){
            My.showSnackBar(findViewById(R.id.root),"[onCreate] "+e.getMessage());
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
