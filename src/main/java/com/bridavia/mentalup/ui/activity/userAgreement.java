/*
 * Shows the terms-of-use text from a string resource and sizes its bars and margins to the screen
 * width. onCreate finds the views, sets the fonts and the click listener, and then calls
 * adjustLayoutSizes, which needs the views to be found already. The close button and Back both go
 * through openEntryPage, which starts EntryPage and finishes this screen.
 */
package com.bridavia.mentalup.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bridavia.mentalup.R;
import com.bridavia.mentalup.util.LayoutUtils;
import com.bridavia.mentalup.util.UserSession;

/**
 * Shows the terms of use, like PrivacyPolicy. Both the close button and Back return to EntryPage.
 */
public class userAgreement extends BaseActivity {

    Button closeButton;
    TextView titleTV,contentTV;

    // The sizes of PrivacyPolicy: hParam = width / 12; tablets get wider button margins and
    // lower bars.
    private void adjustLayoutSizes(){
        boolean isTablet = UserSession.getInstance(getApplicationContext()).isTablet();
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        double hParam = screenSize.x/12.0;
        // The cast happens before the doubling, so a tablet gets twice the rounded unit. Example:
        // a 1200 px wide tablet gives hParam 100, button side margins of 200, content margins of
        // 100 and bars (int)(100 × 1.392) = 139 px high. A 1080 px phone gives hParam 90, margins
        // of 90 and bars 171 px high.
        int buttonSide = isTablet ? 2*(int)hParam : (int)hParam;
        double barHeight = hParam*(isTablet ? 1.392 : 1.9);
        LayoutUtils.setMargins(contentTV,(int)hParam,(int)(hParam/2),(int)hParam,0);
        LayoutUtils.setMargins(closeButton,buttonSide,(int)(hParam/2),buttonSide,(int)(hParam/2));
        titleTV.getLayoutParams().height = (int) barHeight;
        closeButton.getLayoutParams().height = (int) barHeight;
    }

    private void openEntryPage(){
        startActivity(new Intent(this,EntryPage.class));
        // Finishing means Back from EntryPage cannot return to this screen.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Typeface regular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        Typeface bold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        closeButton = (Button) findViewById(R.id.touCloseButton);
        titleTV = (TextView) findViewById(R.id.touTitleTV);
        contentTV = (TextView) findViewById(R.id.touFullTV);
        // The string resource holds HTML markup, rendered as styled text.
        contentTV.setText(Html.fromHtml(getString(R.string.legalTOU)));
        titleTV.setTypeface(bold);
        closeButton.setTypeface(bold);
        contentTV.setTypeface(regular);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEntryPage();
            }
        });
        adjustLayoutSizes();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back also opens EntryPage, and the key is still passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openEntryPage();
        }
        return super.onKeyDown(keyCode, event);
    }
}
