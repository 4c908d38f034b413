/*
 * Drives the home screen through the backend that AppRun starts. It checks the name, login id and
 * balances after sign-in and after each resume, and the alert shown when a balance answer has no
 * status. It also checks the slide-up panel, opened by the floating button and closed by the close
 * icon, back or a downward drag, and what the panel items and menu open. Each test begins with
 * home(), which signs in one new user and skips the referral, so loginId() returns that user.
 */
package com.norvivel.tezwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norvivel.tezwallet.Utils.ApiUrls;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeTest extends AppRun {

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUserAndReloadsTheBalanceOnEveryResume() throws Exception {
        final Activity home = home();
        // The backend knows only this user so far; home shows the id as the offer code.
        String loginId = loginId();
        assertEquals("Asha", text(home, R.id.tvName));
        assertEquals(loginId, text(home, R.id.tvOfferCode));
        // The balance comes from a request, so wait until the field is filled before reading it.
        runUntil(() -> text(home, R.id.tvBalance).length() > 0);
        assertEquals("0.00", text(home, R.id.tvBalance));

        // These calls go straight to the backend, not through the app, so the screen learns of
        // them only when it reloads.
        backend.answer("offerstatus", new JSONObject().put("loginid", loginId).put("id", "3"));
        backend.answer("recharge", new JSONObject().put("loginid", loginId).put("balance", "4").put("phoneno", "9876543210"));
        // A second user whose id is then used to redeem Asha's id as a referral code.
        String friend = backend.answer("login", new JSONObject().put("id", "g-2").put("email", "ravi@example.com")
                .put("device_imei", "2")).getString("loginid");
        backend.answer("refer", new JSONObject().put("loginid", friend).put("ref_code", loginId));
        // Pausing and resuming must trigger the reload that picks up the new balance, the invalid
        // balance and the referral count.
        controller.pause().resume();
        runUntil(() -> text(home, R.id.tvBalance).equals("6.00"));
        assertEquals("6.00", text(home, R.id.tvBalance));
        assertEquals("4.00", text(home, R.id.tvInvalidBalance));
        assertEquals("1", text(home, R.id.tvReferCount));
    }

    @Test
    public void balanceAnswerWithoutStatusShowsTheAlert() throws Exception {
        // AppRun's backend subclass removes "status" from every balance answer.
        brokenCall = "balance";
        brokenKey = "status";
        home();
        runUntil(() -> dialogMessage() != null);
        // Expects the message exactly, including the leading space and newline.
        assertEquals(" \nplease try later..", dialogMessage());
    }

    @Test
    public void panelOpensWithTheFabAndHidesWithCloseBackAndDrag() throws Exception {
        Activity home = home();
        View panel = home.findViewById(R.id.slideView);
        View fab = home.findViewById(R.id.fab);
        View dim = home.findViewById(R.id.dim);
        // Starts hidden, with the dim view fully transparent.
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(0f, dim.getAlpha(), 0.01f);

        fab.performClick();
        // One second covers the 300 ms slide.
        run(1000);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Expects the panel at 80 percent of its parent's height, as measured at show time.
        assertEquals(((View) panel.getParent()).getHeight() * 80 / 100, panel.getHeight());
        assertEquals(1f, dim.getAlpha(), 0.01f);
        assertEquals(0f, panel.getTranslationY(), 0.01f);
        assertFalse(fab.isShown());

        home.findViewById(R.id.ivClose).performClick();
        run(1000);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(0f, dim.getAlpha(), 0.01f);
        assertTrue(fab.isShown());

        fab.performClick();
        run(1000);
        // Back with the panel up only hides the panel; the activity must not finish.
        home.onBackPressed();
        run(1000);
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(fab.isShown());
        assertFalse(home.isFinishing());

        fab.performClick();
        run(1000);
        long now = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A drag of a quarter of the panel height gives offset 25 and translation height/4,
        // allowing 1 px for the integer division.
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 10 + panel.getHeight() / 4, 0));
        assertEquals(panel.getHeight() / 4, panel.getTranslationY(), 1f);
        // Three fifths is past the half mark, so the release must slide the panel to hidden.
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 10 + panel.getHeight() * 3 / 5, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10 + panel.getHeight() * 3 / 5, 0));
        run(1000);
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(fab.isShown());

        // With the panel hidden, back finishes the activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // An explicit intent gives its short class name; an implicit one gives its action, data
        // and EXTRA_TEXT joined by spaces.
        return intent.getComponent() != null ? intent.getComponent().getShortClassName()
                : intent.getAction() + " " + intent.getData() + " " + intent.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void panelItemsAndMenuOpenTheirScreensAndTexts() throws Exception {
        Activity home = home();
        String loginId = loginId();
        home.findViewById(R.id.llWin).performClick();
        // Reading the intent consumes it, so each assertion sees the intent its own click started.
        assertEquals(".GameActivity_Fullscreen", nextStarted(home));
        home.findViewById(R.id.llTask).performClick();
        assertEquals(".TaskActivity", nextStarted(home));
        home.findViewById(R.id.llPaytm).performClick();
        assertEquals(".PaytmActivity", nextStarted(home));

        home.findViewById(R.id.llPayPal).performClick();
        assertEquals(ApiUrls.payPalInfo, dialogMessage());
        home.findViewById(R.id.llAmazon).performClick();
        assertEquals(ApiUrls.amazonInfo, dialogMessage());
        home.findViewById(R.id.llPlay).performClick();
        assertEquals(ApiUrls.playInfo, dialogMessage());

        home.findViewById(R.id.llRateApp).performClick();
        assertEquals(home.getString(R.string.rate_text), dialogMessage());
        // The rate dialog's positive button must start the store intent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(50);
        assertEquals("android.intent.action.VIEW market://details?id=com.norvivel.tezwallet null", nextStarted(home));

        home.findViewById(R.id.llInviteApp).performClick();
        // The invite text must carry the user's login id as the refer code.
        assertTrue(nextStarted(home).contains("refer code " + loginId + ":"));

        shadowOf(home).clickMenuItem(R.id.policy);
        assertEquals(home.getString(R.string.policy_text), dialogMessage());
        shadowOf(home).clickMenuItem(R.id.help);
        assertEquals(home.getString(R.string.help_text), dialogMessage());
    }
}
