package com.torletor.picpost;

import android.app.Activity;

import app.session.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): the host starts MyApplication and the launcher activity, with
 * the username given as -Dusername stored as a former login would have left it, and prints the
 * screen the app reaches. Not one of the tests: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws InterruptedException {
        String username = System.getProperty("username", "");
        if (!username.isEmpty()) {
            new UserPrefs(RuntimeEnvironment.getApplication()).setUsername(username);
        }
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Activity screen = Host.startNext();
        long settle = System.currentTimeMillis() + 3000;
        Host.waitFor(() -> System.currentTimeMillis() > settle);
        System.out.println("\n=== Screen reached ===\n" + Host.screen(screen));
    }
}
