/*
 * Tests onboarding step 1 against the test server, and step 2 on its own. stepOne registers a user
 * and checks that the continue button hides while offline and returns when the network comes back.
 * It then fills page one, moves to page two and back, changes the name, picks a skill and a
 * category, and checks the profile the server stored after submitting. Finally it shows that an
 * unregistered username ends in the errorcode106 alert. stepTwo checks the second activity's
 * hidden layer, and that both its launch button and Back start UnityPlayerActivity. app, connect
 * and back come from RegisterAndLoginTest.
 */
package com.bridavia.mentalup;

import static com.bridavia.mentalup.RegisterAndLoginTest.*;
import static com.bridavia.mentalup.TestHost.expectAlert;
import static org.junit.Assert.*;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bridavia.mentalup.ui.activity.OnBoardingFirstActivity;
import com.bridavia.mentalup.ui.activity.OnBoardingSecondActivity;
import com.bridavia.mentalup.util.UserSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Onboarding, steps 1 and 2. */
@RunWith(RobolectricTestRunner.class)
public class OnBoardingTest {

    private static Activity onboarding(String user) {
        // The username is saved before the activity is built.
        UserSession.getInstance(app()).setUsername(user);
        return Robolectric.buildActivity(OnBoardingFirstActivity.class).setup().get();
    }

    @Test
    public void stepOne() throws Exception {
        TestHost host = new TestHost();
        host.register("cem@x.example");
        OnBoardingFirstActivity a = (OnBoardingFirstActivity) onboarding("cem@x.example");
        ViewPager pager = a.findViewById(R.id.onBoardingPager);
        View next = a.findViewById(R.id.continueLaunchButton);
        // The current network is kept so that connect can restore it after the offline check.
        NetworkInfo online = app().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        connect(null);
        assertEquals(View.GONE, next.getVisibility());
        connect(online);
        assertEquals(View.VISIBLE, next.getVisibility());
        ((TextView) a.findViewById(R.id.onBoardingNameED)).setText("Ada");
        ((TextView) a.findViewById(R.id.onBoardingBirthDateED)).setText("2015-01-02");
        ((CompoundButton) a.findViewById(R.id.girlRadio)).setChecked(true);
        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        // Back on page two returns to page one instead of leaving the activity.
        back(a);
        assertEquals(0, pager.getCurrentItem());
        ((TextView) a.findViewById(R.id.onBoardingNameED)).setText("Ada Lö");
        // Selecting the second tab moves to page two, and readSkill3 and cat2CB are set there.
        a.findViewById(R.id.secondTabLayout).performClick();
        ((CompoundButton) a.findViewById(R.id.readSkill3)).setChecked(true);
        ((CompoundButton) a.findViewById(R.id.cat2CB)).setChecked(true);
        next.performClick();
        assertTrue(TestHost.idleUntil(a::isFinishing));
        assertEquals("OnBoardingSecondActivity", TestHost.nextStarted());
        JSONObject p = host.server.findUser("cem@x.example").getJSONObject("profile");
        // The expected values are traced from the inputs. readSkill3 gives a read skill of 3. The
        // math group is left unchanged, so its initially checked middle button gives 2. The result
        // is "Ada Lö/2015-01-02/girl/3/2".
        assertEquals("Ada Lö/2015-01-02/girl/3/2", p.get("name") + "/" + p.get("birthDate") + "/" + p.get("gender")
                + "/" + p.get("readSkill") + "/" + p.get("mathSkill"));
        // Only cat2CB was checked, so only cat2 is stored as true.
        assertEquals("false true false false false", p.get("cat1") + " " + p.get("cat2") + " " + p.get("cat3") + " "
                + p.get("cat4") + " " + p.get("cat5"));
        a = (OnBoardingFirstActivity) onboarding("ghost@x.example");
        // The first click moves to page two and the second one submits. Because this username was
        // never registered, the errorcode106 alert is shown.
        a.findViewById(R.id.continueLaunchButton).performClick();
        a.findViewById(R.id.continueLaunchButton).performClick();
        expectAlert(R.string.errorcode106);
        host.stop();
    }

    @Test
    public void stepTwo() {
        Activity a = Robolectric.buildActivity(OnBoardingSecondActivity.class).setup().get();
        // The second layer is hidden when the activity opens.
        assertEquals(View.GONE, a.findViewById(R.id.onboardingsecondpagesecondlayer).getVisibility());
        a.findViewById(R.id.launchButton).performClick();
        assertEquals("UnityPlayerActivity", TestHost.nextStarted());
        back(Robolectric.buildActivity(OnBoardingSecondActivity.class).setup().get());
        assertEquals("UnityPlayerActivity", TestHost.nextStarted());
    }
}
