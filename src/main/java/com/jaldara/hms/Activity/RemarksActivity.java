/*
 * Lists remarks for Store's sid, read from local storage or fetched from the server. onCreate sets
 * the shared contexts and attaches a RemarksAdapter. It then lets rem.isNeedToFetch choose between
 * two paths. getRemarks posts Store.getParam to My.url and saves the returned array with
 * rem.saveAll before showing it. showRemarks reads the stored list into arrList and notifies the
 * adapter.
 */
package com.jaldara.hms.Activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldara.hms.Adapter.RemarksAdapter;
import com.jaldara.hms.Class.My;
import com.jaldara.hms.Class.Store;
import com.jaldara.hms.Class.VolleySingleton;
import com.jaldara.hms.Model.Remarks;
import com.jaldara.hms.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemarksActivity extends MasterActivity {

    public ArrayList<Remarks> arrList = new ArrayList<>();
    public RemarksAdapter adapter;
    public ListView list;
    /**
     * Constructed by a field initializer before onCreate, so it exists before Remarks.ctx is
     * assigned below.
     */
    Remarks rem = new Remarks(Store.getSid());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remarks);
        try {
            root = findViewById(R.id.root);
            list = findViewById(R.id.listViewRemarks);
            pb = findViewById(R.id.pb);
            pb.setVisibility(View.GONE);
            ctx = this.getApplicationContext();
            My.context = ctx;
            // Set on the class before the adapter is built and before isNeedToFetch, saveAll or
            // read run.
            Remarks.ctx = ctx;
            Store.putFetchParam("rem");
            setToolbar();
            fillCardData();
            adapter = new RemarksAdapter(RemarksActivity.this);
            list.setAdapter(adapter);
            // On the fetch path, showRemarks runs only after a reply whose suc is 1; otherwise the
            // list stays as the adapter was created.
            if (rem.isNeedToFetch()) getRemarks();
            else showRemarks();
            My.ActivityVisited("rem");
        } catch (Exception e) {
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

    private void getRemarks() {
        try {
            pb.setVisibility(View.VISIBLE);
            // Read once; getParams below returns this same reference as the POST body.
            final Map<String, String> par = Store.getParam();
            StringRequest sr = new StringRequest(Request.Method.POST, My.url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jso = new JSONObject(response);
                        int suc = jso.getInt("suc");
                        if (suc == 1) {
                            // getString followed by a JSONArray parse accepts the list nested or
                            // as an encoded string, under the key held in My.data for "rem".
                            String jsa_str = jso.getString(My.data.get("rem"));
                            JSONArray jsa = new JSONArray(jsa_str);
                            rem.saveAll(jsa);
                            showRemarks();
                        } else {
                            My.showSnackBar(findViewById(R.id.root), jso.getString("msg"));
                        }
                        pb.setVisibility(View.GONE);
                    } catch (Exception e) {
                        pb.setVisibility(View.GONE);
                        // The prefix marks errors from parsing or saving the reply, apart from
                        // network errors, which the error listener shows without it.
                        My.showSnackBar(findViewById(R.id.root), "[onResponse] " + e.getMessage());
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
            VolleySingleton.getInstance(RemarksActivity.this).add(sr);
        } catch (Exception e) {
            pb.setVisibility(View.GONE);
            My.showSnackBar(findViewById(R.id.root), e.getMessage());
        }
    }

    void showRemarks() {
        try {
            // arrList is replaced by the list rem.read returns before the adapter is told its data
            // changed.
            arrList = rem.read();
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            My.showSnackBar(findViewById(R.id.root), e.getMessage());
        }
    }


}
