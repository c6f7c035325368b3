/*
 * Shows a header, six rows made of a layer, an icon and a text each, and a launch button, and
 * sizes them for a phone or a tablet from the screen size. onCreate logs the visit, then runs
 * initViews and then adjustLayoutSizes, in that order because sizing writes into the layout params
 * of the views found. The launch button and the back key both start UnityPlayerActivity and finish
 * this activity, so it does not stay on the back stack.
 */
package com.bridavia.mentalup.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavia.mentalup.R;
import com.bridavia.mentalup.UnityPlayerActivity;
import com.bridavia.mentalup.util.LayoutUtils;
import com.bridavia.mentalup.util.UserSession;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Shown after a successful onboarding submit. Its single button leads to UnityPlayerActivity.
 */
public class OnBoardingSecondActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Package-private view fields, all assigned in initViews and null before it runs.
     */
    Button launchButton;
    TextView headerTV,firstTV,secondTV,thirdTV,fourthTV,fifthTV,sixthTV;
    LinearLayout firstLayer,secondLayer,thirdLayer,fourthLayer,fifthLayer,sixthLayer;
    ImageView firstImage,secondImage,thirdImage,fourthImage,fifthImage,sixthImage;
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Icons are square and scale with screen height; text offsets and side margins scale with
     * hParam, one twelfth of the width. On a 720x1336 phone the icons are 100x100 and the text
     * left margin is 30. The header top margin is 80, the first row's is 50 and later rows are
     * spaced 35 apart. Side margins are 60, and the button has a bottom margin of 53 and a height
     * of 114.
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
            firstImage.getLayoutParams().height = (int) (height/1336*100);
            secondImage.getLayoutParams().height = (int) (height/1336*100);
            thirdImage.getLayoutParams().height = (int) (height/1336*100);
            fourthImage.getLayoutParams().height = (int) (height/1336*100);
            fifthImage.getLayoutParams().height = (int) (height/1336*100);
            sixthImage.getLayoutParams().height = (int) (height/1336*100);
            firstImage.getLayoutParams().width = (int) (height/1336*100);
            secondImage.getLayoutParams().width = (int) (height/1336*100);
            thirdImage.getLayoutParams().width = (int) (height/1336*100);
            fourthImage.getLayoutParams().width = (int) (height/1336*100);
            fifthImage.getLayoutParams().width = (int) (height/1336*100);
            sixthImage.getLayoutParams().width = (int) (height/1336*100);
            // These spacings scale against a reference height of 1336. On a 1920-high phone,
            // spaceParam is 1920/1336*35 = 50.3, truncated to 50.
            double spaceParam = height/1336*35;
            double spaceBig = height/1336*53;
            LayoutUtils.setMargins(firstTV,(int)(hParam/2),0,0,0);
            LayoutUtils.setMargins(secondTV,(int)(hParam/2),0,0,0);
            LayoutUtils.setMargins(thirdTV,(int)(hParam/2),0,0,0);
            LayoutUtils.setMargins(fourthTV,(int)(hParam/2),0,0,0);
            LayoutUtils.setMargins(fifthTV,(int)(hParam/2),0,0,0);
            LayoutUtils.setMargins(sixthTV,(int)(hParam/2),0,0,0);
            // On phones the second row is hidden, so five of the six rows show, though its margins
            // are still set below. The tablet branch leaves its visibility as the layout defines
            // it.
            secondLayer.setVisibility(View.GONE);
            LayoutUtils.setMargins(headerTV,(int)(hParam),(int)(height/1336*80),(int)(hParam),0);
            LayoutUtils.setMargins(firstLayer,(int)(hParam),(int)(height/1336*50),(int)(hParam),0);
            LayoutUtils.setMargins(secondLayer,(int)(hParam),(int)spaceParam,(int)(hParam),0);
            LayoutUtils.setMargins(thirdLayer,(int)(hParam),(int)spaceParam,(int)(hParam),0);
            LayoutUtils.setMargins(fourthLayer,(int)(hParam),(int)spaceParam,(int)(hParam),0);
            LayoutUtils.setMargins(fifthLayer,(int)(hParam),(int)spaceParam,(int)(hParam),0);
            LayoutUtils.setMargins(sixthLayer,(int)(hParam),(int)spaceParam,(int)(hParam),0);
            LayoutUtils.setMargins(launchButton,(int)(hParam),0,(int)(hParam),(int)spaceBig);
            launchButton.getLayoutParams().height = (int) (hParam*1.9);
        }else{
            // Tablet sizing
            Display display = this.getWindowManager().getDefaultDisplay();
            Point screenSize = new Point();
            display.getSize(screenSize);
            double width = screenSize.x;
            double height = screenSize.y;
            double hParam = width/12;
            // At 1536x2048 the icons are 150x150 and the header top margin is 120. The first row's
            // top margin is 100 and later rows are 75 apart. The text left margin is 64 and row
            // side margins are 128. The button has side margins of 256, a bottom margin of 131 and
            // a height of 178.
            firstImage.getLayoutParams().height = (int) (height/2048*150);
            secondImage.getLayoutParams().height = (int) (height/2048*150);
            thirdImage.getLayoutParams().height = (int) (height/2048*150);
            fourthImage.getLayoutParams().height = (int) (height/2048*150);
            fifthImage.getLayoutParams().height = (int) (height/2048*150);
            sixthImage.getLayoutParams().height = (int) (height/2048*150);
            firstImage.getLayoutParams().width = (int) (height/2048*150);
            secondImage.getLayoutParams().width = (int) (height/2048*150);
            thirdImage.getLayoutParams().width = (int) (height/2048*150);
            fourthImage.getLayoutParams().width = (int) (height/2048*150);
            fifthImage.getLayoutParams().width = (int) (height/2048*150);
            sixthImage.getLayoutParams().width = (int) (height/2048*150);
            double spaceParam = height/2048*75;
            double spaceBig = height/2048*131;
            LayoutUtils.setMargins(firstTV,(int)(hParam/2),0,0,0);
            LayoutUtils.setMargins(secondTV,(int)(hParam/2),0,0,0);
            LayoutUtils.setMargins(thirdTV,(int)(hParam/2),0,0,0);
            LayoutUtils.setMargins(fourthTV,(int)(hParam/2),0,0,0);
            LayoutUtils.setMargins(fifthTV,(int)(hParam/2),0,0,0);
            LayoutUtils.setMargins(sixthTV,(int)(hParam/2),0,0,0);
            LayoutUtils.setMargins(headerTV,(int)(hParam),(int)(height/2048*120),(int)(hParam),0);
            LayoutUtils.setMargins(firstLayer,(int)(hParam),(int)(height/2048*100),(int)(hParam),0);
            LayoutUtils.setMargins(secondLayer,(int)(hParam),(int)spaceParam,(int)(hParam),0);
            LayoutUtils.setMargins(thirdLayer,(int)(hParam),(int)spaceParam,(int)(hParam),0);
            LayoutUtils.setMargins(fourthLayer,(int)(hParam),(int)spaceParam,(int)(hParam),0);
            LayoutUtils.setMargins(fifthLayer,(int)(hParam),(int)spaceParam,(int)(hParam),0);
            LayoutUtils.setMargins(sixthLayer,(int)(hParam),(int)spaceParam,(int)(hParam),0);
            LayoutUtils.setMargins(launchButton,(int)(2*hParam),0,(int)(2*hParam),(int)spaceBig);
            launchButton.getLayoutParams().height = (int) (hParam*1.392);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_second);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle visitBundle = new Bundle();
        visitBundle.putString("noparam" , " ");
        firebaseAnalytics.logEvent("IKNOWPAGE_VISITED", visitBundle);
        Answers.getInstance().logCustom(new CustomEvent("Visit IKnow Page"));
        // Must follow initViews, because adjustLayoutSizes writes into the layout params of the
        // views that initViews assigns.
        initViews();
        adjustLayoutSizes();
    }

    private void initViews(){
        headerTV = (TextView)findViewById(R.id.onboardingsecondheader);
        firstTV = (TextView)findViewById(R.id.firstTV);
        secondTV = (TextView)findViewById(R.id.secondTV);
        thirdTV = (TextView)findViewById(R.id.thirdTV);
        fourthTV = (TextView)findViewById(R.id.fourthTV);
        fifthTV = (TextView)findViewById(R.id.fifthTV);
        sixthTV = (TextView)findViewById(R.id.sixthTV);
        firstLayer = (LinearLayout)findViewById(R.id.onboardingsecondpagefirstlayer);
        secondLayer = (LinearLayout)findViewById(R.id.onboardingsecondpagesecondlayer);
        thirdLayer = (LinearLayout)findViewById(R.id.onboardingsecondpagethirdlayer);
        fourthLayer = (LinearLayout)findViewById(R.id.onboardingsecondpagefourthlayer);
        fifthLayer = (LinearLayout)findViewById(R.id.onboardingsecondpagefifthlayer);
        sixthLayer = (LinearLayout)findViewById(R.id.onboardingsecondpagesixthlayer);
        firstImage = (ImageView)findViewById(R.id.firstImage);
        secondImage = (ImageView)findViewById(R.id.secondimage);
        thirdImage = (ImageView)findViewById(R.id.thirdImage);
        fourthImage = (ImageView)findViewById(R.id.fourthImage);
        fifthImage = (ImageView)findViewById(R.id.fifthImage);
        sixthImage = (ImageView)findViewById(R.id.sixthImage);
        launchButton = (Button)findViewById(R.id.launchButton);
        launchButton.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves this screen for UnityPlayerActivity, the same as the launch button, instead of
        // returning to the onboarding pages.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, UnityPlayerActivity.class);
            startActivity(intent);
            finish();
        }
        // The key event still goes on to the default handling after UnityPlayerActivity is
        // started; keys other than back go straight there.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Only launchButton has this listener. Its click is logged to both Firebase Analytics and
        // Answers before the next activity starts and this one finishes.
        switch (v.getId()){
            case R.id.launchButton:
                Bundle bundle = new Bundle();
                bundle.putString("noparam" , " ");
                firebaseAnalytics.logEvent("IKNOWPAGE_STARTBUTTON_CLICK", bundle);
                Answers.getInstance().logCustom(new CustomEvent("Click Start Game Button Via I Know Page"));
                Intent intent = new Intent(this, UnityPlayerActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
}
