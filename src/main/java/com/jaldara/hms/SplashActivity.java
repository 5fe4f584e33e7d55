/*
 * Shows the splash layout, prepares the shared My and Store state that the other screens read, and
 * after a 700 ms delay hands off to APP.showDashboard and closes itself. My.context, My.url and
 * Store.init are all set before APP is built and before the delayed step runs, so every later
 * screen finds them ready.
 */
package com.jaldara.hms;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.jaldara.hms.Class.APP;
import com.jaldara.hms.Class.My;
import com.jaldara.hms.Class.Store;

public class SplashActivity extends AppCompatActivity {

    private final int SPLASH_DISPLAY_LENGTH = 700;
    Context ctx;
    ConstraintLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        try {
            root=findViewById(R.id.root);
            ctx=getApplicationContext();
            My.context=ctx;
            My.url=getString(R.string.url_fetch);
            Store.init(ctx);
            My.resetVisited();
            My.isNetConnected(ctx);
            final APP app=new APP(this,ctx);
            // The Handler is created on the main thread, so the runnable runs there. finish()
            // removes the splash from the back stack once the dashboard is shown, and a failure in
            // that step appears as a toast tagged "[run]".
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        app.showDashboard();
                        finish();
                    }catch (Exception e){
                        Toast.makeText(ctx,"[run] "+e.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
            }, SPLASH_DISPLAY_LENGTH);
        }catch (Exception e){
            My.showSnackBar(findViewById(R.id.root),e.getMessage());
        }
    }
}
