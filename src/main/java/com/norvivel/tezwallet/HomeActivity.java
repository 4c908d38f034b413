/*
 * Dashboard that shows the user's balances from the server and offers actions in a slide-up panel.
 * Each onResume posts the login id to balanceUrl. When the reply has status "1", it fills the
 * valid-balance, refer-count and invalid-balance views; otherwise it shows the server's message in
 * an alert. The FAB opens the panel and hides itself, and the panel's state listener shows the FAB
 * again once the panel is GONE. Back closes an open panel before it finishes the activity. Panel
 * rows start GameActivity_Fullscreen, TaskActivity or PaytmActivity, or show info alerts.
 */
package com.norvivel.tezwallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvivel.tezwallet.Utils.Analytics;
import com.norvivel.tezwallet.Utils.ApiUrls;
import com.norvivel.tezwallet.Utils.BaseActivity;
import com.norvivel.tezwallet.Utils.CommonUtils;
import com.norvivel.tezwallet.Utils.SessionManager;
import com.norvivel.tezwallet.slideup.SlideUpPanel;
import com.norvivel.tezwallet.slideup.SlideUpPanelBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity {

    private View slideView;
    private View dimView;
    SessionManager session;
    /**
     * requestBody and responseBody are replaced on each loadBalance call. status and message are
     * kept in fields so the Runnable posted from the response can read them.
     */
    private JSONObject requestBody;
    JSONObject responseBody;
    TextView balanceView, referCountView, invalidBalanceView;
    LinearLayout winLayout, taskLayout, paytmLayout, payPalLayout, playLayout, rateAppLayout, amazonLayout, inviteLayout;
    String status, message;

    ImageView closeButton;

    // FAB
    private FloatingActionButton fab;
    // SlideUpPanel
    private SlideUpPanel slideUpPanel;

    /**
     * Posts {loginid} to balanceUrl with a sixty-second timeout and one retry. On status "1" it
     * writes three of the four returned values into the text views.
     */
    public void loadBalance() {

        try {
            requestBody = new JSONObject();
            requestBody.put("loginid", session.getLoginId());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                ApiUrls.balanceUrl, requestBody,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            responseBody = new JSONObject(response.toString());

                            status = responseBody.optString("status");
                            message = responseBody.optString("message");
                            if (status.equalsIgnoreCase("1")) {

                                // getString throws JSONException when a key is missing, so one
                                // absent field skips all three setText calls; the catch only
                                // prints the trace.
                                String validBalance = responseBody.getString("valid_balance");
                                String invalidBalance = responseBody.getString("invalid_balance");
                                String referCount = responseBody.getString("refer_count");
                                String referBalance = responseBody.getString("refer_balance");

                                //show
                                balanceView.setText(validBalance);
                                referCountView.setText(referCount);
                                invalidBalanceView.setText(invalidBalance);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The alert decision reads status, which optString set to "" for a missing
                        // key. For example, a reply of {"status":"0","message":"X"} shows "X"
                        // followed by "please try later..".
                        runOnUiThread(new Runnable() {

                            public void run() {
                                if (!status.equalsIgnoreCase("1")) {
                                    CommonUtils.showAlert(HomeActivity.this, message + " \nplease try later..", "");

                                }
                            }
                        });
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts show a fixed message here instead of the server's
                // message.
                CommonUtils.showMessage(HomeActivity.this, "Network Connection is slow please try later..", "");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {

                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

        // With a 60000 ms timeout, one retry and a backoff multiplier of 1.0, a stalled request
        // can take about two minutes before this error path runs.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                1,
                1.0f));
        CommonUtils.getRequestQueue(HomeActivity.this).add(jsonObjectRequest);
    }

    @Override
    public void onBackPressed() {
        // Do not finish the activity if the user hit back when the panel is shown
        if (slideUpPanel.isPanelShown()) {
            slideUpPanel.hidePanel();
        } else {
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_up_view);
        // The session must exist before the login id and name are read below and before onResume
        // calls loadBalance.
        session = new SessionManager(this);
        // Set action bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        balanceView = (TextView) findViewById(R.id.tvBalance);
        referCountView = (TextView) findViewById(R.id.tvReferCount);
        invalidBalanceView = (TextView) findViewById(R.id.tvInvalidBalance);

        // Make sure the whole panel is swallowing all click events
        slideView = findViewById(R.id.slideView);
        slideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Do nothing
            }
        });
        dimView = findViewById(R.id.dim);

        // Setup FAB
        fab = (FloatingActionButton) findViewById(R.id.fab);
        // Build the panel
        slideUpPanel = new SlideUpPanelBuilder(slideView)
                .addListeners(new SlideUpPanel.Listener.ListenerAdapter() {
                    @Override
                    public void onPanelSlide(float slideOffset) {
                        // Update dim alpha
                        dimView.setAlpha(1 - slideOffset / 100);
                    }

                    @Override
                    public void onPanelStateChanged(int panelState) {
                        // The panel's hidden state is reported as View.GONE. Showing the FAB here
                        // undoes the fab.hide() call made when the panel opened.
                        if (panelState == View.GONE) {
                            // Animate the FAB back
                            fab.show();
                        }
                    }
                }).setPanelHeight(80).setDragEnabled(true).setFadeOnClick(true).setInitialState(SlideUpPanel.Position.HIDDEN).build();


        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Most rows log the click before acting. The rate and invite rows do not log.
                Analytics.logClick(HomeActivity.this);
                slideUpPanel.showPanel();
                fab.hide();
            }
        });
        //initialize list id's
        closeButton = (ImageView) findViewById(R.id.ivClose);
        winLayout = (LinearLayout) findViewById(R.id.llWin);
        taskLayout = (LinearLayout) findViewById(R.id.llTask);
        paytmLayout = (LinearLayout) findViewById(R.id.llPaytm);
        payPalLayout = (LinearLayout) findViewById(R.id.llPayPal);
        amazonLayout = (LinearLayout) findViewById(R.id.llAmazon);
        playLayout = (LinearLayout) findViewById(R.id.llPlay);

        rateAppLayout = (LinearLayout) findViewById(R.id.llRateApp);
        inviteLayout = (LinearLayout) findViewById(R.id.llInviteApp);

        TextView offerCodeView = (TextView) findViewById(R.id.tvOfferCode);
        TextView nameView = (TextView) findViewById(R.id.tvName);
        // The login id also serves as the displayed offer code and is passed to showInvite as the
        // invite code.
        offerCodeView.setText(session.getLoginId());
        nameView.setText(session.getName());

        //add action
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logClick(HomeActivity.this);
                slideUpPanel.hidePanel();
            }
        });

        winLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logClick(HomeActivity.this);
                // No "id" extra is attached, so GameActivity_Fullscreen reads a null offerId.
                Intent intentWin = new Intent(HomeActivity.this, GameActivity_Fullscreen.class);
                startActivity(intentWin);
            }
        });

        taskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logClick(HomeActivity.this);
                Intent intentWin = new Intent(HomeActivity.this, TaskActivity.class);
                startActivity(intentWin);
            }
        });

        paytmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logClick(HomeActivity.this);
                Intent intentPaytm = new Intent(HomeActivity.this, PaytmActivity.class);
                startActivity(intentPaytm);
            }
        });

        payPalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logClick(HomeActivity.this);
                // PayPal, Amazon and Play rows only show fixed text from ApiUrls in an alert; they
                // open no screen.
                CommonUtils.showAlert(HomeActivity.this, ApiUrls.payPalInfo, "");
            }
        });

        amazonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logClick(HomeActivity.this);
                CommonUtils.showAlert(HomeActivity.this, ApiUrls.amazonInfo, "");
            }
        });

        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logClick(HomeActivity.this);
                CommonUtils.showAlert(HomeActivity.this, ApiUrls.playInfo, "");
            }
        });

        rateAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.showRateDialog(HomeActivity.this);
            }
        });

        inviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.showInvite(HomeActivity.this, session.getLoginId());
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_slide_up_view, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.policy:
                CommonUtils.showPolicy(HomeActivity.this);
                break;

            case R.id.help:
                CommonUtils.showHelp(HomeActivity.this);
                break;

            default:
                break;
        }
        // Returns the superclass result even for the policy and help items, so those clicks are
        // not reported as consumed here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the balances after returning from the game, task or
        // Paytm screens.
        loadBalance();
    }
}
