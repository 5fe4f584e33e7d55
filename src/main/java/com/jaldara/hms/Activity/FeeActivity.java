/*
 * Shows the student's fee status as one line of text. At start, the Fee model for the stored
 * student id decides whether to fetch. getFeeStatus then asks the server, saves the answer through
 * putFeeStatusToStore and calls showFeeStatus; the other path shows the saved status straight
 * away. Because both paths end in showFeeStatus reading from the model, a server refusal appears
 * in the same place as a real status.
 */
package com.jaldara.hms.Activity;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldara.hms.Class.My;
import com.jaldara.hms.Class.Store;
import com.jaldara.hms.Class.VolleySingleton;
import com.jaldara.hms.Model.Fee;
import com.jaldara.hms.R;

import java.util.Map;

import org.json.JSONObject;

public class FeeActivity extends MasterActivity {
    TextView tvStatus,tvMsg,tvStatusMonth;
    /**
     * Constructed together with the activity object, before onCreate, so Store.getSid() is read at
     * that moment.
     */
    Fee fee=new Fee(Store.getSid());
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee);
        try{
            root=findViewById(R.id.root);
            ctx=getApplicationContext();
            My.context=ctx;
            // The name given here is the same one later used with My.data to find the payload key
            // in the reply.
            Store.putFetchParam("fee");
            pb=findViewById(R.id.pb);
            pb.setVisibility(View.GONE);
            setToolbar();
            fillCardData();
            tvStatus=findViewById(R.id.feeStatus);
            tvStatusMonth=findViewById(R.id.feeStatusMonth);
            tvMsg=findViewById(R.id.feeMessage);
            sync=fee.isNeedToFetch();
            if(sync){
                getFeeStatus();
            }
            else{
                showFeeStatus();
            }
            My.ActivityVisited("fee");
        }catch (Exception e){
            My.showSnackBar(findViewById(R.id.root),e.getMessage());
        }
    }


    /**
     * Posts Store's parameters to My.url. When suc is 1, the payload under the key that My.data
     * gives for "fee" is parsed for its session and month, and these become the status. Otherwise
     * the server's msg becomes the status with an empty session, so it is saved and displayed like
     * a real status and also shown in a snackbar. The progress bar is hidden on success, refusal,
     * parse failure and network error alike.
     */
    protected void getFeeStatus() {
        try {
            pb.setVisibility(View.VISIBLE);
            final Map<String,String> param =Store.getParam();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, My.url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int suc = jsonObject.getInt("suc");
                        if (suc == 1) {
                            String data = jsonObject.getString(My.data.get("fee"));
                            JSONObject feeObject = new JSONObject(data);
                            String session = feeObject.getString("ses");
                            String month = feeObject.getString("month");
                            fee.setFeeStatus(month,session);
                            fee.putFeeStatusToStore();
                            showFeeStatus();
                        } else {
                            fee.setFeeStatus(jsonObject.getString("msg"),"");
                            fee.putFeeStatusToStore();
                            showFeeStatus();
                            My.showSnackBar(findViewById(R.id.root), jsonObject.getString("msg"));
                        }
                        pb.setVisibility(View.GONE);
                    } catch (Exception e) {
                        pb.setVisibility(View.GONE);
                        My.showSnackBar(findViewById(R.id.root),e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pb.setVisibility(View.GONE);
                    My.showSnackBar(findViewById(R.id.root),error.getMessage());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    return param;
                }
            };
            VolleySingleton.getInstance(this).add(stringRequest);
        } catch (Exception e) {
            pb.setVisibility(View.GONE);
            My.showSnackBar(findViewById(R.id.root), e.getMessage());
        }
    }

    /**
     * Writes whatever the model last held into the month label: either the month and session pair
     * or the server's message.
     */
    void showFeeStatus() {
        try{
            tvStatusMonth.setText(fee.getFeeStatus());
        }catch (Exception e){
            My.showSnackBar(findViewById(R.id.root),e.getMessage());
        }
    }
}
