/*
 * Collects a mobile number, posts it with the parameter map from Store to the url_verify_mobile
 * address through the Volley queue, and opens Verify_OTP when the JSON reply has suc equal to 1.
 * onCreate must run first, because it resolves the URL, views and progress bar that verifyMobile
 * uses, and it publishes the application context to My.context. The number is saved with
 * Store.putMob before Verify_OTP starts, because that screen reads it back to build its title.
 * Each failure, local or remote, hides the progress bar and shows a message in a snackbar on the
 * root view.
 */
package com.jaldara.hms.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldara.hms.Class.My;
import com.jaldara.hms.Class.Store;
import com.jaldara.hms.Class.VolleySingleton;
import com.jaldara.hms.R;

import java.util.Map;

import org.json.JSONObject;

public class VerifyMobileActivity extends AppCompatActivity {
    Context ctx;
    EditText editTextMobile;
    String url;
    /**
     * 1000 * 15 ms is 15 seconds; READ_TIMEOUT below has the same value.
     */
    protected static final int CONNECTION_TIMEOUT = 1000 * 15;
    protected static final int READ_TIMEOUT = 1000 * 15;
    protected ConstraintLayout root;
    ProgressBar pb;
    /**
     * Starts empty, so the input shows no number on a fresh screen; verifyMobile overwrites it
     * with the typed text before each request.
     */
    String mob = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_mobile);
        try {
            url = getString(R.string.url_verify_mobile);
            root = findViewById(R.id.root);
            ctx = getApplicationContext();
            // Puts the application context, not the activity, into the static My.context, which
            // classes such as ImgGalleryAdapter read to load strings and show toasts.
            My.context = ctx;
            editTextMobile = findViewById(R.id.editTextMobile);
            editTextMobile.setText(mob);
            pb = findViewById(R.id.pb);
            pb.setVisibility(View.GONE);
            Store.putFetchParam("mob");
        } catch (Exception e) {
            My.showSnackBar(findViewById(R.id.root), e.getMessage());
        }
    }

    /**
     * The single View parameter matches the signature Android needs for an onClick handler named
     * in a layout; it wraps verifyMobile so any exception ends in a snackbar.
     */
    public void VerifyMobile(View view) {
        try {
            verifyMobile();
        } catch (Exception e) {
            My.showSnackBar(findViewById(R.id.root), e.getMessage());
        }
    }

    private void verifyMobile() {
        try {
            pb.setVisibility(View.VISIBLE);
            // Param is final so the anonymous request below can return it from getParams; Volley
            // sends its entries as the form body of the POST.
            final Map<String, String> Param = Store.getParam();
            mob = editTextMobile.getText().toString();
            Param.put("mob", mob);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // The raw reply is shown before parsing, so the server's text is visible
                        // even when it is not valid JSON.
                        My.showSnackBar(findViewById(R.id.root), response);
                        JSONObject jsonObject = new JSONObject(response);
                        // getInt throws if suc is missing or not a number; the catch below then
                        // hides the progress bar and shows the exception message.
                        if (jsonObject.getInt("suc") == 1) {
                            Store.putMob(mob);
                            Intent intent = new Intent(ctx, Verify_OTP.class);
                            startActivity(intent);
                            // finish removes this screen, so Back from Verify_OTP does not return
                            // here.
                            finish();
                        } else My.showSnackBar(findViewById(R.id.root), "Message: " + jsonObject.getString("msg"));
                        pb.setVisibility(View.GONE);
                    } catch (Exception e) {
                        pb.setVisibility(View.GONE);
                        My.showSnackBar(findViewById(R.id.root), e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pb.setVisibility(View.GONE);
                    My.showSnackBar(findViewById(R.id.root), error.getMessage());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    return Param;
                }
            };
            VolleySingleton.getInstance(this).add(stringRequest);
        } catch (Exception e) {
            pb.setVisibility(View.GONE);
            My.showSnackBar(findViewById(R.id.root), e.getMessage());
        }
    }
}
