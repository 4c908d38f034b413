/*
 * Lists offers for the signed-in user in a grid. On each onResume with a network, loadOffers
 * clears the shared offers list and posts the login id. It turns each element of the response's
 * data array into a map of id, offername, price and type. On status "1" the list goes to a new
 * OfferAdapter; any other outcome shows a no-offers message.
 */
package com.norvivel.tezwallet;

import android.os.Bundle;
import android.widget.GridView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvivel.tezwallet.Utils.ApiUrls;
import com.norvivel.tezwallet.Utils.BaseActivity;
import com.norvivel.tezwallet.Utils.CommonUtils;
import com.norvivel.tezwallet.Utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskActivity extends BaseActivity {

    GridView offerGrid;
    private SessionManager sessionManager;
    String status;
    private JSONObject requestBody;
    private JSONObject response;
    /**
     * Filled by loadOffers and handed to OfferAdapter; cleared at the start of each load so a
     * repeat onResume does not append duplicates.
     */
    ArrayList<HashMap<String, String>> offers = new ArrayList<HashMap<String, String>>();

    /*START PAGE DATA RESPONSE SERVICE*/
    public void loadOffers() {
        offers.clear();
        try {
            requestBody = new JSONObject();
            requestBody.put("loginid", sessionManager.getLoginId());

        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(JsonObjectRequest.Method.POST, ApiUrls.offersUrl, requestBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    response = new JSONObject(result.toString());
                    // getString throws on a missing status, which the catch turns into "0".
                    status = response.getString("status");

                    if (status.equalsIgnoreCase("1")) {
                        JSONArray dataResponse = response.getJSONArray("data");

                        // An empty data array is turned into "0", so the user sees the no-offers
                        // message instead of an empty grid.
                        if (dataResponse.length() == 0) {
                            status="0";
                        }

                        for (int i = 0; i < dataResponse.length(); i++) {
                            // A malformed element throws partway; elements added before it stay in
                            // offers, but status "0" keeps the grid from being set.
                            JSONObject offerObject = dataResponse.getJSONObject(i);
                            String offerId = offerObject.getString("id");
                            String offerName = offerObject.getString("offername");
                            String offerPrice = offerObject.getString("price");
                            String offerType = offerObject.getString("type");

                            HashMap<String, String> data = new HashMap<String, String>();

                            data.put("id", offerId);
                            data.put("offername", offerName);
                            data.put("price", offerPrice);
                            data.put("type",offerType);
                            offers.add(data);
                        }
                    }

                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                    status = "0";
                }

                runOnUiThread(new Runnable() {
                    public void run() {
                        if (status.equalsIgnoreCase("1")) {
                            // A new adapter on each successful load replaces the one from the
                            // previous resume.
                            offerGrid.setAdapter(new OfferAdapter(TaskActivity.this, offers));

                        } else {
                            // Shown for a non-"1" server status, an empty data array and a parse
                            // failure alike.
                            CommonUtils.showMessage(TaskActivity.this, "All offers are done now please wait for new offer \n please check after some time...", "");
                        }
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtils.showMessage(TaskActivity.this, "Network Connection is slow please try later..", "");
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
        CommonUtils.getRequestQueue(TaskActivity.this).add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        sessionManager = new SessionManager(this);
        offerGrid = (GridView) findViewById(R.id.gridview);
    }

    @Override
    protected void onResume() {
        // Loading here instead of in onCreate refreshes the offers on first start and each time
        // the user returns to this screen.
        super.onResume();
        if (CommonUtils.isNetworkAvailable(this)) {
            loadOffers();
        } else {
            CommonUtils.showErrorMessage(this, "Network Connection is slow please try later..", "");
        }
    }
}
