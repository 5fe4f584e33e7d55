/*
 * Shows one student's profile fields, read from local storage or fetched from the server. onCreate
 * creates a Profile for Store's sid and, depending on isNeedToFetch, either calls getProfile or
 * goes straight to showProfile. getProfile posts Store.getParam to My.url, builds a Profile from
 * the returned object and saves it. showProfile always builds a fresh Profile, reads the stored
 * record back and copies eight string fields into their text views.
 */
package com.jaldara.hms.Activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldara.hms.Class.My;
import com.jaldara.hms.Class.Store;
import com.jaldara.hms.Class.VolleySingleton;
import com.jaldara.hms.Model.Profile;
import com.jaldara.hms.R;

import java.util.Map;

import org.json.JSONObject;

public class ProfileActivity extends MasterActivity {

    Profile prof;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        try {
            root = findViewById(R.id.root);
            pb = findViewById(R.id.pb);
            ctx = this.getApplicationContext();
            My.context = ctx;
            Store.putFetchParam("prof");
            // Created after ctx is assigned because the constructor takes it; unlike the other
            // activities, this model is not built in a field initializer.
            prof = new Profile(ctx, Store.getSid());
            pb = findViewById(R.id.pb);
            pb.setVisibility(View.GONE);
            setToolbar();
            fillCardData();
            if (prof.isNeedToFetch()) getProfile();
            else showProfile();
            My.ActivityVisited("prof");
        } catch (Exception e) {
            // Any failure during setup lands here, and its message goes to a snackbar on the root
            // view.
            pb.setVisibility(View.GONE);
            My.showSnackBar(findViewById(R.id.root), e.getMessage());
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

    public void getProfile() {
        try {
            pb.setVisibility(View.VISIBLE);
            // Read once; getParams below returns this same reference as the POST body.
            final Map par = Store.getParam();
            StringRequest sr = new StringRequest(Request.Method.POST, My.url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jso = new JSONObject(response);
                        int suc = jso.getInt("suc");
                        if (suc == 1) {
                            // The profile object arrives under the key held in My.data for "prof";
                            // getString followed by a new JSONObject accepts it either nested or
                            // encoded as a string.
                            String jso_str = jso.getString(My.data.get("prof"));
                            jso = new JSONObject(jso_str);
                            prof = new Profile(ctx, Store.getSid(), jso);
                            // Saved before showProfile, which reads from storage rather than from
                            // jso, so the screen shows only what save stored.
                            prof.save();
                            showProfile();
                        } else {
                            My.showSnackBar(findViewById(R.id.root), jso.getString("msg"));
                        }
                        pb.setVisibility(View.GONE);
                    } catch (Exception e) {
                        pb.setVisibility(View.GONE);
                        My.showSnackBar(findViewById(R.id.root), e.getMessage());
                    }
                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError response) {
                            pb.setVisibility(View.GONE);
                            My.showSnackBar(findViewById(R.id.root), response.getMessage());
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    return par;
                }
            };
            VolleySingleton.getInstance(ProfileActivity.this).add(sr);
        } catch (Exception e) {
            pb.setVisibility(View.GONE);
            // The bracketed prefix separates this failure from the one raised in showProfile.
            My.showSnackBar(findViewById(R.id.root), "[getProfile] " + e.getMessage());
        }
    }

    void showProfile() {
        try {
            prof = new Profile(ctx, Store.getSid());
            // Fields are filled one by one in this order; if a key such as "dob" is missing,
            // getString throws, the views after it keep their layout text, and the catch shows the
            // error with the "[showProfile]" prefix.
            JSONObject jso = prof.read(Store.getSid());
            TextView tv = findViewById(R.id.uid);
            tv.setText(jso.getString("uid"));
            tv = findViewById(R.id.father);
            tv.setText(jso.getString("father"));
            tv = findViewById(R.id.mother);
            tv.setText(jso.getString("mother"));
            tv = findViewById(R.id.dob);
            tv.setText(jso.getString("dob"));
            tv = findViewById(R.id.doa);
            tv.setText(jso.getString("doa"));
            tv = findViewById(R.id.admno);
            tv.setText(jso.getString("admno"));
            tv = findViewById(R.id.mobile);
            tv.setText(jso.getString("mobile"));
            tv = findViewById(R.id.address);
            tv.setText(jso.getString("address"));

        } catch (Exception e) {
            My.showSnackBar(findViewById(R.id.root), "[showProfile] " + e.getMessage());
        }
    }

}
