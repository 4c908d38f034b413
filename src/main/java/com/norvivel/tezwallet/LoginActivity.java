/*
 * Signs the user in with a Google account and registers the device with the backend. onCreate
 * reads the device IMEI and builds the GoogleApiClient. onStart tries a silent sign-in, and the
 * button starts the interactive one, whose result comes back through onActivityResult. Both paths
 * go to handleSignInResult, which copies the account fields into this activity's fields and calls
 * sendLoginRequest. That method posts the account data with the IMEI. On status "1" it stores the
 * returned user data in SessionManager and opens ReferActivity when login_status contains
 * "register", or HomeActivity otherwise.
 */
package com.norvivel.tezwallet;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvivel.tezwallet.Utils.ApiUrls;
import com.norvivel.tezwallet.Utils.CommonUtils;
import com.norvivel.tezwallet.Utils.ProgressDialogHelper;
import com.norvivel.tezwallet.Utils.SessionManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    private SignInButton signInButton;
    private GoogleApiClient apiClient;
    private JSONObject requestBody;
    JSONObject response;
    /**
     * Starts empty, and getDeviceId may also return null, so the click check tests for both.
     */
    String deviceImei = "";
    /**
     * Keeps its empty default when the account has no photo, so the request always carries a
     * string under photo_url.
     */
    String photoUrl = "";
    /**
     * googleId, userName and userEmail are filled by handleSignInResult before sendLoginRequest
     * reads them; status, message and loginStatus are written by the response handler and read by
     * its UI runnable.
     */
    String googleId, userName, userEmail, status, message, loginStatus;
    SessionManager sessionManager;

    /**
     * enableAutoManage needs this listener; connection failures are only received here and not
     * shown to the user.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sessionManager = new SessionManager(LoginActivity.this);

        signInButton = (SignInButton) findViewById(R.id.btn_sign_in);

        // Runs before the click listener can fire, so the check on click sees the outcome of the
        // read.
        loadDeviceImei();

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-in is refused when no IMEI was read (permission refused or a null return),
                // because the login request sends it as device_imei.
                if (deviceImei == null || deviceImei.equalsIgnoreCase("")) {
                    CommonUtils.showMessage(LoginActivity.this, "Something wrong user found please try later...", "");
                } else {
                    startSignIn();
                }
            }
        });

        // requestEmail makes acct.getEmail() return the address in handleSignInResult.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // enableAutoManage ties connect and disconnect of the client to this activity's lifecycle,
        // so onStart can use it without connecting by hand.
        apiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        signInButton.setSize(SignInButton.SIZE_STANDARD);
        signInButton.setScopes(gso.getScopeArray());

        // setStatusBarColor exists only from Lollipop on; the flags make the window paint the bar
        // itself instead of drawing it translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        // If a cached sign-in is still valid the result is ready at once; otherwise it arrives
        // through the callback. Either way a returning user reaches sendLoginRequest on each
        // onStart without pressing the button and without the button's IMEI check.
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(apiClient);

        if (opr.isDone()) {
            Log.d("TAG", "Got cached sign-in");
            GoogleSignInResult result = opr.get();
            handleSignInResult(result);
        } else {
            opr.setResultCallback(new ResultCallback() {
                @Override
                public void onResult(Result result) {
                    handleSignInResult((GoogleSignInResult) result);
                }
            });
        }
    }

    /**
     * A failed result falls through silently; only a success copies the account fields and sends
     * the login request.
     */
    private void handleSignInResult(GoogleSignInResult result) {

        Log.d("TAG", "handleSignInResult:" + result.isSuccess());

        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            Log.e("TAG", "display name: " + acct.getDisplayName());

            String personId = acct.getId();
            String personName = acct.getDisplayName();
            String personEmail = acct.getEmail();


            Log.e("TAG", personId + "Name: " + personName + ", email: " + personEmail + ", Image: ");

            googleId = personId;
            userName = personName;
            userEmail = personEmail;
            try {
                // getPhotoUrl returns null for accounts without a photo; the catch then leaves
                // photoUrl at its earlier value, empty at first.
                photoUrl = acct.getPhotoUrl().toString();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Called here so the silent and the interactive sign-in paths both reach the backend.
            sendLoginRequest();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void startSignIn() {
        Intent intent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
        // Request code 7 must match the check in onActivityResult, or the result is never handled.
        startActivityForResult(intent, 7);
    }

    public void loadDeviceImei() {
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            deviceImei = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public void sendLoginRequest() {
        try {
            // A fresh body per call; if a put throws, the body built so far is still sent.
            requestBody = new JSONObject();
            requestBody.put("email", userEmail);
            requestBody.put("id", googleId);
            requestBody.put("name", userName);
            requestBody.put("device_imei", deviceImei);
            requestBody.put("photo_url", photoUrl);

        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(JsonObjectRequest.Method.POST, ApiUrls.loginUrl, requestBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    ProgressDialogHelper.hide();
                    response = new JSONObject(result.toString());
                    status = response.getString("status");
                    message = response.getString("message");
                    // optString gives "" for a missing login_status, so contains("register") is
                    // false and the user goes to HomeActivity; "register" itself goes to
                    // ReferActivity.
                    loginStatus = response.optString("login_status");

                    if (status.equalsIgnoreCase("1")) {
                        // getString throws on any missing key, which lands in the catch and turns
                        // the login into a shown error.
                        String loginId = response.getString("loginid");
                        String userName = response.getString("name");
                        String userEmail = response.getString("email");
                        String userReferCode = response.getString("referid");
                        String userPhotoUrl = response.getString("photo_url");

                        sessionManager.setLoginId(loginId);
                        sessionManager.setReferId(userReferCode);
                        sessionManager.setName(userName);
                        sessionManager.setEmail(userEmail);
                        sessionManager.setPhotoUrl(userPhotoUrl);
                        // SplashActivity treats any non-empty session state as logged in and skips
                        // this screen on the next launch.
                        sessionManager.setSessionState("true");

                        Log.e("LOGIN", "USER :" + loginId);
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                    // Clearing status makes the runnable below show the message instead of
                    // navigating.
                    status = "";
                    message = "Something wrong user found please try later...";
                }

                // Volley already delivers responses on the main thread, so this runnable runs at
                // once.
                LoginActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if (status.equalsIgnoreCase("1")) {
                            if (loginStatus.contains("register")) {
                                Intent intent = new Intent(LoginActivity.this, ReferActivity.class);
                                startActivity(intent);
                                // finish removes this screen from the back stack, so Back from the
                                // next screen does not return to sign-in.
                                finish();
                            } else {
                                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            CommonUtils.showMessage(LoginActivity.this, message, "");
                        }
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error, whether timeout or server error, shows the same text.
                CommonUtils.showMessage(LoginActivity.this, "Network Connection is slow please try later..", "");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

        // 60000 ms first timeout, one retry, multiplier 1.0: the retry's timeout grows to 60000 +
        // 60000 × 1.0 = 120000 ms, so the error listener can wait about three minutes.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        CommonUtils.getRequestQueue(LoginActivity.this).add(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes go only to the superclass.
        if (requestCode == 7) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }
}
