/*
 * Shows a no-connection message with a retry button that restarts the app from SplashActivity.
 * onCreate finds the views, wires the button and calls layoutViews. layoutViews centres one
 * picture on the screen, large on tablets and small otherwise, and places the message and button
 * below it using measured sizes and the pictures' intrinsic sizes.
 */
package com.bridavia.mentalup.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridavia.mentalup.R;
import com.bridavia.mentalup.util.UserSession;

public class NoConnectionActivity extends BaseActivity {

    ImageView smallPic, bigPic;
    TextView messageText;
    Button retryButton;

    // set the view sizes and positions
    public void layoutViews() {

        // Find the screen size
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Screen width and height for the device
        int width = size.x;
        int height = size.y;



        // The drawables' intrinsic sizes stand in for the pictures' on-screen sizes when centring,
        // because no layout pass has run yet inside onCreate.
        int widthSmallPic = smallPic.getDrawable().getIntrinsicWidth();
        int heightSmallPic = smallPic.getDrawable().getIntrinsicHeight();

        int widthBigPic = bigPic.getDrawable().getIntrinsicWidth();
        int heightBigPic = bigPic.getDrawable().getIntrinsicHeight();


        // Both pictures start hidden so that only the one matching the device type is made visible
        // below.
        smallPic.setVisibility(View.INVISIBLE);
        bigPic.setVisibility(View.INVISIBLE);
        messageText.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);

        Typeface regular_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

        messageText.setTypeface(regular_font);
        retryButton.setTypeface(regular_font);

        UserSession session = UserSession.getInstance(getApplicationContext());
         if(session.isTablet()) {
             // measure(0,0) passes an unspecified measure spec, so the view reports its natural
             // content size before any layout pass has run.
             messageText.measure(0,0);
             retryButton.measure(0,0);

             int textWidth = messageText.getMeasuredWidth();

             int buttonHeight = retryButton.getMeasuredHeight();
             int buttonWidth = retryButton.getMeasuredWidth();

             bigPic.setVisibility(View.VISIBLE);
             // A tablet 1536 pixels wide with a 600-pixel picture gives an x of (1536 - 600) / 2 =
             // 468.
             bigPic.setX((width - widthBigPic) / 2);
             bigPic.setY((height - heightBigPic) / 2.0F);

             messageText.setX((width - textWidth) / 2);
             // The message sits 15 pixels below the picture's bottom edge; with a 2048-pixel-tall
             // screen and a 600-pixel picture, that is 724 + 600 + 15 = 1339.
             messageText.setY((height - heightBigPic) / 2 + heightBigPic + 15);

             retryButton.setX((width - buttonWidth) / 2);
             // With a 100-pixel button in that example, y is (2048 - 600 - 100) / 2 + 600 + 100 +
             // 45 = 1419, about 95 pixels below the picture.
             retryButton.setY(((height - heightBigPic - buttonHeight) / 2) + heightBigPic + buttonHeight + 45);
         } else {

         messageText.measure(0,0);
         retryButton.measure(0,0);
         int textWidth = messageText.getMeasuredWidth();
         int buttonWidth = retryButton.getMeasuredWidth();
         int buttonHeight = retryButton.getMeasuredHeight();

        smallPic.setVisibility(View.VISIBLE);
        // On a 1080 by 1920 phone with a 400-pixel picture, the picture is placed at 340, 760.
        smallPic.setX((width - widthSmallPic) / 2);
        smallPic.setY((height - heightSmallPic) / 2.0F);

        messageText.setX((width - textWidth) / 2);
        messageText.setY((height - heightSmallPic) / 2 + heightSmallPic + 15);

        retryButton.setX(( width - buttonWidth ) / 2);
        // With a 120-pixel button in that example, y is (1920 - 400 - 120) / 2 + 400 + 120 + 30 =
        // 1250; the phone uses a 30-pixel extra gap where the tablet uses 45.
        retryButton.setY(((height - heightSmallPic - buttonHeight) / 2) + heightSmallPic + buttonHeight + 30);

        }
    }

    // go to the splash screen
    public void goToSplash() {
        // Retrying means starting SplashActivity again and finishing this screen, so it is not
        // left on the back stack.
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        finish();
    }

    // set up the views; the button goes back to the splash screen
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_no_connection);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        smallPic = (ImageView) findViewById(R.id.smallPic);
        bigPic = (ImageView) findViewById(R.id.bigPic);

        messageText = (TextView) findViewById(R.id.textView);
        retryButton = (Button) findViewById(R.id.retry_Button);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToSplash();
            }
        });

        // Layout runs last, after every view it positions has been found.
        layoutViews();

    }
}
