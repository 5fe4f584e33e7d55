/*
 * Builds a table of per-subject results for the student and session held in Store. onCreate uses
 * perf.isNeedToFetch to decide whether to post Store.getParam to My.url. A successful reply is
 * stored with perf.saveAll and then drawn by showPerformance, which otherwise runs straight from
 * stored data. The table is assembled in code: a bold header row with six fixed column titles,
 * then one row per stored record whose cells are that record's remaining JSON values.
 */
package com.jaldara.hms.Activity;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldara.hms.Class.My;
import com.jaldara.hms.Class.Store;
import com.jaldara.hms.Class.VolleySingleton;
import com.jaldara.hms.Model.Perf;
import com.jaldara.hms.R;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PerfActivity extends MasterActivity {

    TableLayout table;
    /**
     * The field initializer reads Store when the activity is constructed; showPerformance replaces
     * this instance before it reads anything.
     */
    Perf perf = new Perf(Store.getSid(), Store.getSes());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perf);
        try {
            root = findViewById(R.id.root);
            table = findViewById(R.id.tblPerf);
            pb = findViewById(R.id.pb);
            pb.setVisibility(View.GONE);
            ctx = this.getApplicationContext();
            My.context = ctx;
            Store.putFetchParam("perf");
            setToolbar();
            fillCardData();
            // Either path ends in showPerformance; on the fetch path it runs only after a reply
            // whose suc is 1.
            if (perf.isNeedToFetch()) getPerformance();
            else showPerformance();
            My.ActivityVisited("perf");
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

    private void getPerformance() {
        try {
            pb.setVisibility(View.VISIBLE);
            // Read once here; getParams below returns this same reference as the POST body.
            final Map par = Store.getParam();
            StringRequest sr = new StringRequest(Request.Method.POST, My.url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jso = new JSONObject(response);
                        int suc = jso.getInt("suc");
                        if (suc == 1) {
                            // The list arrives under the key held in My.data for "perf"; getString
                            // plus a re-parse accepts it as nested JSON or as an encoded string.
                            String jsa_str = jso.getString(My.data.get("perf"));
                            JSONArray jsa = new JSONArray(jsa_str);
                            perf.saveAll(jsa);
                            showPerformance();
                        } else {
                            My.showSnackBar(findViewById(R.id.root), jso.getString("msg"));
                        }
                        // Runs on both result branches; the catch repeats it because an exception
                        // skips this line.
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
            VolleySingleton.getInstance(PerfActivity.this).add(sr);
        } catch (Exception e) {
            pb.setVisibility(View.GONE);
            My.showSnackBar(findViewById(R.id.root), e.getMessage());
        }
    }

    private void showPerformance() {
        try {
            // Rebuilt from the current Store values, so the read reflects what saveAll just stored
            // rather than the instance made at construction.
            perf = new Perf(Store.getSid(), Store.getSes());
            JSONArray jsa = perf.read();
            int len = jsa.length();
            // Every data cell gets its own copy of this drawable as its border background; header
            // cells get no background.
            ShapeDrawable rectShapeDrawable = new ShapeDrawable(new RectShape());
            rectShapeDrawable.getPaint().setStyle(Paint.Style.STROKE);
            //border color
            rectShapeDrawable.getPaint().setColor(Color.BLACK);
            //row padding
            int padding = 5;
            
            // Reset for each data row below, so only the first cell of a row keeps default gravity
            // and the rest are centred.
            boolean firstCell=true;
            TableRow row = new TableRow(this);
            TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT);
            row.setLayoutParams(lp);
            row.setGravity(Gravity.CENTER_HORIZONTAL);

            row.setPadding(padding, padding, padding, padding);
            // The header always has these six titles; data rows are not checked against this
            // count, so a record with more or fewer remaining keys gives a row of a different
            // width.
            String[] titles = new String[]{"SUBJECT", "T-1", "T-2", "T-3", "HYE", "ANN"};
            TextView cell;
            for (String s : titles) {
                cell = new TextView(this);
                cell.setTypeface(Typeface.DEFAULT_BOLD);
                cell.setPadding(12, 12, 12, 12);
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(10);
                cell.setText(s);
                row.addView(cell);
            }
            table.addView(row);

            for (int i = 0; i < len; i++) {
                row = new TableRow(this);
                lp = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT);
                row.setLayoutParams(lp);
                row.setGravity(Gravity.CENTER_HORIZONTAL);
                // Data rows use padding 2, smaller than the header row's 5.
                padding = 2;
                row.setPadding(padding, padding, padding, padding);
                // Each element is converted to text and parsed again, giving a separate
                // JSONObject, so the key removals below leave jsa unchanged.
                String jso_str = jsa.get(i).toString();
                JSONObject jso = new JSONObject(jso_str);
                // These three keys get no cells; every other key in the record becomes a column.
                jso.remove("sid");
                jso.remove("ses");
                jso.remove("sub");
                // Cells follow the order jso.keys() yields; for example, a record with sid, ses,
                // sub and five other keys gives five cells, the first uncentred and the other four
                // centred.
                Iterator<String> keys = jso.keys();
                firstCell = true;
                while (keys.hasNext()) {
                    String key = keys.next();
                    String val = jso.getString(key);
                    cell = new TextView(this);
                    cell.setPadding(12, 12, 12, 12);
                    cell.setBackground(rectShapeDrawable.getConstantState().newDrawable());
                    if (!firstCell) cell.setGravity(Gravity.CENTER);
                    cell.setTextSize(10);
                    cell.setText(val);
                    row.addView(cell);
                    firstCell = false;
                }
                table.addView(row);
            }
        } catch (Exception e) {
            // An exception stops the build midway; rows added before it stay in the table and only
            // the message is shown.
            My.showSnackBar(findViewById(R.id.root), e.getMessage());
        }
    }
}
