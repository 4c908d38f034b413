/*
 * Shows a splash screen with the app version, asks for the phone-state permission, then routes the
 * user. Of the permission callbacks, only onPermissionGranted continues, through
 * proceedAfterSplash, which waits splashDelayMillis and opens HomeActivity when a session state is
 * stored. Otherwise it calls loadBannerConfig, which saves ten banner values in SessionManager and
 * opens LoginActivity on status "1". Denial and never-ask-again only log, so the user stays on
 * this screen.
 */
package com.norvivel.tezwallet;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvivel.tezwallet.Utils.ApiUrls;
import com.norvivel.tezwallet.Utils.BaseActivity;
import com.norvivel.tezwallet.Utils.CommonUtils;
import com.norvivel.tezwallet.Utils.ProgressDialogHelper;
import com.norvivel.tezwallet.Utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback,
        PermissionCallbacks {

    /**
     * Delay in milliseconds between the permission grant and routing: 3 seconds.
     */
    private static int splashDelayMillis = 3000;
    private TextView versionText;
    PermissionHelper permissionHelper;
    JSONObject response;
    String status;
    private JSONObject requestBody;
    private SessionManager sessionManager;
    /**
     * Holds only READ_PHONE_STATE, which LoginActivity needs to read the IMEI.
     */
    ArrayList<String> permissions = new ArrayList<String>();


    @Override
    public void onPermissionGranted(int requestCode) {
        Log.i("PERMISSION", "GRANTED");
        Toast.makeText(this, "Welcome", Toast.LENGTH_SHORT).show();
        proceedAfterSplash();
    }

    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> perms) {
        // Only logs; it does not call proceedAfterSplash, so a grant reported through this
        // callback leaves the screen in place.
        Log.i("PERMISSION", "GRANTED");
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        Log.i("PERMISSION", "DENIED");
    }

    @Override
    public void onPermissionNeverAskAgain(int requestCode) {
        Log.i("PERMISSION", "NEVER ASK AGAIN");
    }

    /*START RESPONSE PROCEED*/
    public void proceedAfterSplash() {
        // Checked before scheduling and again when the delay ends, since the connection can drop
        // during the 3 seconds; the first failure uses showErrorMessage, the second showMessage.
        if (CommonUtils.isNetworkAvailable(this)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // "" means no stored login; LoginActivity stores "true" after success, and any
                    // non-empty value goes to HomeActivity.
                    if (sessionManager.getSessionState().equalsIgnoreCase("")) {
                        if (CommonUtils.isNetworkAvailable(SplashActivity.this)) {
                            loadBannerConfig();
                        } else {
                            CommonUtils.showMessage(SplashActivity.this, "Network Connection is slow please try later..", "");
                        }
                    } else {
                        Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }, splashDelayMillis);
        }else{
            CommonUtils.showErrorMessage(this, "Network Connection is slow please try later..", "");
        }
    }
    /*END RESPONSE PROCEED*/

    /*START PAGE DATA RESPONSE SERVICE*/
    public void loadBannerConfig() {
        // Empty body: the banner request carries no parameters.
        requestBody = new JSONObject();
        JsonObjectRequest request = new JsonObjectRequest(JsonObjectRequest.Method.GET, ApiUrls.bannerUrl, requestBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    ProgressDialogHelper.hide();
                    response = new JSONObject(result.toString());
                    // optString gives "" for a missing status, which leads to the error message
                    // below.
                    status = response.optString("status");

                    if (status.equalsIgnoreCase("1")) {
                        String banner1, banner2, banner3, banner4, banner5;
                        String fullscreen1, fullscreen2, fullscreen3, fullscreen4, fullscreen5;

                        // All ten reads come before any save, so one missing key throws and
                        // nothing is saved; status stays "1" and LoginActivity still opens with
                        // the old stored values.
                        banner1 = response.getString("banner1");
                        banner2 = response.getString("banner2");
                        banner3 = response.getString("banner3");
                        banner4 = response.getString("banner4");
                        banner5 = response.getString("banner5");
                        fullscreen1 = response.getString("full_screen1");
                        fullscreen2 = response.getString("full_screen2");
                        fullscreen3 = response.getString("full_screen3");
                        fullscreen4 = response.getString("full_screen4");
                        fullscreen5 = response.getString("full_screen5");

                        sessionManager.setBanner1(banner1);
                        sessionManager.setBanner2(banner2);
                        sessionManager.setBanner3(banner3);
                        sessionManager.setBanner4(banner4);
                        sessionManager.setBanner5(banner5);
                        sessionManager.setFullScreen1(fullscreen1);
                        sessionManager.setFullScreen2(fullscreen2);
                        sessionManager.setFullScreen3(fullscreen3);
                        sessionManager.setFullScreen4(fullscreen4);
                        sessionManager.setFullScreen5(fullscreen5);
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }

                runOnUiThread(new Runnable() {
                    public void run() {
                        // Login opens only after a status "1"; other statuses show the connection
                        // message and stay here.
                        if (status.equalsIgnoreCase("1")) {
                            //If session usr detail not found in session manager then go to login
                            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            CommonUtils.showMessage(SplashActivity.this, "Network Connection is slow please try later..", "");
                        }
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtils.showMessage(SplashActivity.this, "Network Connection is slow please try later..", "");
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
        CommonUtils.getRequestQueue(SplashActivity.this).add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the window starts without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        versionText = (TextView) findViewById(R.id.tvVersion);

        // The helper reports back through this activity's PermissionCallbacks methods.
        permissionHelper = new PermissionHelper(this);
        sessionManager = new SessionManager(this);

        permissions.add(Manifest.permission.READ_PHONE_STATE);
        // Request code 1 comes back in the callbacks; the text is the rationale shown when the
        // user is asked.
        permissionHelper.requestPermissions(permissions, "Please allow all permissions for better performance...", 1);

        versionText.setText(CommonUtils.getAppVersion(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system's answer to the helper, which then calls the matching callback
        // above.
        permissionHelper.handlePermissionResult(requestCode, permissions, grantResults);
    }
}
