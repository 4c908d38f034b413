package com.norvivel.tezwallet;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Runs the app as its host would, with the backend stand-in: starts activities from the intents
 * the app sends, answers the permission dialog, and runs the main looper while the app works.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {

    BackendServer backend;
    ActivityController<? extends Activity> controller;
    /** The backend's answers to this call lack this key. */
    String brokenCall, brokenKey;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendServer() {
            @Override
            public synchronized JSONObject answer(String call, JSONObject request) throws JSONException {
                JSONObject answer = super.answer(call, request);
                if (call.equals(brokenCall)) {
                    answer.remove(brokenKey);
                }
                return answer;
            }
        };
        backend.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Opens the activity the intent names, as the system would, and lets it settle. */
    Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        controller = Robolectric.buildActivity(type, intent).setup();
        run(100);
        return controller.get();
    }

    Activity launch() throws Exception {
        return open(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** Opens the activity that the given one started last. */
    Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", next);
        return open(next);
    }

    /** Answers the permission dialog the activity opened with grant or deny. */
    void answerPermissions(Activity activity, boolean grant) {
        shadowOf(activity).getNextStartedActivity();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Runs the main looper for the given time, what is due first, letting the backend's answers in. */
    void run(long millis) throws InterruptedException {
        for (long done = 0; done < millis; done += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds of wall time. */
    void runUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Goes from the launcher, permission granted, to the sign-in screen. */
    Activity loginScreen() throws Exception {
        Activity splash = launch();
        answerPermissions(splash, true);
        run(3000);
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return follow(splash);
    }

    /** Goes from the launcher through Google sign-in to the screen the login answer leads to. */
    Activity signIn(String googleId, String name, String email) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        return signIn(loginScreen(), googleId, name, email);
    }

    /** Signs in on the given sign-in screen and goes to the screen the login answer leads to. */
    Activity signIn(final Activity login, String googleId, String name, String email) throws Exception {
        login.findViewById(R.id.btn_sign_in).performClick();
        Intent result = new Intent().putExtra("account_id", googleId).putExtra("display_name", name).putExtra("email", email)
                .putExtra("photo_url", "content://photos/" + googleId);
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK, result);
        runUntil(() -> shadowOf(login).peekNextStartedActivity() != null || dialogMessage() != null);
        return shadowOf(login).peekNextStartedActivity() == null ? login : follow(login);
    }

    /** Signs a new user in, skips the referral and opens Home; the controller is Home's. */
    Activity home() throws Exception {
        Activity refer = signIn("g-1", "Asha", "asha@example.com");
        refer.findViewById(R.id.btnSkip).performClick();
        return follow(refer);
    }

    /** The login id of the first user the backend knows. */
    String loginId() {
        return backend.users.keySet().iterator().next();
    }

    static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** The texts that show on the screen, in layout order. */
    static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
