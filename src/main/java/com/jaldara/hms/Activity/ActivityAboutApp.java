/*
 * Shows the about screen. It sets the shared context and the MasterActivity toolbar, prints the
 * version code held by APP into the version label, and asks APP to check for an update. Any
 * failure during setup appears in a snackbar on the root layout, and the screen stays open.
 */
package com.jaldara.hms.Activity;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.jaldara.hms.Class.APP;
import com.jaldara.hms.Class.My;
import com.jaldara.hms.R;

public class ActivityAboutApp extends MasterActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);
        try{
            ctx=getApplicationContext();
            My.context=ctx;
            root=findViewById(R.id.root);
            setToolbar();
            final APP app=new APP(this,ctx);
            TextView tvVersion=findViewById(R.id.version);
            tvVersion.setText("Version : "+app.versionCode);
            app.checkUpdate();
        }catch (Exception e){
            My.showSnackBar(findViewById(R.id.root),e.getMessage());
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
