/*
 * Covers Google sign-in and the referral step that follows it. signIn returns the screen the app
 * ends on: ReferActivity for a new user, LoginActivity for a refused or broken login. A user with
 * a session goes Home on the next start without a tap. The referral tests use another user's login
 * id as the code.
 */
package com.norvivel.tezwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.norvivel.tezwallet.Utils.SessionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class SignInTest extends AppRun {

    @Test
    public void noDeviceImeiShowsTheMessage() throws Exception {
        Activity login = loginScreen();
        login.findViewById(R.id.btn_sign_in).performClick();
        // The same message is expected when no IMEI is available and again below, when the
        // phone-state permission is withdrawn.
        assertEquals("Something wrong user found please try later...", dialogMessage());
        assertNull(shadowOf(login).peekNextStartedActivity());

        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        shadowOf(login.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        Activity refused = open(new Intent(login, LoginActivity.class));
        refused.findViewById(R.id.btn_sign_in).performClick();
        assertEquals("Something wrong user found please try later...", dialogMessage());
    }

    @Test
    public void newUserLandsOnReferralAndTheSessionHoldsTheLoginId() throws Exception {
        Activity refer = signIn("g-1", "Asha", "asha@example.com");
        // The backend's first login for a Google id creates the user and answers login_status
        // 'register', and here that leads to ReferActivity, not Home.
        assertEquals(ReferActivity.class, refer.getClass());
        SessionManager session = new SessionManager(refer);
        assertEquals(loginId(), session.getLoginId());
        assertEquals("Asha", session.getName());
    }

    @Test
    public void knownUserIsSignedInSilentlyOnTheNextStartAndGoesHome() throws Exception {
        signIn("g-1", "Asha", "asha@example.com");
        final Activity login = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        runUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class, follow(login).getClass());
    }

    @Test
    public void refusedLoginShowsTheServersMessage() throws Exception {
        // An empty email makes BackendServer refuse the login with status 0, and its message is
        // shown as sent.
        Activity login = signIn("g-1", "Asha", "");
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals("Google account or device not found", dialogMessage());
    }

    @Test
    public void unreadableOrFailedLoginShowsAMessageAndStays() throws Exception {
        // A login answer missing its loginid key yields the generic message and keeps the login
        // screen.
        brokenCall = "login";
        brokenKey = "loginid";
        Activity login = signIn("g-1", "Asha", "asha@example.com");
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals("Something wrong user found please try later...", dialogMessage());

        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        backend.stop();
        signIn(login, "g-1", "Asha", "asha@example.com");
        assertEquals("Network Connection is slow please try later..", dialogMessage());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void typedReferCodeIsAppliedAndCreditsTheReferrer() throws Exception {
        // Logging in directly on the backend creates a second account whose login id serves as the
        // refer code.
        JSONObject referrer = backend.answer("login", new JSONObject().put("id", "g-0").put("email", "ravi@example.com").put("device_imei", "1"));
        Activity refer = signIn("g-1", "Asha", "asha@example.com");
        ((EditText) refer.findViewById(R.id.edtRefer)).setText(referrer.getString("loginid"));
        refer.findViewById(R.id.btnApply).performClick();
        runUntil(() -> shadowOf(refer).peekNextStartedActivity() != null);

        assertEquals(HomeActivity.class, follow(refer).getClass());
        // BackendServer's refer raises the referrer's count by one only for a known code that is
        // not the user's own, on a first apply.
        assertEquals(1, backend.users.get(referrer.getString("loginid")).referCount);
    }

    @Test
    public void badReferCodeShowsTheServersMessageAndStays() throws Exception {
        Activity refer = signIn("g-1", "Asha", "asha@example.com");
        ((EditText) refer.findViewById(R.id.edtRefer)).setText("NOPE");
        refer.findViewById(R.id.btnApply).performClick();
        runUntil(() -> dialogMessage() != null);
        // NOPE matches no login id, so the backend answers 'Invalid refer code'; the app shows its
        // own fixed text, and the same text appears below when the status key is missing.
        assertEquals("Invalid refer code \nplease try later..", dialogMessage());
        assertNull(shadowOf(refer).peekNextStartedActivity());

        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        brokenCall = "refer";
        brokenKey = "status";
        Activity again = open(new Intent(refer, ReferActivity.class));
        ((EditText) again.findViewById(R.id.edtRefer)).setText("NOPE");
        again.findViewById(R.id.btnApply).performClick();
        runUntil(() -> dialogMessage() != null);
        assertEquals("Invalid refer code \nplease try later..", dialogMessage());
    }
}
