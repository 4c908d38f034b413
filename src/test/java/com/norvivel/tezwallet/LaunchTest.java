/*
 * Drives the splash screen under Robolectric and checks where it leads. It shows the version and
 * asks for the phone-state permission, then after about three seconds opens sign-in, or Home when
 * a session exists. On the sign-in route it also stores the ad unit ids from the backend's banner
 * answer in SessionManager. A missing network, a banner answer lacking its status, or a refused
 * permission each keep the splash on screen; the first two also show the slow-network message.
 */
package com.norvivel.tezwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.norvivel.tezwallet.Utils.SessionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppRun {

    @Test
    public void splashShowsVersionAsksPermissionAndOpensSignInWithTheAdIds() throws Exception {
        Activity splash = launch();
        assertEquals("1.0", ((TextView) splash.findViewById(R.id.tvVersion)).getText().toString());
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);

        // Nothing has started 2900 ms after the grant, and the runUntil after another 200 ms waits
        // for the next screen, so the splash holds for close to three seconds.
        answerPermissions(splash, true);
        run(2900);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        run(200);
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);

        assertEquals(LoginActivity.class, follow(splash).getClass());
        SessionManager session = new SessionManager(splash);
        // BackendServer lists banner-unit-1 to -5 and full-unit-1 to -5 in order, so matching
        // slots 1 and 5 by index shows the ids were stored in their own slots and not shifted.
        assertEquals("banner-unit-1", session.getBannerId1());
        assertEquals("banner-unit-5", session.getBannerId5());
        assertEquals("full-unit-1", session.getInterstitialId1());
        assertEquals("full-unit-5", session.getInterstitialId5());
    }

    @Test
    public void splashWithASessionOpensHome() throws Exception {
        signIn("g-1", "Asha", "asha@example.com");
        // No permission answer is given in this test, and with a session the splash still opens
        // Home within 3000 ms.
        Activity splash = launch();
        run(3000);
        assertEquals(HomeActivity.class, follow(splash).getClass());
    }

    @Test
    public void noNetworkShowsTheMessageAndStays() throws Exception {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network makes the device look offline before the splash starts.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity splash = launch();
        answerPermissions(splash, true);
        run(4000);
        assertEquals("Network Connection is slow please try later..", dialogMessage());
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void bannerAnswerWithoutStatusShowsTheMessageAndStays() throws Exception {
        brokenCall = "banner";
        brokenKey = "status";
        Activity splash = launch();
        answerPermissions(splash, true);
        run(3000);
        runUntil(() -> dialogMessage() != null);
        assertEquals("Network Connection is slow please try later..", dialogMessage());
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void deniedPermissionStaysOnTheSplash() throws Exception {
        Activity splash = launch();
        answerPermissions(splash, false);
        run(4000);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertFalse(splash.isFinishing());
    }
}
