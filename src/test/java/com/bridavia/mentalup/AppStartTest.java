/*
 * Checks the app's start-up and its no-connection handling under Robolectric. The first test
 * checks that the custom Application was created, logged under the MultiDex tag and asked to start
 * NetworkStateReceiver. It then checks that SplashActivity is the launcher and that it moves on to
 * EntryPage when online and to NoConnectionActivity after goOffline. The second test checks the
 * no-connection screen at phone and tablet widths and its retry button. It also checks that the
 * watch service opens that screen as a new task when a connectivity broadcast arrives after the
 * network is gone.
 */
package com.bridavia.mentalup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.bridavia.mentalup.ui.activity.NoConnectionActivity;
import com.bridavia.mentalup.ui.activity.SplashActivity;
import com.bridavia.mentalup.util.NetworkStateReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** App start and the no-connection screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void goOffline() {
        // A null active network makes ConnectivityMonitor.isConnected return false.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    @Test
    public void startRunsInitAndSplashFollowsConnection() throws Exception {
        assertTrue(app instanceof MentalUPApplication);
        assertSame(app, MentalUPApplication.getInstance());
        assertFalse(ShadowLog.getLogsForTag("MultiDex").isEmpty());
        // This checks that the service start was requested while the application was being
        // created, before any activity exists.
        assertEquals(NetworkStateReceiver.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // The splash screen finishes itself once it has started the next screen.
        assertTrue(Robolectric.buildActivity(SplashActivity.class, launch).setup().get().isFinishing());
        assertEquals("EntryPage", TestHost.nextStarted());
        goOffline();
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        assertEquals("NoConnectionActivity", TestHost.nextStarted());
    }

    @Test
    public void noConnectionScreenAndDropWatch() {
        for (String size : new String[] {"sw320dp", "sw600dp"}) {
            // Each smallest-width qualifier changes the configuration; 600 dp is the tablet
            // threshold in UserSession.isTablet.
            RuntimeEnvironment.setQualifiers(size);
            NoConnectionActivity screen = Robolectric.buildActivity(NoConnectionActivity.class).setup().get();
            boolean tablet = size.equals("sw600dp");
            assertEquals(tablet, screen.findViewById(R.id.bigPic).isShown());
            assertEquals(!tablet, screen.findViewById(R.id.smallPic).isShown());
            assertEquals(app.getString(R.string.noconnection_message), ((TextView) screen.findViewById(R.id.textView)).getText().toString());
            screen.findViewById(R.id.retry_Button).performClick();
            assertEquals("SplashActivity", TestHost.nextStarted());
            assertTrue(screen.isFinishing());
        }
        Robolectric.buildService(NetworkStateReceiver.class).create();
        // At creation the monitor reports the current online state, which only sets wasConnected
        // to true, so no activity starts.
        assertNull(TestHost.nextStarted());
        goOffline();
        // With wasConnected true and the network now null, the service's receiver reports false,
        // and that drop opens NoConnectionActivity.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast before the started activity is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NoConnectionActivity.class.getName(), opened.getComponent().getClassName());
        // The activity is started from a service context, so it must carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
