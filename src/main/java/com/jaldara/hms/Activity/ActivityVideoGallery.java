/*
 * Lists video gallery entries and opens the chosen entry's url in another app. On start it asks
 * the Gallery model whether its stored data needs a fetch. If it does, getVideoGallery posts a
 * Volley request and, on success, saves the returned array through gal.saveAll before
 * showVideoGallery reads it back; otherwise showVideoGallery reads the stored data directly.
 * Either way, rows reach the list only through gal.read, so both paths show the same data. The
 * progress bar is visible only while a request is in flight and is hidden on every outcome.
 */
package com.jaldara.hms.Activity;

import android.content.Intent;
import android.net.Uri;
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
import com.jaldara.hms.Adapter.VidGalleryAdapter;
import com.jaldara.hms.Class.My;
import com.jaldara.hms.Class.Store;
import com.jaldara.hms.Class.VolleySingleton;
import com.jaldara.hms.Model.Gallery;
import com.jaldara.hms.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityVideoGallery extends MasterActivity {
    String type="vid";
    /**
     * Field initializers run when the activity object is created, before onCreate, so
     * Store.getBrn() and Store.getCls() are read from whatever Store holds at that moment.
     */
    Gallery gal=new Gallery(type,Store.getBrn(),Store.getCls());
    ListView list;
    VidGalleryAdapter adapter;
    public ArrayList <Gallery> arrList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_gallery);

        try{
            pb= findViewById(R.id.pb);
            pb.setVisibility(View.GONE);
            ctx=getApplicationContext();
            My.context=ctx;
            Store.putFetchParam("gallery");
            setToolbar();
            fillCardData();
            list= findViewById(R.id.listView);
            adapter=new VidGalleryAdapter(this);
            list.setAdapter(adapter);
            // Tapping a row opens its url with an ACTION_VIEW intent in the browsable category. If
            // no installed app can handle it, startActivity throws and the error appears in a
            // snackbar.
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try{
                        Gallery g= (Gallery) adapter.getItem(position);
                        String url=g.url;
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }catch (Exception e){
                        My.showSnackBar(findViewById(R.id.root),e.getMessage());
                    }
                }
            });
            if(gal.isNeedToFetch()){
                getVideoGallery();
            }
            else{
                showVideoGallery();
            }
            My.ActivityVisited("gallery");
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

    /**
     * Builds a POST to My.url from Store's parameters plus the gallery type. A response whose suc
     * is 1 carries a JSON array under the key that My.data maps "gallery" to; that array is stored
     * and then displayed. Any other suc shows the server's msg. Network errors and parse failures
     * both hide the progress bar and show a tagged snackbar.
     */
    private void getVideoGallery() {
        try{
            pb.setVisibility(View.VISIBLE);
            final Map<String,String> param =Store.getParam();
            param.put("type",type);
            StringRequest stringRequest = new StringRequest(Request.Method.POST,My.url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int suc = jsonObject.getInt("suc");
                        if (suc == 1) {
                            String data=jsonObject.getString(My.data.get("gallery"));
                            JSONArray arr=new JSONArray(data);
                            gal.saveAll(arr);
                            showVideoGallery();
                        } else {
                            String msg = jsonObject.getString("msg");
                            My.showSnackBar(findViewById(R.id.root), msg);
                        }
                        pb.setVisibility(View.GONE);
                    } catch (Exception e) {
                        pb.setVisibility(View.GONE);
                        My.showSnackBar(findViewById(R.id.root),"[onResponse] "+e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pb.setVisibility(View.GONE);
                    My.showSnackBar(findViewById(R.id.root),"[onErrorResponse] "+error.getMessage());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    return param;
                }
            };
            VolleySingleton.getInstance(this).add(stringRequest);
        }catch (Exception e){
            pb.setVisibility(View.GONE);
            My.showSnackBar(findViewById(R.id.root),"[getVideoGallery] "+e.getMessage());
        }
    }


    /**
     * Reads the stored array and turns each element into a Gallery by rendering it to text and
     * parsing that text as a JSON object, then tells the adapter to redraw. A null array means
     * nothing is stored yet, so the method only hides the progress bar. An element that is not an
     * object makes the parse throw, which ends the loop and shows a snackbar.
     */
    void showVideoGallery() {
        try{
            JSONArray arr=gal.read();
            if(arr==null){
                pb.setVisibility(View.GONE);
                return;
            }
            int len=arr.length();
            for(int i=0;i<len;i++){
                JSONObject obj=new JSONObject(arr.get(i).toString());
                Gallery g=new Gallery(obj);
                arrList.add(g);
            }
            adapter.notifyDataSetChanged();
        }catch (Exception e){
            My.showSnackBar(findViewById(R.id.root),"[showVideoGallery] "+e.getMessage());
        }
    }
}
