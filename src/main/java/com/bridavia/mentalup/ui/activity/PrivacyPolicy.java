/*
 * Shows the privacy policy from the legalPP string resource, parsed as HTML, in OpenSans fonts
 * loaded from assets. It sizes the title, content and close button for a phone or a tablet. The
 * close button and the back key both start EntryPage and finish this activity.
 */
package com.bridavia.mentalup.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bridavia.mentalup.R;
import com.bridavia.mentalup.util.LayoutUtils;
import com.bridavia.mentalup.util.UserSession;

public class PrivacyPolicy extends BaseActivity {

    Button closeButton;
    TextView titleTV,contentTV;
    /**
     * hParam is one twelfth of the screen width. On a 720-wide phone the content gets side margins
     * of 60 and a top margin of 30, and the title and close button are each 114 high.
     */
    private void adjustLayoutSizes(){
        if(!UserSession.getInstance(getApplicationContext()).isTablet()){
            // Phone sizing
            Display display = this.getWindowManager().getDefaultDisplay();
            Point screenSize = new Point();
            display.getSize(screenSize);
            double width = screenSize.x;
            double height = screenSize.y;
            double hParam = width/12;
            LayoutUtils.setMargins(contentTV,(int)hParam,(int)(hParam/2),(int)hParam,0);
            LayoutUtils.setMargins(closeButton,(int)hParam,(int)(hParam/2),(int)hParam,(int)(hParam/2));
            titleTV.getLayoutParams().height = (int) (hParam*1.9);
            closeButton.getLayoutParams().height = (int) (hParam*1.9);
        }else{
            // Tablet sizing
            Display display = this.getWindowManager().getDefaultDisplay();
            Point screenSize = new Point();
            display.getSize(screenSize);
            double width = screenSize.x;
            double height = screenSize.y;
            double hParam = width/12;
            LayoutUtils.setMargins(contentTV,(int)hParam,(int)(hParam/2),(int)hParam,0);
            // The cast applies to hParam before the doubling. With hParam at 128.5 (width 1542),
            // each side margin is therefore 2*128 = 256, not 257.
            LayoutUtils.setMargins(closeButton,2*(int)hParam,(int)(hParam/2),2*(int)hParam,(int)(hParam/2));
            titleTV.getLayoutParams().height = (int) (hParam*1.392);
            closeButton.getLayoutParams().height = (int) (hParam*1.392);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        Typeface opensanstypeface = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        Typeface opensansboldtypeface = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        closeButton = (Button) findViewById(R.id.ppCloseButton);
        titleTV = (TextView) findViewById(R.id.privicyPolicytitleTV);
        contentTV = (TextView) findViewById(R.id.ppfullTV);
        String ppText = getString(R.string.legalPP);
        // Turns the HTML markup in the resource into styled text, so the tags are not shown
        // literally.
        Spanned spannedText = Html.fromHtml(ppText);
        contentTV.setText(spannedText);
        titleTV.setTypeface(opensansboldtypeface);
        closeButton.setTypeface(opensansboldtypeface);
        contentTV.setTypeface(opensanstypeface);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrivacyPolicy.this,EntryPage.class);
                startActivity(intent);
                finish();
            }
        });
        adjustLayoutSizes();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to EntryPage just as the close button does, then passes the key on to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this,EntryPage.class);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
