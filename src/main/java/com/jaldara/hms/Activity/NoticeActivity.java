/*
 * Shows a list of notices for the session, branch, class and section held in Store, read from
 * local storage or fetched from the server. onCreate wires the views and the list adapter, then
 * asks the Notice model whether a fetch is needed. If it is, getNotices posts Store.getParam to
 * My.url, passes the returned array to notice.saveAll and then calls showNotice; otherwise
 * showNotice runs at once. showNotice always reads back through notice.read, so the list and its
 * count come from what was saved, not from the response itself.
 */
package com.jaldara.hms.Activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldara.hms.Adapter.NoticeAdapter;
import com.jaldara.hms.Class.My;
import com.jaldara.hms.Class.Store;
import com.jaldara.hms.Class.VolleySingleton;
import com.jaldara.hms.Model.Notice;
import com.jaldara.hms.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeActivity extends MasterActivity {
    public ArrayList<Notice> arrayList = new ArrayList<>();
    ListView list;
    NoticeAdapter adapter;
    /**
     * Built by a field initializer, so Store's session, branch, class and section are read when
     * the activity object is created, before onCreate runs; values Store gets later are not seen
     * by this instance.
     */
    Notice notice = new Notice(Store.getSes(), Store.getBrn(), Store.getCls(), Store.getSec());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        try {
            root = findViewById(R.id.root);
            pb = findViewById(R.id.pb);
            pb.setVisibility(View.GONE);
            ctx = this.getApplicationContext();
            My.context = ctx;
            // Runs before the fetch decision, and so before getNotices reads Store.getParam to
            // build the request.
            Store.putFetchParam("notice");
            setToolbar();
            fillCardData();
            list = findViewById(R.id.listView);
            adapter = new NoticeAdapter(NoticeActivity.this);
            list.setAdapter(adapter);
            // Exactly one path runs: a fetch reaches showNotice only on a successful reply, while
            // the stored path shows saved notices without any network call.
            if (notice.isNeedToFetch()) getNotices();
            else showNotice();
            My.ActivityVisited("notice");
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

    private void getNotices() {
        try {
            pb.setVisibility(View.VISIBLE);
            // Read once when the request is built; getParams below returns this same reference
            // whenever Volley asks for the POST body.
            final Map par = Store.getParam();
            StringRequest sr = new StringRequest(Request.Method.POST, My.url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jso = new JSONObject(response);
                        int suc = jso.getInt("suc");
                        if (suc == 1) {
                            // getString followed by a fresh JSONArray parse accepts the list
                            // whether the server sends it as a nested array or as an encoded
                            // string; the key name comes from My.data.
                            String jsa_str = jso.getString(My.data.get("notice"));
                            JSONArray jsa = new JSONArray(jsa_str);
                            notice.saveAll(jsa);
                            showNotice();
                        } else {
                            My.showSnackBar(findViewById(R.id.root), jso.getString("msg"));
                        }
                        // Hidden on both the success and the "msg" branch; the catch hides it
                        // again because a throw skips this line.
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
            VolleySingleton.getInstance(NoticeActivity.this).add(sr);
        } catch (Exception e) {
            pb.setVisibility(View.GONE);
            My.showSnackBar(findViewById(R.id.root), e.getMessage());
        }
    }

    void showNotice() {
        try {
            arrayList = notice.read();
            TextView tv = findViewById(R.id.lbl);
            // The header shows the stored count, e.g. three saved notices give "NOTIFICATIONS (3)"
            // and an empty store gives "NOTIFICATIONS (0)".
            tv.setText("NOTIFICATIONS (" + Integer.toString(arrayList.size()) + ")");
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            My.showSnackBar(findViewById(R.id.root), e.getMessage());
        }
    }
}
