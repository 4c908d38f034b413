package com.norvivel.tezwallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;

/**
 * The app's host for the README's start command, not a test of a job: launches the manifest's
 * launcher activity with the backend stand-in running, grants what the permission dialog asks,
 * follows the screens the app opens until it settles, and prints each screen and its texts.
 */
public class StartApp extends AppRun {

    @Test
    public void start() throws Exception {
        Activity screen = launch();
        System.out.println("Screen: " + screen.getClass().getSimpleName() + texts(screen.getWindow().getDecorView()));
        if (shadowOf(screen).getLastRequestedPermission() != null) {
            answerPermissions(screen, true);
        }
        for (int i = 0; i < 20; i++) {
            run(500);
            if (shadowOf(screen).peekNextStartedActivity() != null) {
                screen = follow(screen);
                System.out.println("Screen: " + screen.getClass().getSimpleName() + texts(screen.getWindow().getDecorView()));
                i = 0;
            }
        }
        if (dialogMessage() != null) {
            System.out.println("Dialog: " + dialogMessage());
        }
    }
}
