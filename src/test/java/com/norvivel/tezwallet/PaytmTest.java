/*
 * Checks the Paytm redeem screen reached from Home. The helpers type a phone number and amount,
 * tap pay and wait for whichever dialog shows. A valid redeem shows the amount with the server's
 * message and moves money from Home's valid balance to the pending one. A bad number, an amount
 * over the balance or a stopped backend each show their own message.
 */
package com.norvivel.tezwallet;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class PaytmTest extends AppRun {

    Activity paytm(Activity home, String phone, String amount) throws Exception {
        home.findViewById(R.id.llPaytm).performClick();
        return pay(follow(home), phone, amount);
    }

    Activity pay(Activity paytm, String phone, String amount) throws Exception {
        ((EditText) paytm.findViewById(R.id.edtPaytmId)).setText(phone);
        ((EditText) paytm.findViewById(R.id.edtAmount)).setText(amount);
        paytm.findViewById(R.id.llPay).performClick();
        runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return paytm;
    }

    @Test
    public void redeemShowsTheSuccessDialogAndHomesBalanceDrops() throws Exception {
        final Activity home = home();
        ActivityController<? extends Activity> homeController = controller;
        // Completing offer 3 credits its price of 10, so a redeem of 4 leaves 6.00 valid and 4.00
        // pending on Home.
        backend.answer("offerstatus", new JSONObject().put("loginid", loginId()).put("id", "3"));
        // Home's controller is kept so Home can be paused while Paytm runs and resumed at the end,
        // when it reloads the balance.
        homeController.pause();

        Activity paytm = paytm(home, "9876543210", "4");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("4\n\nRecharge of 4.00 to 9876543210 is pending payout",
                ((TextView) dialog.findViewById(R.id.tvPrice)).getText().toString());

        dialog.findViewById(R.id.tvYes).performClick();
        // With the recharge answer broken at its status, a bad number still shows the server's own
        // message.
        brokenCall = "recharge";
        brokenKey = "status";
        pay(paytm, "98765", "1");
        assertEquals("Enter a 10 digit Paytm number", dialogMessage());

        homeController.resume();
        runUntil(() -> HomeTest.text(home, R.id.tvBalance).equals("6.00"));
        assertEquals("6.00", HomeTest.text(home, R.id.tvBalance));
        assertEquals("4.00", HomeTest.text(home, R.id.tvInvalidBalance));
    }

    @Test
    public void badNumberOrAmountOverTheBalanceShowsTheServersMessage() throws Exception {
        Activity home = home();
        paytm(home, "98765", "4");
        assertEquals("Enter a 10 digit Paytm number", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        paytm(home, "9876543210", "4");
        assertEquals("The amount is more than your balance of 0.00", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        backend.stop();
        paytm(home, "9876543210", "4");
        assertEquals("Network Connection is slow please try later..", dialogMessage());
    }
}
