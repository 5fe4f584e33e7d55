/*
 * Shows the ward's image gallery as a single-column list. onCreate sets the layout, toolbar and
 * ward card, and binds ImgGalleryAdapter to arrGallery. It then either posts a request through
 * getImages or, when the Gallery model reports no fetch is needed, goes straight to showGallery.
 * getImages stores the returned array with gal.saveAll and then calls showGallery, so both paths
 * end by reading gal.read() and appending the parsed items to the adapter's list. pb must be
 * assigned before either path runs, since both of them toggle it.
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
import com.jaldara.hms.Adapter.ImgGalleryAdapter;
import com.jaldara.hms.Class.My;
import com.jaldara.hms.Class.Store;
import com.jaldara.hms.Class.VolleySingleton;
import com.jaldara.hms.Model.Gallery;
import com.jaldara.hms.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalleryActivity extends MasterActivity {

    RecyclerView.LayoutManager layoutmanager;
    RecyclerView recyclerView;
    ImgGalleryAdapter adapter;
    /**
     * The adapter is built around this list; showGallery adds items to it and then notifies the
     * adapter.
     */
    public ArrayList<Gallery> arrGallery = new ArrayList<>();
    String type = "img";
    /**
     * A field initializer runs when the activity object is built, before onCreate, so Store's
     * branch and class are read at that point. The type "img" also goes out as the "type" request
     * parameter.
     */
    Gallery gal = new Gallery(type, Store.getBrn(), Store.getCls());


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This replaces the activity_master layout set by super.onCreate, and every findViewById
        // below depends on it.
        setContentView(R.layout.activity_gallery);
        try {
            root = findViewById(R.id.root);
            ctx = getApplicationContext();
            My.context = ctx;

            Store.putFetchParam("gallery");
            setToolbar();
            fillCardData();

            pb = findViewById(R.id.pb);
            pb.setVisibility(View.GONE);

            recyclerView = findViewById(R.id.recyclerView);
            // A span count of 1 gives a grid with a single column.
            layoutmanager = new GridLayoutManager(this, 1);
            recyclerView.setLayoutManager(layoutmanager);
            recyclerView.setHasFixedSize(true);
            adapter = new ImgGalleryAdapter(arrGallery, this);
            recyclerView.setAdapter(adapter);

            // isNeedToFetch chooses between a network fetch and reading what gal already holds.
            if (gal.isNeedToFetch()) {
                getImages();
            } else {
                showGallery();
            }

            // The concatenation gives "imggallery".
            My.ActivityVisited(type + "gallery");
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

    protected void getImages() {
        try {
            pb.setVisibility(View.VISIBLE);
            Map<String, String> param = Store.getParam();
            // Adds the gallery type to the shared request parameters taken from Store.
            param.put("type", type);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, My.url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String res) {
                            try {

                                JSONObject json = new JSONObject(res);
                                int flg = json.getInt("suc");
                                // A "suc" of 1 means success. The key that holds the array is
                                // looked up in My.data under "gallery", and its value is read as a
                                // string and parsed again as a JSONArray. Any other value shows
                                // the server's "msg" instead.
                                if (flg == 1) {
                                    String tag = My.data.get("gallery");
                                    String info = json.getString(tag);
                                    JSONArray jsnData = new JSONArray(info);
                                    // The data is saved before showGallery runs because
                                    // showGallery reads from gal, not from this response.
                                    gal.saveAll(jsnData);
                                    showGallery();
                                } else {
                                    My.showSnackBar(findViewById(R.id.root), json.getString("msg"));
                                }

                                // showGallery already hides pb on success; this line also covers
                                // the failure branch.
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
        } catch (Exception ex) {
            pb.setVisibility(View.GONE);
            My.showSnackBar(findViewById(R.id.root), ex.getMessage());
        }
    }

    void showGallery() {
        try {
            pb.setVisibility(View.VISIBLE);
            JSONArray info = gal.read();
            // A null result means nothing is stored, so pb is hidden and the list is left as it
            // is.
            if (info == null) {
                pb.setVisibility(View.GONE);
                return;
            }
            int c = info.length();
            for (int i = 0; i < c; i++) {
                // Each element is turned back into text and parsed again, so every entry must be a
                // JSON object. Anything else throws, and the catch below shows the message.
                String tmp = info.get(i).toString();
                JSONObject json = new JSONObject(tmp);
                Gallery obj = new Gallery(json);
                // Items are appended to the list without clearing it first.
                arrGallery.add(obj);
            }
            adapter.notifyDataSetChanged();
            pb.setVisibility(View.GONE);

        } catch (Exception ex) {
            My.showSnackBar(findViewById(R.id.root), ex.getMessage());
            pb.setVisibility(View.GONE);
        }
    }
}
