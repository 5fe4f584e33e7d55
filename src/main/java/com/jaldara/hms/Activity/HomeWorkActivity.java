/*
 * Shows homework for the ward's session, branch, class and section in a single-column list.
 * onCreate prepares the layout, toolbar, ward card and HwAdapter, then either fetches through
 * getHomeWork or reads stored data through showHW, depending on hw.isNeedToFetch. A successful
 * fetch saves the array into hw and then calls showHW, so the list is always filled from
 * hw.read(). Every failure is reported through a snackbar and hides pb.
 */
package com.jaldara.hms.Activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldara.hms.Adapter.HwAdapter;
import com.jaldara.hms.Class.My;
import com.jaldara.hms.Class.Store;
import com.jaldara.hms.Class.VolleySingleton;
import com.jaldara.hms.Model.HW;
import com.jaldara.hms.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeWorkActivity extends MasterActivity {

    RecyclerView.LayoutManager layoutmanager;
    RecyclerView recyclerView;
    HwAdapter adapter;
    /**
     * This raw list is handed to HwAdapter; showHW fills it with HW objects and then notifies the
     * adapter.
     */
    public ArrayList arrayList = new ArrayList();

    /**
     * The HW model is built when the activity object is created, before onCreate, using Store's
     * session, branch, class and section as they stand at that moment.
     */
    HW hw = new HW(Store.getSes(), Store.getBrn(), Store.getCls(), Store.getSec());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This replaces MasterActivity's layout; the toolbar, card and recyclerView lookups below
        // need it in place.
        setContentView(R.layout.activity_home_work);

        try {
            root = findViewById(R.id.root);
            ctx = getApplicationContext();
            My.context = ctx;

            Store.putFetchParam("hw");
            setToolbar();
            fillCardData();

            pb = findViewById(R.id.pb);
            pb.setVisibility(View.GONE);

            recyclerView = findViewById(R.id.recyclerView);
            // A span count of 1 gives a list with one column.
            layoutmanager = new GridLayoutManager(this, 1);
            recyclerView.setLayoutManager(layoutmanager);
            recyclerView.setHasFixedSize(true);
            adapter = new HwAdapter(arrayList, this);
            recyclerView.setAdapter(adapter);

            // Chooses between a network request and the copy hw already holds.
            if (hw.isNeedToFetch()) {
                getHomeWork();
            } else {
                showHW();
            }

            My.ActivityVisited("hw");
        } catch (Exception ex) {
            My.showSnackBar(findViewById(R.id.root), ex.getMessage());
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

    protected void getHomeWork() {
        try {
            pb.setVisibility(View.VISIBLE);
            // Unlike the gallery request, the Store parameters are sent as they are, with no extra
            // "type".
            Map<String, String> param = Store.getParam();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, My.url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String res) {
                            try {
                                JSONObject json = new JSONObject(res);
                                int flg = json.getInt("suc");
                                if (flg == 1) {
                                    // The response key for the array is taken from My.data under
                                    // "hw". Its string value is parsed as a JSONArray and then
                                    // saved, so that showHW reads the fresh data.
                                    String tag = My.data.get("hw");
                                    String info = json.getString(tag);
                                    JSONArray jsnData = new JSONArray(info);
                                    hw.saveAll(jsnData);
                                    showHW();
                                } else {
                                    // pb is hidden here because showHW, which hides it on success,
                                    // is not reached on this branch.
                                    pb.setVisibility(View.GONE);
                                    My.showSnackBar(findViewById(R.id.root), json.getString("msg"));
                                }

                            } catch (Exception ex) {
                                pb.setVisibility(View.GONE);
                                My.showSnackBar(findViewById(R.id.root), ex.getMessage());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError err) {
                            pb.setVisibility(View.GONE);
                            My.showSnackBar(findViewById(R.id.root), err.getMessage());
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls this for the POST body and receives the map captured above.
                    return param;
                }

            };
            VolleySingleton.getInstance(this).add(stringRequest);
        } catch (Exception ex) {
            pb.setVisibility(View.GONE);
            My.showSnackBar(findViewById(R.id.root), ex.getMessage());
        }
    }

    void showHW() {
        try {
            pb.setVisibility(View.VISIBLE);
            JSONArray info = hw.read();
            // The result of read() is used without a null check. A null makes length() throw, and
            // the catch reports that with the "[showHW]" prefix.
            int c = info.length();
            for (int i = 0; i < c; i++) {
                String tmp = info.get(i).toString();
                // Each element is reparsed from its text form, so it has to be a JSON object.
                JSONObject json = new JSONObject(tmp);
                HW obj = new HW(json);
                arrayList.add(obj);
            }
            adapter.notifyDataSetChanged();
            pb.setVisibility(View.GONE);

        } catch (Exception ex) {
            My.showSnackBar(findViewById(R.id.root), "[showHW] " + ex.getMessage());
            pb.setVisibility(View.GONE);
        }
    }
}
