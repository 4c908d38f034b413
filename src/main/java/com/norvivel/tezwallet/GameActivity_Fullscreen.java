/*
 * Runs a sixty-second countdown screen that blocks touch input while a banner ad shows, then shows
 * a full-screen interstitial ad and, when the user leaves the app from that ad, posts the offer id
 * to the server to check its status. onCreate builds the views, and setupViews calls
 * setupProgress, which starts the ProgressTimer. onCreate then loads the banner and sets
 * FLAG_NOT_TOUCHABLE. ProgressTimer.onFinish clears that flag and, on the first finish only, calls
 * showInterstitialAd. onPause cancels the timer and onResume calls start, which runs the full
 * duration again from sixty seconds. A failed load of either ad, or closing the interstitial,
 * finishes the activity.
 */
package com.norvivel.tezwallet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvivel.tezwallet.Utils.ApiUrls;
import com.norvivel.tezwallet.Utils.CommonUtils;
import com.norvivel.tezwallet.Utils.SessionManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class GameActivity_Fullscreen extends AppCompatActivity implements View.OnClickListener {

    /**
     * status is written by the offer-status response and read again in the Runnable that response
     * posts; offerId comes from the launching intent's "id" extra.
     */
    String status, offerId;

    LinearLayout bottomLayout;
    public GameActivity_Fullscreen() {
        Log.e("Game", "@");
    }
    private AdView mAdView;
    private JSONObject jsonRequest, jsonResponse;
    private SessionManager session;
    ProgressBar progressBar;
    ProgressTimer timer;
    /**
     * Countdown length in milliseconds; setupProgress divides it by 1000, so the progress bar's
     * maximum is 60.
     */
    int durationMs = 60000;
    TextView pageTitle;
    ImageView backButton;
    Activity activity;
    String loadingMessage = "Please wait now fuel are loading...";
    String checkingMessage = "Now Checking your cars instruments are ready...";
    String earnMessage = "Now You Can Earn Money!!";
    /**
     * Cleared after the first onFinish, so a countdown that restarts after pause and resume
     * re-enables touch but does not show a second interstitial.
     */
    boolean firstRun = true;
    String currentMessage = "";


    /**
     * currentMessage keeps the last text shown, so it always matches the most recent toast.
     */
    public void showMessage(String text) {
        currentMessage = text;
        Toast.makeText(this, currentMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Inner class, so its callbacks reach the activity's progressBar, firstRun and message fields
     * directly.
     */
    public class ProgressTimer extends CountDownTimer {

        public ProgressTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            Log.e("game", "onTickFinish");
            // Touch comes back only here, after the full countdown, because onCreate set
            // FLAG_NOT_TOUCHABLE on the window.
            showMessage(earnMessage);
            enableTouch();
            if (firstRun) {
                showInterstitialAd();
                firstRun = false;
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 30999 ms left gives 30, which shows checkingMessage,
            // and the bar shrinks by one step per tick.
            int seconds = (int) (millisUntilFinished / 1000);
            Log.e("game", "onTick" + String.valueOf(seconds));
            progressBar.setProgress(seconds);

            // The first tick comes a few ms after the start, with 59.9 s left, so it counts as 59.
            if (seconds >= 59) {
                showMessage(loadingMessage);
            } else if (seconds == 30) {
                showMessage(checkingMessage);
            }
        }

    }

    /**
     * Picks one of the session's banner ids from nextInt(6), which yields 0 to 5. Value 0 maps to
     * id 1, and values 2, 3 and 4 map to ids 2, 3 and 4. Values 1 and 5 both fall to the else
     * branch, so getBannerId5 is chosen two times in six.
     */
    public void loadBannerAd() {
        int index = new Random().nextInt(6);
        String bannerId = "";

        if (index == 0) {
            bannerId = session.getBannerId1();
        } else if (index == 2) {
            bannerId = session.getBannerId2();
        } else if (index == 3) {
            bannerId = session.getBannerId3();
        } else if (index == 4) {
            bannerId = session.getBannerId4();
        } else {
            bannerId = session.getBannerId5();
        }


            // A new AdView is built on each call and added under the llbotom layout, so calling
            // this twice would stack two banners.
            mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(bannerId);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
            ((LinearLayout) findViewById(R.id.llbotom)).addView(mAdView);
            // The listener is attached after loadAd has been called; only a load failure changes
            // the flow, by showing a toast and closing the screen.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Log.i("Ads", "onAdClosed");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                    Log.i("Ads", "onAdFailedToLoad");

                    Toast.makeText(getApplicationContext(), "Please try again!!", Toast.LENGTH_SHORT).show();
                    finish();

                }

                @Override
                public void onAdLeftApplication() {
                    Log.i("Ads", "onAdLeftApplication");
                }

                @Override
                public void onAdLoaded() {
                    Log.i("Ads", "onAdLoaded");
                }

                @Override
                public void onAdOpened() {
                    Log.i("Ads", "onAdOpened");

                }
            });
    }

    /**
     * Must run after setContentView, because every findViewById here and in setupProgress depends
     * on the inflated layout. It also starts the countdown.
     */
    public void setupViews() {
        backButton = (ImageView) findViewById(R.id.iv_Back);
        pageTitle = (TextView) findViewById(R.id.tvPageTitle);
        pageTitle.setText("My Sponsor");
        bottomLayout = (LinearLayout) findViewById(R.id.llbotom);

        setupProgress();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Only the direct children of mainLayout are disabled, not deeper descendants. enableTouch
        // clears only the window flag and does not re-enable these children.
        LinearLayout layout=(LinearLayout)findViewById(R.id.mainLayout);
        for(int i=0; i<layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            child.setEnabled(false);
        }
    }


    /**
     * Progress runs from 0 to 60 with one tick per 1000 ms, so the bar's value equals the whole
     * seconds left.
     */
    public void setupProgress() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setMax(durationMs / 1000);
        timer = new ProgressTimer(durationMs, 1000);
        timer.start();
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the window ignore touch events, including the back ImageView. Key
     * events such as the hardware back button still reach onBackPressed.
     */
    public void disableTouch() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void enableTouch() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Posts {loginid, id} to offerStatusUrl. When the intent had no "id" extra, offerId is null
     * and org.json's put with a null value leaves the "id" key out of the body.
     */
    public void checkOfferStatus() {
        try {
            jsonRequest = new JSONObject();
            jsonRequest.put("loginid", session.getLoginId());
            jsonRequest.put("id", offerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                ApiUrls.offerStatusUrl, jsonRequest,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            jsonResponse = new JSONObject(response.toString());

                            // optString returns an empty string when "status" is missing, so a
                            // reply without it falls through to the alert below.
                            status = jsonResponse.optString("status");

                            // Status "1" closes the screen; any other value keeps it open and
                            // shows the "all offers are done" alert.
                            if (status.equalsIgnoreCase("1")) {
                                finish();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        runOnUiThread(new Runnable() {

                            public void run() {
                                if (!status.equalsIgnoreCase("1")) {
                                    CommonUtils.showAlert(GameActivity_Fullscreen.this, "All offers are done now please wait for new offer \n please check after some time...", "");
                                }
                            }
                        });
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtils.showMessage(GameActivity_Fullscreen.this, "Network Connection is slow please try later..", "");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

        // Sixty-second timeout, one retry and a backoff multiplier of 1.0, so the retry also waits
        // sixty seconds: up to about two minutes before the error listener runs.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                1,
                1.0f));
        CommonUtils.getRequestQueue(GameActivity_Fullscreen.this).add(jsonObjectRequest);

    }

    /**
     * Chooses an interstitial id with the same six-way mapping as loadBannerAd, where values 1 and
     * 5 both select id 5. It then loads the ad and shows it from onAdLoaded, so the ad appears as
     * soon as it arrives.
     */
    public void showInterstitialAd() {

        int index = new Random().nextInt(6);
        String fullscreenId = "";


        if (index == 0) {
            fullscreenId = session.getInterstitialId1();
        } else if (index == 2) {
            fullscreenId = session.getInterstitialId2();
        } else if (index == 3) {
            fullscreenId = session.getInterstitialId3();
        } else if (index == 4) {
            fullscreenId = session.getInterstitialId4();
        } else {
            fullscreenId = session.getInterstitialId5();
        }


        // Final local, so the listener below can call isLoaded and show on this same instance.
        final InterstitialAd interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(fullscreenId);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);


        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.e("Fullscreen", "onAdClicked Show");
            }

            @Override
            public void onAdClosed() {
                Log.e("Fullscreen", "onAdClosed Show");
                // Closing the interstitial ends the screen, so the whole flow is one countdown
                // followed by one ad.
                finish();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e("Fullscreen", "onAdFailedToLoad Show");
                Toast.makeText(getApplicationContext(), "Please try again failed task!!", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onAdLeftApplication() {
                Log.e("Fullscreen", "onAdLeftApplication Show");
                super.onAdLeftApplication();
                // The offer-status request is sent only when the ad makes the user leave the app,
                // not when the ad is just viewed or closed.
                checkOfferStatus();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (interstitial.isLoaded()) {
                    Log.e("Ads", "Request Show");
                    interstitial.show();
                } else {
                    CommonUtils.showAlert(GameActivity_Fullscreen.this, "Failed Your Task Please try agin!!", "");

                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.e("Fullscreen", "onAdOpened Show");
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Runs in this order: set up the window, create the session, build the views and start the
     * timer, load the banner, then block touch. loadBannerAd and checkOfferStatus both read
     * session, so the session must exist before the ad loads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_fullscreen_activity);
        Log.e("DashBoardActivity", "@DashBoardActivity() onCreate");
        activity = this;

        // Status bar colouring needs API 21 (Lollipop), so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }

        try {
            session = new SessionManager(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setupViews();
        loadBannerAd();

        // Touches stay blocked until the countdown finishes
        disableTouch();

        //get data from intent
        try {
            offerId = getIntent().getStringExtra("id");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling stops ticks while the screen is hidden, so onFinish cannot run and show the
        // interstitial in the background.
        timer.cancel();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // CountDownTimer.start resets to the full sixty seconds, so it also restarts the countdown
        // that onCreate started moments earlier and any partial progress from before a pause.
        timer.start();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

}
