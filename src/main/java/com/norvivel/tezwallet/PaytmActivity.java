/*
 * Sends a request carrying a typed amount and phone number for the signed-in user and reports the
 * outcome. The pay button calls submitRecharge, which posts the login id from SessionManager with
 * the amount, phone number and a fixed type to ApiUrls.rechargeUrl. On status "1"
 * showSuccessDialog shows the amount with the server message; any other status shows the message
 * through CommonUtils.
 */
package com.norvivel.tezwallet;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvivel.tezwallet.Utils.ApiUrls;
import com.norvivel.tezwallet.Utils.BaseActivity;
import com.norvivel.tezwallet.Utils.CommonUtils;
import com.norvivel.tezwallet.Utils.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PaytmActivity extends BaseActivity {

    LinearLayout payButton;
    EditText phoneNumberInput, amountInput;
    private JSONObject requestBody;
    private JSONObject response;
    /**
     * Start empty so the status comparison in the response runnable never runs on null.
     */
    String status = "", message = "";
    SessionManager sessionManager;

    /**
     * The dialog cannot be cancelled by Back or by touching outside, so the tvYes button is its
     * only way out; the transparent window background lets the inflated layout's own shape show.
     */
    public void showSuccessDialog(String messageText) {
        final Dialog dialog = new Dialog(this, R.style.AppCompatAlertDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dlg_recharge_success, null);
        TextView price = (TextView) view.findViewById(R.id.tvPrice);
        TextView yesButton = (TextView) view.findViewById(R.id.tvYes);
        price.setText(messageText);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });
        dialog.setContentView(view);
        dialog.show();
    }

    public void submitRecharge() {
        try {
            requestBody = new JSONObject();
            requestBody.put("loginid", sessionManager.getLoginId());
            // The amount is trimmed and sent as a string under "balance"; nothing here checks that
            // it is a number or non-empty.
            requestBody.put("balance", amountInput.getText().toString().trim());
            requestBody.put("type", "paytm");
            // The phone number is sent exactly as typed, without trimming.
            requestBody.put("phoneno", phoneNumberInput.getText().toString());

        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(JsonObjectRequest.Method.POST, ApiUrls.rechargeUrl, requestBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    Log.e("1", "@RateCall Service Request :" + requestBody.toString());
                    Log.e("1", "@RateCall Service Response :" + result.toString());

                    response = new JSONObject(result.toString());
                    // optString returns "" for a missing key, so a response without status counts
                    // as failure and shows an empty message.
                    status = response.optString("status");
                    message = response.optString("message");

                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (status.equalsIgnoreCase("1")) {
                            // The amount is read from the field when the response arrives, not
                            // when it was sent; amount "50" and message "Done" give "50\n\nDone".
                            showSuccessDialog(amountInput.getText().toString() + "\n\n" + message);
                        } else {
                            CommonUtils.showMessage(PaytmActivity.this, message, "");
                        }
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtils.showMessage(PaytmActivity.this, "Network Connection is slow please try later..", "");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

        // Same policy as the other requests: 60 s, then one retry at 120 s.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        CommonUtils.getRequestQueue(PaytmActivity.this).add(request);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paytm);
        // Must exist before any click, since submitRecharge reads the login id from it.
        sessionManager = new SessionManager(this);

        phoneNumberInput = (EditText) findViewById(R.id.edtPaytmId);
        amountInput = (EditText) findViewById(R.id.edtAmount);
        payButton = (LinearLayout) findViewById(R.id.llPay);

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRecharge();
            }
        });

    }


}
