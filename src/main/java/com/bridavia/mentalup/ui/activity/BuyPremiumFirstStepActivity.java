package com.bridavia.mentalup.ui.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridavia.mentalup.R;
import com.bridavia.mentalup.UnityPlayerActivity;
import com.bridavia.mentalup.util.AppConstants;
import com.bridavia.mentalup.util.LayoutUtils;
import com.bridavia.mentalup.util.UserSession;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Pre-purchase info screen with five image/text rows and a buy button. Back goes to
 * UnityPlayerActivity, and buy goes to the second purchase step.
 */
public class BuyPremiumFirstStepActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * HeaderLayout of the Screen
	 */
	private RelativeLayout headerLayout;

	/**
	 * Header Logo Image View
	 */
	private ImageView headerLogo;

	/**
	 * BackButton of the Header
	 */
	private Button backButton;

	/**
	 * Header Title Text View
	 */
	private TextView headerTitle;

	/**
	 * First Layer of the main layout
	 */
	private LinearLayout firstLayer;

	/**
	 * Image View of the first layer
	 */
	private ImageView firstImage;

	/**
	 * Text View of the first layer
	 */
	private TextView firstText;

	/**
	 * Second layer of the main layout
	 */
	private LinearLayout secondLayer;

	/**
	 * Image View of the second Layer
	 */
	private ImageView secondImage;

	/**
	 * Text View of the second Layer
	 */
	private TextView secondText;

	/**
	 * 3rd layer of the main layout
	 */
	private LinearLayout thirdLayer;

	/**
	 * Image view for the 3rd layer
	 */
	private ImageView thirdImage;

	/**
	 * Text view for the 3rd layer
	 */
	private TextView thirdText;

	/**
	 * 4th layer
	 */
	private LinearLayout fourthLayer;

	/**
	 * Image view for the 4th layer
	 */
	private ImageView fourthImage;

	/**
	 * Text view for the 4th layer
	 */
	private TextView fourthText;

	/**
	 * 5th layer
	 */
	private LinearLayout fifthLayer;

	/**
	 * Image view of the 5th layer
	 */
	private ImageView fifthImage;

	/**
	 * Text View of the 5th layer
	 */
	private TextView fifthText;

	/**
	 * Buy Button to handle buying a package
	 */
	private Button buyButton;

	/**
	 * Set in onCreate before any click listener is attached, so onClick can rely on it being
	 * non-null.
	 */
	private FirebaseAnalytics analytics;

	/** PageType: Sales Page **/
    int pageType = AppConstants.SALES_PAGE;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.headerBackButtonBeforeSale:
			// Both branches open UnityPlayerActivity and finish this screen. Low memory only adds a
			// System.gc() request first.
			ActivityManager.MemoryInfo mi = getMemoryInfo();
			boolean lowMemory = mi.lowMemory;
			if(lowMemory == false){
				Intent intent = new Intent(this, UnityPlayerActivity.class);
				startActivity(intent);
				finish();
			}else{
				System.gc();
				Intent intent = new Intent(this, UnityPlayerActivity.class);
				startActivity(intent);
				finish();
			}
			break;

		case R.id.launchButtonBeforeSale:
			Bundle buyButtonBundle = new Bundle();
			// The event carries a single placeholder parameter whose value is one space.
			buyButtonBundle.putString("noparam", " ");
			analytics.logEvent("BUYINGINFOPAGE_BUTTON_CLICK", buyButtonBundle);
			Answers.getInstance().logCustom(
					new CustomEvent("Click Buy Button Via Pre Packet Selection Page"));
			Intent intent = new Intent(BuyPremiumFirstStepActivity.this,
					BuyPremiumSecondStepActivity.class);
			startActivity(intent);
			// Finishing keeps this screen off the back stack beneath the second step.
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_premium_first_step);
		// adjustLayoutSizes derives every size from the display's width and height, so those sizes
		// assume this portrait lock.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Regular typeface for the texts
		Typeface tfHeader = Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans-Regular.ttf");

		// Semibold typeface for the header title and the buy button
		Typeface tfSecondHeader = Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans-Semibold.ttf");

		// Light typeface, loaded but not applied
		Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans-Light.ttf");

		// Analytics
		analytics = FirebaseAnalytics.getInstance(this);
		// Logged on every onCreate, so activity recreation logs another visit.
		Bundle visitedBuyPageBundle = new Bundle();
		visitedBuyPageBundle.putString("noparam", " ");
		analytics.logEvent("BUYINGINFOPAGE_VISITED",visitedBuyPageBundle);
		Answers.getInstance().logCustom(
				new CustomEvent("Visit Pre Packet Selection Page"));

		// Initialize HeaderLayout and assign a Click listener to it
		headerLayout = (RelativeLayout) findViewById(R.id.headerLayoutBeforeSale);
		headerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent webViewActivity = new Intent(
						BuyPremiumFirstStepActivity.this, UnityPlayerActivity.class);
				// Unlike the back button, this does not finish, so this screen stays beneath
				// UnityPlayerActivity. Request code is 0.
				startActivityForResult(webViewActivity, 0);
			}
		});
		headerLayout.setBackgroundColor(Color.parseColor("#eeecea"));

		// Initialize the HeaderLogo
		headerLogo = (ImageView) findViewById(R.id.headerLogoBeforeSale);

		// Initialize Back Button
		backButton = (Button) findViewById(R.id.headerBackButtonBeforeSale);
		backButton.setOnClickListener(this);

		headerTitle = (TextView) findViewById(R.id.BeforeSaleHeaderTV);
		headerTitle.setTypeface(tfSecondHeader);

		// Initialize first Layer
		firstLayer = (LinearLayout) findViewById(R.id.BeforeSalefirstlayer);
		firstImage = (ImageView) findViewById(R.id.firstImageBeforeSale);
		firstText = (TextView) findViewById(R.id.firstTVBeforeSale);
		firstText.setTypeface(tfHeader);

		// Initialize Second Layer
		secondLayer = (LinearLayout) findViewById(R.id.BeforeSalesecondlayer);
		secondImage = (ImageView) findViewById(R.id.secondimageBeforeSale);
		secondText = (TextView) findViewById(R.id.secondTVBeforeSale);
		secondText.setTypeface(tfHeader);

		// initialize third layer
		thirdLayer = (LinearLayout) findViewById(R.id.BeforeSalethirdlayer);
		thirdImage = (ImageView) findViewById(R.id.thirdImageBeforeSale);
		thirdText = (TextView) findViewById(R.id.thirdTVBeforeSale);
		thirdText.setTypeface(tfHeader);

		// Initialize fourth layer
		fourthLayer = (LinearLayout) findViewById(R.id.BeforeSalefourthlayer);
		fourthImage = (ImageView) findViewById(R.id.fourthImageBeforeSale);
		fourthText = (TextView) findViewById(R.id.fourthTVBeforeSale);
		fourthText.setTypeface(tfHeader);

		// Initialize the fifth layer
		fifthLayer = (LinearLayout) findViewById(R.id.BeforeSalefifthlayer);
		fifthImage = (ImageView) findViewById(R.id.fifthImageBeforeSale);
		fifthText = (TextView) findViewById(R.id.fifthTVBeforeSale);
		fifthText.setTypeface(tfHeader);

		buyButton = (Button) findViewById(R.id.launchButtonBeforeSale);
		buyButton.setTypeface(tfSecondHeader);
		buyButton.setOnClickListener(this);

		// Must run after all findViewById calls above, since it writes layout params and margins
		// on those views.
		adjustLayoutSizes();

	}

	/**
	 * Returns the current memory info of the device
	 * 
	 * @return - MemoryInfo containing the result
	 */
	private ActivityManager.MemoryInfo getMemoryInfo() {
		ActivityManager activityManager = (ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		return memoryInfo;
	}

	/**
	 * Adjust the layout size according to the ratio
	 */
	private void adjustLayoutSizes() {

		UserSession sp = UserSession.getInstance(getApplicationContext());
		// The tablet flag is read from UserSession rather than measured here, and it picks which
		// set of ratios applies.
		boolean isTablet = sp.isTablet();

		if (!isTablet) {
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			double width = size.x;
			double height = size.y;

			// Phone sizes derive from width / 12 and are truncated by the (int) casts. With width
			// 720: headerheight 60 and logo 132x81. Margins come to 20 above and below the logo,
			// back button 42x42, images 90x90, text margins 30, buy button height 114.
			double headerheight = width / 12.0;
			double logoWidth = 2.2 * headerheight;

			// Set Header Logo
			headerLogo.getLayoutParams().width = (int) logoWidth;
			headerLogo.getLayoutParams().height = (int) (logoWidth / 1.62);

			LayoutUtils.setMargins(headerLogo, 0, (int) (headerheight / 3.0), 0,
					(int) (headerheight / 3.0));

			// Set Back Button
			backButton.getLayoutParams().width = (int) (headerheight * 0.7);
			backButton.getLayoutParams().height = (int) (headerheight * 0.7);

			LayoutUtils.setMargins(backButton, (int) (headerheight / 2.0),0,0,0);

			// Set ImageViews
			firstImage.getLayoutParams().height = (int) (headerheight * 1.5);
			secondImage.getLayoutParams().height = (int) (headerheight * 1.5);
			thirdImage.getLayoutParams().height = (int) (headerheight * 1.5);
			fourthImage.getLayoutParams().height = (int) (headerheight * 1.5);
			fifthImage.getLayoutParams().height = (int) (headerheight * 1.5);

			firstImage.getLayoutParams().width = (int) (headerheight * 1.5);
			secondImage.getLayoutParams().width = (int) (headerheight * 1.5);
			thirdImage.getLayoutParams().width = (int) (headerheight * 1.5);
			fourthImage.getLayoutParams().width = (int) (headerheight * 1.5);
			fifthImage.getLayoutParams().width = (int) (headerheight * 1.5);

			// Vertical gaps scale the screen height against a 1336 reference. With height 1280: 35
			// gives 33 and 53 gives 50, while the title's 80 gives 76 and the first layer's 66
			// gives 63.
			double thirdHeaderMargin = height / 1336D * 35D;
			double fourthHeaderMargin = height / 1336D * 53D;

			double headerMargin = (headerheight / 2D);


			// Every row text sits half a header height from its image.
			LayoutUtils.setMargins(firstText, (int) headerMargin, 0, 0, 0);
			LayoutUtils.setMargins(secondText, (int) headerMargin, 0, 0, 0);
			LayoutUtils.setMargins(thirdText, (int) headerMargin, 0, 0, 0);
			LayoutUtils.setMargins(fourthText, (int) headerMargin, 0, 0, 0);
			LayoutUtils.setMargins(fifthText, (int) headerMargin, 0, 0, 0);

			LayoutUtils.setMargins(headerTitle, (int) headerheight,
					(int) (height / 1336D * 80D), (int) headerheight, 0);

			LayoutUtils.setMargins(firstLayer, (int) headerheight,
					(int) (height / 1336D * 66D), (int) headerheight, 0);

			// Layers two to five share the same top gap. fourthHeaderMargin is used only as the
			// buy button's bottom margin.
			LayoutUtils.setMargins(secondLayer, (int) headerheight,
					(int) thirdHeaderMargin, (int) headerheight, 0);

			LayoutUtils.setMargins(thirdLayer, (int) headerheight,
					(int) thirdHeaderMargin, (int) headerheight, 0);

			LayoutUtils.setMargins(fourthLayer, (int) headerheight,
					(int) thirdHeaderMargin, (int) headerheight, 0);

			LayoutUtils.setMargins(fifthLayer, (int) headerheight,
					(int) thirdHeaderMargin, (int) headerheight, 0);

			LayoutUtils.setMargins(buyButton, (int) headerheight, 0,
					(int) headerheight, (int) fourthHeaderMargin);

			buyButton.getLayoutParams().height = (int) (headerheight * 1.9);

		} else {
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			double width = size.x;
			double height = size.y;

			// Tablet sizes use the same width / 12 base with smaller multipliers. With width 1536:
			// headerheight 128, logo 256x158, back button 64x64, images 192x192. The buy button
			// gets height 178 and side margins of 256.
			double headerheight = width / 12.0;
			double logoWidth = 2.0 * headerheight;

			// Set Header Logo
			headerLogo.getLayoutParams().width = (int) logoWidth;
			headerLogo.getLayoutParams().height = (int) (logoWidth / 1.62);

			LayoutUtils.setMargins(headerLogo, 0, (int) (headerheight / 3.0), 0,
					(int) (headerheight / 3.0));

			// Set Back Button
			backButton.getLayoutParams().width = (int) (headerheight * 0.5);
			backButton.getLayoutParams().height = (int) (headerheight * 0.5);

			LayoutUtils.setMargins(backButton, (int) (headerheight / 2.0),0,0,0);

			// Set ImageViews
			firstImage.getLayoutParams().height = (int) (headerheight * 1.5);
			secondImage.getLayoutParams().height = (int) (headerheight * 1.5);
			thirdImage.getLayoutParams().height = (int) (headerheight * 1.5);
			fourthImage.getLayoutParams().height = (int) (headerheight * 1.5);
			fifthImage.getLayoutParams().height = (int) (headerheight * 1.5);

			firstImage.getLayoutParams().width = (int) (headerheight * 1.5);
			secondImage.getLayoutParams().width = (int) (headerheight * 1.5);
			thirdImage.getLayoutParams().width = (int) (headerheight * 1.5);
			fourthImage.getLayoutParams().width = (int) (headerheight * 1.5);
			fifthImage.getLayoutParams().width = (int) (headerheight * 1.5);

			// Tablet gaps use a 2048 reference, so at height 2048 they stay 75 and 131 pixels
			// exactly.
			double thirdHeaderMargin = height / 2048D * 75D;
			double fourthHeaderMargin = height / 2048D * 131D;

			double headerMargin = (headerheight / 2D);


			LayoutUtils.setMargins(firstText, (int) headerMargin, 0, 0, 0);
			LayoutUtils.setMargins(secondText, (int) headerMargin, 0, 0, 0);
			LayoutUtils.setMargins(thirdText, (int) headerMargin, 0, 0, 0);
			LayoutUtils.setMargins(fourthText, (int) headerMargin, 0, 0, 0);
			LayoutUtils.setMargins(fifthText, (int) headerMargin, 0, 0, 0);

			LayoutUtils.setMargins(headerTitle, (int) headerheight,
					(int) (height / 2048D * 120D), (int) headerheight, 0);

			LayoutUtils.setMargins(firstLayer, (int) headerheight,
					(int) (height / 2048D * 100D), (int) headerheight, 0);

			LayoutUtils.setMargins(secondLayer, (int) headerheight,
					(int) thirdHeaderMargin, (int) headerheight, 0);

			LayoutUtils.setMargins(thirdLayer, (int) headerheight,
					(int) thirdHeaderMargin, (int) headerheight, 0);

			LayoutUtils.setMargins(fourthLayer, (int) headerheight,
					(int) thirdHeaderMargin, (int) headerheight, 0);

			LayoutUtils.setMargins(fifthLayer, (int) headerheight,
					(int) thirdHeaderMargin, (int) headerheight, 0);

			LayoutUtils.setMargins(buyButton, (int) (headerheight * 2), 0,
					(int) (headerheight * 2), (int) fourthHeaderMargin);

			buyButton.getLayoutParams().height = (int) (headerheight * 1.392);

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens UnityPlayerActivity and finishes this screen. super is still called for every
		// key, so default handling runs afterwards too.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent homeIntent = new Intent(BuyPremiumFirstStepActivity.this,
					UnityPlayerActivity.class);
			startActivity(homeIntent);
			finish();
		}
		return super.onKeyDown(keyCode, event);

	}
}
