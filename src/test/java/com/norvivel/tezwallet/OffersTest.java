/*
 * Exercises the task grid and the sponsor screen that an offer opens, against BackendServer's
 * three offers. The helpers go from Home to the grid, wait for its rows and tap one, and can also
 * run the 60-second countdown; answerAd then taps a button of the full-screen ad dialog. The tests
 * cover the listing, the all-done message, Volley's thread count across reloads, the countdown's
 * toasts and touch lock, and crediting or refusing a completed offer.
 */
package com.norvivel.tezwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class OffersTest extends AppRun {

    Activity task() throws Exception {
        home().findViewById(R.id.llTask).performClick();
        return follow(controller.get());
    }

    GridView grid(Activity task) throws Exception {
        final GridView grid = (GridView) task.findViewById(R.id.gridview);
        // The offers come from the backend after the screen is created, so the grid has no child
        // views until that answer is bound.
        runUntil(() -> grid.getChildCount() > 0);
        return grid;
    }

    /** Taps the offer in the grid and opens its sponsor screen. */
    Activity offer(Activity task, int position) throws Exception {
        grid(task).getChildAt(position).performClick();
        return follow(task);
    }

    /** Opens the offer's sponsor screen and runs it to the end of the countdown. */
    Activity sponsor(Activity task, int position) throws Exception {
        Activity game = offer(task, position);
        // 61000 ms covers the 60-step countdown (progress max 60) with a second to spare; the
        // checks at 31000 ms show roughly one step per second.
        run(61000);
        return game;
    }

    void answerAd(int button) throws InterruptedException {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        run(50);
    }

    @Test
    public void taskListsTheOffersByNameAndPrice() throws Exception {
        GridView grid = grid(task());
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Watch a sponsor video", ((TextView) grid.getChildAt(0).findViewById(R.id.tvOfferName)).getText().toString());
        assertEquals("5", ((TextView) grid.getChildAt(0).findViewById(R.id.tvOfferPrice)).getText().toString());
    }

    @Test
    public void noOffersLeftShowsTheMessage() throws Exception {
        home();
        for (String id : new String[]{"1", "2", "3"}) {
            // Completing ids 1, 2 and 3 directly on the backend empties its offers answer before
            // TaskActivity loads.
            backend.answer("offerstatus", new JSONObject().put("loginid", loginId()).put("id", id));
        }
        open(new Intent(RuntimeEnvironment.getApplication(), TaskActivity.class));
        runUntil(() -> dialogMessage() != null);
        assertEquals("All offers are done now please wait for new offer \n please check after some time...", dialogMessage());

        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // The same all-done message must appear when the offers answer is broken at its status
        // key.
        brokenCall = "offers";
        brokenKey = "status";
        open(new Intent(RuntimeEnvironment.getApplication(), TaskActivity.class));
        runUntil(() -> dialogMessage() != null);
        assertEquals("All offers are done now please wait for new offer \n please check after some time...", dialogMessage());
    }

    static long requestThreads() {
        // Each started Volley RequestQueue runs its own NetworkDispatcher threads, so this count
        // grows if a reload builds a new queue.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    @Test
    public void reloadingTheOffersOnResumeStartsNoNewRequestThreads() throws Exception {
        grid(task());
        long threads = requestThreads();
        // Two pause/resume cycles reload the offers twice; the count must still equal the one
        // taken after the first load.
        controller.pause().resume();
        controller.pause().resume();
        run(500);
        assertEquals(threads, requestThreads());
    }

    @Test
    public void sponsorScreenCountsDownThenLeavingThroughTheAdCompletesTheOffer() throws Exception {
        final Activity game = offer(task(), 0);
        ProgressBar progress = (ProgressBar) game.findViewById(R.id.progressBar);
        assertEquals("Please wait now fuel are loading...", ShadowToast.getTextOfLatestToast());
        assertTrue(((TextView) ((LinearLayout) game.findViewById(R.id.llbotom)).getChildAt(0)).getText().toString().startsWith("Sponsor banner banner-unit-"));
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        assertEquals(60, progress.getMax());

        run(31000);
        assertEquals("Now Checking your cars instruments are ready...", ShadowToast.getTextOfLatestToast());
        // At 31 s progress is checked as 29 with a tolerance of 1, which allows the tick timing to
        // land on either side.
        assertEquals(29, progress.getProgress(), 1);
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);

        run(30000);
        assertEquals("Now You Can Earn Money!!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // The ad dialog's message is its unit id, so this confirms that a full-unit id from the
        // session was shown.
        assertTrue(dialogMessage().startsWith("full-unit-"));

        // Leaving through the ad finishes the screen and completes offer 1, so two offers remain
        // and its price of 5 shows on Home as 5.00.
        answerAd(DialogInterface.BUTTON_POSITIVE);
        runUntil(game::isFinishing);
        assertTrue(game.isFinishing());
        assertEquals(2, grid(open(new Intent(game, TaskActivity.class))).getAdapter().getCount());
        Activity home = open(new Intent(game, HomeActivity.class));
        runUntil(() -> HomeTest.text(home, R.id.tvBalance).length() > 0);
        assertEquals("5.00", HomeTest.text(home, R.id.tvBalance));
    }

    @Test
    public void closingTheAdClosesTheScreen() throws Exception {
        Activity game = sponsor(task(), 0);
        answerAd(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(game.isFinishing());
    }

    @Test
    public void alreadyDoneOfferOrAnAnswerWithoutStatusShowsTheAlertAndStays() throws Exception {
        Activity task = task();
        grid(task);
        // Offer 1 is completed on the backend after the grid has loaded, so the grid still lists
        // it, and the app's own completion call gets 'Offer already completed'.
        backend.answer("offerstatus", new JSONObject().put("loginid", loginId()).put("id", "1"));
        Activity game = sponsor(task, 0);
        answerAd(DialogInterface.BUTTON_POSITIVE);
        runUntil(() -> dialogMessage() != null && dialogMessage().startsWith("All offers"));
        assertEquals("All offers are done now please wait for new offer \n please check after some time...", dialogMessage());
        assertFalse(game.isFinishing());

        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // A completion answer broken at its status key gets the same alert; offer 2 is tried
        // because offer 1 is already done.
        brokenCall = "offerstatus";
        brokenKey = "status";
        Activity second = sponsor(task, 1);
        answerAd(DialogInterface.BUTTON_POSITIVE);
        runUntil(() -> dialogMessage() != null && dialogMessage().startsWith("All offers"));
        assertEquals("All offers are done now please wait for new offer \n please check after some time...", dialogMessage());
        assertFalse(second.isFinishing());
    }

    @Test
    public void failedBannerShowsTheToastAndClosesTheScreen() throws Exception {
        // With every banner id empty, the AdView reports no fill, which must show the retry toast
        // and close the screen.
        Arrays.fill(backend.bannerIds, "");
        Activity game = offer(task(), 0);
        assertTrue(ShadowToast.showedToast("Please try again!!"));
        assertTrue(game.isFinishing());
    }
}
