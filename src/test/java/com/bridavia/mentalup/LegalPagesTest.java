/*
 * Checks that LegalMainPage opens the terms page and the privacy page, and that each shows its
 * HTML string resource as rendered text. Leaving a page by its close button or by Back must start
 * EntryPage and finish that page. Each page row is run once for each way of leaving, and Back on
 * LegalMainPage itself is checked last.
 */
package com.bridavia.mentalup;

import static org.junit.Assert.*;

import android.app.Activity;
import android.text.Html;
import android.view.KeyEvent;
import android.widget.TextView;

import com.bridavia.mentalup.ui.activity.LegalMainPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Legal pages: terms and privacy texts as HTML; close and Back lead to EntryPage. */
@RunWith(RobolectricTestRunner.class)
public class LegalPagesTest {

    @Test
    public void termsAndPrivacyPages() {
        // Each row holds the opening button, the text view, the HTML string and the close button,
        // in that order.
        int[][] pages = {{R.id.TOF, R.id.touFullTV, R.string.legalTOU, R.id.touCloseButton},
                {R.id.PP, R.id.ppfullTV, R.string.legalPP, R.id.ppCloseButton}};
        for (int[] page : pages) {
            for (boolean close : new boolean[] {true, false}) {
                Robolectric.buildActivity(LegalMainPage.class).setup().get().findViewById(page[0]).performClick();
                Activity screen = TestHost.startNext();
                String html = screen.getString(page[2]);
                assertTrue(html.contains("<h3>"));
                // Comparing with the Html.fromHtml text shows that the view displays the rendered
                // text rather than the raw tags.
                assertEquals(Html.fromHtml(html).toString(), ((TextView) screen.findViewById(page[1])).getText().toString());
                leave(screen, close ? page[3] : 0);
            }
        }
        // Back on LegalMainPage itself must also return to EntryPage.
        leave(Robolectric.buildActivity(LegalMainPage.class).setup().get(), 0);
    }

    private static void leave(Activity screen, int closeButton) {
        // 0 selects Back, since a generated view id is never 0.
        if (closeButton != 0) {
            screen.findViewById(closeButton).performClick();
        } else {
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
        assertEquals("EntryPage", TestHost.nextStarted());
        assertTrue(screen.isFinishing());
    }
}
