/*
 * Lets a user enter a referral code after login, or skip straight to HomeActivity. onCreate
 * pre-fills the field when SessionManager holds a stored code and wires the Apply and Skip
 * buttons. Apply calls submitReferCode, which posts the login id with the trimmed code and opens
 * HomeActivity on status "1", or shows the server message otherwise.
 */
package com.norvivel.tezwallet;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvivel.tezwallet.Utils.ApiUrls;
import com.norvivel.tezwallet.Utils.BaseActivity;
import com.norvivel.tezwallet.Utils.CommonUtils;
import com.norvivel.tezwallet.Utils.ProgressDialogHelper;
import com.norvivel.tezwallet.Utils.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReferActivity extends BaseActivity {

    private JSONObject requestBody;
    JSONObject response;
    /**
     * Written by the response handler and read by its UI runnable.
     */
    String status, message;
    SessionManager sessionManager;

    //UI Items
    EditText referInput;

    public void submitReferCode() {
        try {
            requestBody = new JSONObject();
            requestBody.put("loginid", sessionManager.getLoginId());
            // Trimmed, so a code pasted with spaces is sent without them; an empty field is still
            // sent as "".
            requestBody.put("ref_code", referInput.getText().toString().trim());

        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(JsonObjectRequest.Method.POST, ApiUrls.referUrl, requestBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    ProgressDialogHelper.hide();
                    response = new JSONObject(result.toString());
                    // optString yields "" for missing keys, which the runnable treats as failure.
                    status = response.optString("status");
                    message = response.optString("message");

                    if (status.equalsIgnoreCase("1")) {

                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }

                runOnUiThread(new Runnable() {
                    public void run() {
                        if (status.equalsIgnoreCase("1")) {
                            Intent intent = new Intent(ReferActivity.this, HomeActivity.class);
                            startActivity(intent);
                            // finish keeps this screen out of the back stack once the code is
                            // accepted.
                            finish();

                        } else {
                            // The suffix is appended to whatever the server said: "Invalid code"
                            // becomes "Invalid code \nplease try later..".
                            CommonUtils.showMessage(ReferActivity.this, message + " \nplease try later..", "");
                        }
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtils.showMessage(ReferActivity.this, "Network Connection is slow please try later..", "");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

        // 60 s first timeout with one retry that waits 120 s.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        CommonUtils.getRequestQueue(ReferActivity.this).add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_code);
        sessionManager = new SessionManager(this);

        // The status bar color call exists only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }

        Button applyButton = (Button) findViewById(R.id.btnApply);
        Button skipButton = (Button) findViewById(R.id.btnSkip);

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReferCode();
            }
        });

        // Skip leads to the same screen as a successful code but sends no request.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReferActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });


        // Assigned after the listeners are set, yet before any click, since clicks arrive only
        // after onCreate returns.
        referInput = (EditText) findViewById(R.id.edtRefer);
        // Pre-fills only when a non-empty code is stored, leaving the field's layout default
        // otherwise.
        if (!sessionManager.getReferCode().equalsIgnoreCase("")) {
            referInput.setText(sessionManager.getReferCode());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
