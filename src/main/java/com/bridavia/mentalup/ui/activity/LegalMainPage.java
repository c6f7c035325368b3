/*
 * Shows a legal menu screen with two buttons, one opening the terms page and one opening the
 * privacy policy page. Each button finishes this screen as it navigates. Back returns to
 * EntryPage.
 */
package com.bridavia.mentalup.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.bridavia.mentalup.R;
import com.bridavia.mentalup.util.LayoutUtils;
import com.bridavia.mentalup.util.UserSession;

public class LegalMainPage extends BaseActivity {

    Button termsButton;
    Button privacyButton;

    /**
     * Uses a unit of one twelfth of the screen width for margins and button heights. On a 1080 px
     * phone the unit is 90: buttons are 171 px tall with 90 px side margins and a 45 px top
     * margin. On a 1536 px tablet the unit is 128: buttons are 178 px tall (128*1.392) and side
     * margins are 256, because the unit is truncated and then doubled.
     */
    private void adjustButtonLayout(){

        if(!UserSession.getInstance(getApplicationContext()).isTablet()) {


            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            double width = size.x;
            double height = size.y;

            double widhtUnit = width / 12d;

            LayoutUtils.setMargins(termsButton, (int) widhtUnit, (int) (widhtUnit / 2), (int) widhtUnit, (int) (widhtUnit*2));
            LayoutUtils.setMargins(privacyButton, (int) widhtUnit, (int) (widhtUnit / 2), (int) widhtUnit, (int) (widhtUnit));

            privacyButton.getLayoutParams().height = (int) (widhtUnit * 1.9);
            termsButton.getLayoutParams().height = (int) (widhtUnit * 1.9);

        }else{

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            double width = size.x;
            double height = size.y;

            double widhtUnit = width / 12d;

            LayoutUtils.setMargins(termsButton, (int) widhtUnit*2, (int) (widhtUnit), (int) widhtUnit*2, (int) (widhtUnit*2));
            LayoutUtils.setMargins(privacyButton, (int) widhtUnit*2, (int) (widhtUnit), (int) widhtUnit*2, (int) (widhtUnit));

            privacyButton.getLayoutParams().height = (int) (widhtUnit * 1.392);
            termsButton.getLayoutParams().height = (int) (widhtUnit * 1.392);

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_main_page);

        Typeface semiboldTypeFace = Typeface.createFromAsset(this.getAssets(),"fonts/OpenSans-Semibold.ttf");

        setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );

        termsButton = (Button) findViewById(R.id.TOF);
        termsButton.setTypeface(semiboldTypeFace);
        termsButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(LegalMainPage.this, userAgreement.class);
                startActivity(intent);
                finish();

            }
        } );

        privacyButton = (Button) findViewById(R.id.PP);
        privacyButton.setTypeface(semiboldTypeFace);
        privacyButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LegalMainPage.this, PrivacyPolicy.class);
                startActivity(intent);
                finish();
            }
        } );

        // Runs after both buttons are looked up, since it edits their layout params.
        adjustButtonLayout();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts EntryPage explicitly and finishes this screen. That is needed because this
        // screen finishes itself when leaving, so it is not reliably reached from EntryPage
        // through the back stack.
        if ((keyCode == KeyEvent.KEYCODE_BACK)){
            startActivity(
                    new Intent(this, EntryPage.class)
            );
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
