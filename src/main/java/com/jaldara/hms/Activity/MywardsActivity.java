/*
 * Lists the user's wards and lets one be chosen. onCreate initialises Store, then either requests
 * the list through getMyward or reads the stored list through showMyward, depending on the Myward
 * model. A successful response is saved with the static Myward.saveAll before being read back.
 * Tapping an entry writes that ward's details into Store, opens the dashboard and closes this
 * screen, so the screens opened afterwards read the chosen ward from Store.
 */
package com.jaldara.hms.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldara.hms.Adapter.MywardAdapter;
import com.jaldara.hms.Class.My;
import com.jaldara.hms.Class.Store;
import com.jaldara.hms.Class.VolleySingleton;
import com.jaldara.hms.Model.Myward;
import com.jaldara.hms.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MywardsActivity extends MasterActivity {
    ListView list;
    MywardAdapter adapter;
    public ArrayList<Myward> arrMW = new ArrayList<>();
    /**
     * This instance is only used to ask isNeedToFetch; saving and reading go through Myward's
     * static methods.
     */
    Myward mw = new Myward();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No setToolbar or fillCardData call follows, so this screen shows no ward card.
        setContentView(R.layout.activity_mywards);

        try {
            root = findViewById(R.id.root);
            pb = findViewById(R.id.pb);
            pb.setVisibility(View.GONE);
            ctx = getApplicationContext();
            My.context = ctx;
            // Store.init(ctx) is called here before this activity makes any other Store call; the
            // other screens shown here don't call it.
            Store.init(ctx);

            Store.putFetchParam("ward");
            list = findViewById(R.id.list);
            // The adapter is given only the activity, not the arrMW list.
            adapter = new MywardAdapter(this);
            list.setAdapter(adapter);

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    try {
                        // The item is cast to Myward, so the adapter must return Myward objects.
                        Myward ward = (Myward) adapter.getItem(pos);
                        Store.putPos(pos);
                        // The ward's sid, name, class, section, session and branch go into Store.
                        // fillCardData and the gallery and homework models read them from there
                        // later.
                        Store.putWardData(ward.sid, ward.name, ward.cls, ward.sec, ward.ses, ward.brn);
                        Intent intent = new Intent(ctx, DashboardActivity.class);
                        startActivity(intent);

                        // finish() takes this screen off the back stack, so pressing back from the
                        // dashboard does not return here.
                        finish();
                    } catch (Exception ex) {
                        My.showSnackBar(findViewById(R.id.root), ex.getMessage());
                    }
                }
            });

            if (mw.isNeedToFetch()) {
                getMyward();
            } else {
                showMyward();
            }
            My.ActivityVisited("ward");
        } catch (Exception ex) {
            My.showSnackBar(findViewById(R.id.root), ex.getMessage());
        }

    }

    /**
     * This method has no try/catch of its own; an exception while building the request reaches the
     * catch in onCreate.
     */
    private void getMyward() {
        pb.setVisibility(View.VISIBLE);
        Map<String, String> param = Store.getParam();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, My.url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String res) {
                        try {
                            JSONObject json = new JSONObject(res);
                            int flg = json.getInt("suc");
                            if (flg == 1) {
                                // The response key is looked up in My.data under "ward", and its
                                // string value is parsed as a JSONArray before it is saved.
                                String tag = My.data.get("ward");
                                String info = json.getString(tag);
                                JSONArray jsnData = new JSONArray(info);
                                Myward.saveAll(jsnData);

                                showMyward();
                            } else {
                                My.showSnackBar(findViewById(R.id.root), json.getString("msg"));
                            }
                            // pb is hidden on both the success and failure branches; showMyward
                            // never touches pb.
                            pb.setVisibility(View.GONE);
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
                return param;
            }

        };
        VolleySingleton.getInstance(this).add(stringRequest);
    }

    void showMyward() {
        try {
            // arrMW is reassigned from Myward.readAll(). A null or empty result shows "No any
            // child", and the adapter is not notified.
            arrMW = Myward.readAll();
            if (arrMW == null || arrMW.size() < 1) {
                My.showSnackBar(findViewById(R.id.root), "No any child");
                return;
            }
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            My.showSnackBar(findViewById(R.id.root), "[showMyward] " + ex.getMessage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything leaves the toolbar with no menu items. This
        // replaces MasterActivity's menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selection is consumed without any action, which bypasses MasterActivity's routing.
        return true;
    }
}
