/*
 * Tests the two premium screens under Robolectric. Each test gets a fresh TestHost in start, and
 * stop shuts its server down. firstStep checks that the five selling points are shown and that
 * every way out asks for the expected next screen. secondStepBuys runs a purchase end to end: it
 * fails once while billing is unpaid, then pays, feeds the billing result back into the activity,
 * and waits until the purchase is saved on the server. secondStepWithoutBilling blocks the billing
 * bind and expects the unavailable alert.
 */
package com.bridavia.mentalup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bridavia.mentalup.ui.activity.BuyPremiumFirstStepActivity;
import com.bridavia.mentalup.ui.activity.BuyPremiumSecondStepActivity;
import com.bridavia.mentalup.util.UserSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The two premium steps, buying through the billing stand-in and saving on the MobileService stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    /**
     * Created fresh before each test, so no server, billing state or port carries over between
     * tests.
     */
    TestHost host;

    @Before
    public void start() throws Exception {
        host = new TestHost();
    }

    @After
    public void stop() {
        host.stop();
    }

    Activity first() {
        // Builds a new activity on each call, because the launch and back paths finish the
        // activity they run on.
        return Robolectric.buildActivity(BuyPremiumFirstStepActivity.class).setup().get();
    }

    @Test
    public void firstStep() {
        Activity a = first();
        for (int id : new int[] {R.id.firstTVBeforeSale, R.id.secondTVBeforeSale, R.id.thirdTVBeforeSale,
                R.id.fourthTVBeforeSale, R.id.fifthTVBeforeSale}) {
            assertTrue(a.findViewById(id).isShown());
        }
        a.findViewById(R.id.launchButtonBeforeSale).performClick();
        // nextStarted takes the intent off the queue, so each check sees only the start caused by
        // the click just before it.
        assertEquals("BuyPremiumSecondStepActivity", TestHost.nextStarted());
        assertTrue(a.isFinishing());
        first().findViewById(R.id.headerBackButtonBeforeSale).performClick();
        assertEquals("UnityPlayerActivity", TestHost.nextStarted());
        // Calls onKeyDown directly rather than dispatching a key event.
        first().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("UnityPlayerActivity", TestHost.nextStarted());
    }

    @Test
    public void secondStepBuys() throws Exception {
        // The user id is set before the activity is built, so the purchase is saved under "ann".
        UserSession.getInstance(RuntimeEnvironment.getApplication()).setUserId(host.register("ann"));
        Activity a = Robolectric.buildActivity(BuyPremiumSecondStepActivity.class).setup().get();
        RadioGroup packets = a.findViewById(R.id.packetGroup);
        String[] labels = a.getResources().getStringArray(R.array.packet_labels);
        assertEquals(labels.length, packets.getChildCount());
        assertEquals(labels[0], ((RadioButton) packets.getChildAt(0)).getText().toString());
        a.findViewById(R.id.buyPacketButton).performClick();
        // No setPaid has been called yet, so getBuyIntent answers code 3 and the activity shows
        // billing_error without opening a buy screen.
        TestHost.expectAlert(R.string.billing_error);
        host.billing.setPaid("GPA.1", "tok1");
        a.findViewById(R.id.buyPacketButton).performClick();
        // send() fires the purchase PendingIntent, which queues its intent as a started activity.
        // That intent is then handed back as the result data, the way Play returns purchase data
        // to request 1001.
        ShadowActivity.IntentSenderRequest buy = shadowOf(a).getLastIntentSenderRequest();
        assertEquals(1001, buy.requestCode);
        buy.send();
        shadowOf(a).callOnActivityResult(1001, Activity.RESULT_OK,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Saving goes over the network and its answer arrives on the main looper, so the purchase
        // list has to be polled.
        assertTrue(TestHost.idleUntil(() -> {
            try {
                return host.server.findUser("ann").getJSONArray("purchases").length() == 1;
            } catch (Exception e) {
                return false;
            }
        }));
        JSONObject saved = host.server.findUser("ann").getJSONArray("purchases").getJSONObject(0);
        // The productId must be the tag of the first radio button, which shows the first packet is
        // the one bought when nothing else is picked.
        assertEquals("GPA.1 tok1 " + packets.getChildAt(0).getTag(),
                saved.get("orderId") + " " + saved.get("token") + " " + saved.get("productId"));
        // Builds the screen started after the save, then checks the message its unityPremiumReturn
        // sends to Unity.
        UnityPlayerActivity home = (UnityPlayerActivity) TestHost.startNext();
        home.unityPremiumReturn();
        assertEquals("AndroidHelper.userBuyReset()", UnityPlayerActivityTest.last("Unity"));
    }

    @Test
    public void secondStepWithoutBilling() {
        // With the bind action unbindable, bindService fails and the buy click should show
        // billing_unavailable.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        Robolectric.buildActivity(BuyPremiumSecondStepActivity.class).setup().get()
                .findViewById(R.id.buyPacketButton).performClick();
        TestHost.expectAlert(R.string.billing_unavailable);
    }
}
