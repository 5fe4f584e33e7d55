/*
 * Second login step: reads the OTP, posts it with Store's parameter map to the url_verify_otp
 * address, and on a reply whose suc is 1 saves the returned token, marks the login in Store and
 * moves to MywardsActivity. The title masks the number that VerifyMobileActivity saved with
 * Store.putMob, so this screen expects that value to be set. onCreate must complete before
 * verifyOTP runs, since it resolves the URL and the progress bar the request code uses. Failures
 * hide the progress bar and show a snackbar on the root view.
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
import android.widget.TextView;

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

public class Verify_OTP extends AppCompatActivity {
    Context ctx;
    EditText editTextOTP;
    String url;
    protected static final int CONNECTION_TIMEOUT = 1000 * 15;
    protected static final int READ_TIMEOUT = 1000 * 15;
    protected ConstraintLayout root;
    TextView titleTextOTP;
    ProgressBar pb;
    /**
     * Holds the last code read by VerifyOTP; empty at creation, so the input starts blank.
     */
    String otp = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify__otp);
        try {
            url = getString(R.string.url_verify_otp);
            root = findViewById(R.id.root);
            ctx = getApplicationContext();
            // Publishes the application context to the static My.context shared with other
            // classes.
            My.context = ctx;
            editTextOTP = findViewById(R.id.editTextOTP);
            editTextOTP.setText(otp);
            titleTextOTP = findViewById(R.id.titleTextOTP);
            // Shows only the digits from index 7 on behind a fixed "xxxxxxx" prefix; a 10-digit
            // number 9876543210 shows as xxxxxxx210, and a number of 7 characters or fewer shows
            // none.
            String mob = Store.getMob().substring(Math.min(7, Store.getMob().length()));
            String title = "Enter OTP (send to your mobile no. xxxxxxx" + mob + ")";
            titleTextOTP.setText(title);
            Store.putFetchParam("otp");
            pb = findViewById(R.id.pb);
            pb.setVisibility(View.GONE);
        } catch (Exception e) {
            My.showSnackBar(findViewById(R.id.root), e.getMessage());
        }
    }

    /**
     * Has the View-argument signature of a layout onClick handler; it copies the typed code into
     * otp, which verifyOTP then adds to the request.
     */
    public void VerifyOTP(View view) {
        otp = editTextOTP.getText().toString();
        verifyOTP();
    }

    private void verifyOTP() {
        try {
            pb.setVisibility(View.VISIBLE);
            final Map<String, String> Param = Store.getParam();
            // The code is sent under the key otp; Param is final so getParams in the anonymous
            // request can return it.
            Param.put("otp", otp);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("suc") == 1) {
                            // getString throws if token is absent even when suc is 1, which lands
                            // in the catch and keeps the user on this screen.
                            String token = jsonObject.getString("token");
                            Store.putToken(token);
                            // The token and login flag are stored before MywardsActivity is
                            // started, so they are already in place when it opens.
                            Store.setLogin(true);
                            Intent intent = new Intent(getApplicationContext(), MywardsActivity.class);
                            startActivity(intent);
                            // finish removes the OTP screen, so Back from the wards list does not
                            // come back to it.
                            finish();
                        } else {
                            My.showSnackBar(findViewById(R.id.root), jsonObject.getString("msg"));
                        }
                        pb.setVisibility(View.GONE);
                    } catch (Exception e) {
                        pb.setVisibility(View.GONE);
                        My.showSnackBar(findViewById(R.id.root), e.getMessage());
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The error listener has its own try, so a failure while showing the message
                    // is reported in a snackbar instead of escaping the Volley callback.
                    try {
                        pb.setVisibility(View.GONE);
                        My.showSnackBar(findViewById(R.id.root), error.getMessage());
                    } catch (Exception e) {
                        My.showSnackBar(findViewById(R.id.root), e.getMessage());
                    }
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
