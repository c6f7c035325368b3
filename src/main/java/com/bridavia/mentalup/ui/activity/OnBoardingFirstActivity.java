/*
 * Runs a two-page onboarding pager around one shared UserProfile, then sends that profile to the
 * server. setupViewPager wires the pager, the page-indicator strokes and a connectivity listener.
 * onClick passes each continue tap to the current page, found through getCurrentPage, and moves
 * forward from page 0. submitUserInfo builds a JSON body from the profile and posts it, calling
 * itself again while retries remain; a SUCCESS status opens OnBoardingSecondActivity and finishes
 * this one. onCreate must run initViews before setupViewPager, because setupViewPager uses the
 * views that initViews assigns.
 */
package com.bridavia.mentalup.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bridavia.mentalup.R;
import com.bridavia.mentalup.network.ApiCallback;
import com.bridavia.mentalup.network.ApiClient;
import com.bridavia.mentalup.listener.OnBoardingHost;
import com.bridavia.mentalup.listener.OnBoardingPage;
import com.bridavia.mentalup.model.UserProfile;
import com.bridavia.mentalup.ui.adapter.OnBoardingPagerAdapter;
import com.bridavia.mentalup.util.AppConstants;
import com.bridavia.mentalup.util.ConnectivityMonitor;
import com.bridavia.mentalup.util.DialogUtils;
import com.bridavia.mentalup.util.ErrorHandler;
import com.bridavia.mentalup.util.JsonUtils;
import com.bridavia.mentalup.util.LayoutUtils;
import com.bridavia.mentalup.util.NetworkStateReceiver;
import com.bridavia.mentalup.util.UserSession;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

public class OnBoardingFirstActivity extends BaseActivity implements View.OnClickListener, OnBoardingHost{

    private ViewPager viewPager;
    private View firstStrokeView,secondStrokeView;
    private Button continueButton;
    private LinearLayout firstTabLayout,secondTabLayout,onBoardingLayout;
    private TextView onBoardingNumberTV1,onBoardingNumberTV2,onBoardingTextTV1,onBoardingTextTV2;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * The single profile for the whole activity. getUserProfile returns this same object, so any
     * change made through it is what submitUserInfo later reads and sends.
     */
    private UserProfile userProfile = new UserProfile();
    /**
     * Attempts still allowed for submitUserInfo, lowered by one on each retry. At 1 the current
     * attempt is the last one; at 0, which success sets, submitUserInfo does nothing.
     */
    int retryCount = AppConstants.MAX_RETRIES;

    /**
     * Must run after setContentView, since it looks up views in activity_onboarding_first. It
     * sizes the layout last because adjustLayoutSizes writes into the layout params of the views
     * found here.
     */
    private void initViews(){
        viewPager = (ViewPager) findViewById(R.id.onBoardingPager);
        firstStrokeView = findViewById(R.id.firstStrokeView);
        secondStrokeView = findViewById(R.id.secondStrokeView);
        firstTabLayout = (LinearLayout)findViewById(R.id.firstTabLayout);
        secondTabLayout = (LinearLayout)findViewById(R.id.secondTabLayout);
        onBoardingNumberTV1 = (TextView)findViewById(R.id.onBoardingnumberTV1);
        onBoardingNumberTV2 = (TextView)findViewById(R.id.onBoardingnumberTV2);
        onBoardingTextTV1 = (TextView)findViewById(R.id.onBoardingTextTV1);
        onBoardingTextTV2 = (TextView)findViewById(R.id.onBoardingTextTV2);
        onBoardingLayout = (LinearLayout)findViewById(R.id.onBoardingLayout);
        continueButton = (Button) findViewById(R.id.continueLaunchButton);
        continueButton.setOnClickListener(this);
        firstTabLayout.setOnClickListener(this);
        secondTabLayout.setOnClickListener(this);
        adjustLayoutSizes();
    }

    private void setupViewPager(){
        OnBoardingPagerAdapter adapter = new OnBoardingPagerAdapter(getSupportFragmentManager()) ;
        // Keeps the indicator in step with the page: page 0 shows the first stroke and page 1 the
        // second, and any other position leaves them as they are. The button text is the same
        // string on both pages.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if ( position == 0){
                    firstStrokeView.setVisibility(View.VISIBLE);
                    secondStrokeView.setVisibility(View.GONE);
                    continueButton.setText(getString(R.string.onboarding1_button_text));
                }else if (position == 1){
                    firstStrokeView.setVisibility(View.GONE);
                    secondStrokeView.setVisibility(View.VISIBLE);
                    continueButton.setText(getString(R.string.onboarding1_button_text));
                }
            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }
        });
        // Hides the continue button whenever the connection drops and shows it again when it
        // returns; the tabs stay usable either way.
        ConnectivityMonitor.registerListener(this, new ConnectivityMonitor.ConnectionListener() {
            @Override
            public void onConnectionChanged(boolean isConnected) {
                updateContinueButton(isConnected);
            }
        });
        viewPager.setAdapter(adapter);
        // The offscreen limit comes from adapter.getCount().
        viewPager.setOffscreenPageLimit(adapter.getCount());
        // Sets the page-0 state directly, since the selection listener is called only when the
        // page changes.
        firstStrokeView.setVisibility(View.VISIBLE);
        secondStrokeView.setVisibility(View.GONE);
        continueButton.setText(getString(R.string.onboarding1_button_text));
    }

    /**
     * Asks the adapter for the item at the current position and casts it to OnBoardingPage. If the
     * item is not an OnBoardingPage, the ClassCastException is caught and null is returned.
     */
    private OnBoardingPage getCurrentPage(){
        OnBoardingPage page = null;
        try {
            page = (OnBoardingPage)viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
        } catch (ClassCastException e) {}
        return page;
    }

    /**
     * Every size comes from hParam, one twelfth of the screen width. On a 720x1334 phone, hParam
     * is 60: the number circles are 60x60, the top margin of onBoardingLayout is 30, the text and
     * stroke top margins are 15, and the continue button is 114 high with side margins of 60.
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
            LayoutUtils.setMargins(onBoardingLayout,0,(int)(hParam/2),0,0);
            onBoardingNumberTV1.getLayoutParams().height = (int) hParam;
            onBoardingNumberTV1.getLayoutParams().width = (int) hParam;
            onBoardingNumberTV2.getLayoutParams().height = (int) hParam;
            onBoardingNumberTV2.getLayoutParams().width = (int) hParam;
            LayoutUtils.setMargins(onBoardingTextTV1,0,(int)(hParam/4),0,0);
            LayoutUtils.setMargins(onBoardingTextTV2,0,(int)(hParam/4),0,0);
            LayoutUtils.setMargins(firstStrokeView,0,(int)(hParam/4),0,0);
            LayoutUtils.setMargins(secondStrokeView,0,(int)(hParam/4),0,0);
            // The bottom margin scales with screen height against a reference of 1334. On a
            // 1920-high screen it is 1920/1334*53 = 76.28, truncated to 76.
            LayoutUtils.setMargins(continueButton,(int) hParam,0,(int) hParam,(int)(height/1334*53));
            continueButton.getLayoutParams().height = (int) (hParam*1.9);
        }else{
            // Tablet sizing
            Display display = this.getWindowManager().getDefaultDisplay();
            Point screenSize = new Point();
            display.getSize(screenSize);
            double width = screenSize.x;
            double height = screenSize.y;
            double hParam = width/12;
            LayoutUtils.setMargins(onBoardingLayout,0,(int)(hParam/4),0,0);
            onBoardingNumberTV1.getLayoutParams().height = (int) (0.75*hParam);
            onBoardingNumberTV1.getLayoutParams().width = (int) (0.75*hParam);
            onBoardingNumberTV2.getLayoutParams().height = (int) (0.75*hParam);
            onBoardingNumberTV2.getLayoutParams().width = (int) (0.75*hParam);
            LayoutUtils.setMargins(onBoardingTextTV1,0,(int)(hParam/6),0,0);
            LayoutUtils.setMargins(onBoardingTextTV2,0,(int)(hParam/6),0,0);
            LayoutUtils.setMargins(firstStrokeView,0,(int)(hParam/6),0,0);
            LayoutUtils.setMargins(secondStrokeView,0,(int)(hParam/6),0,0);
            // At 1536x2048, hParam is 128. The circles are 96, the layout top margin is 32 and the
            // text margins are 21. The button gets side margins of 256, a bottom margin of 131
            // and, below, a height of 128*1.392 = 178.
            LayoutUtils.setMargins(continueButton,(int) (2*hParam),0,(int) (2*hParam),(int)(height/2048*131));
            continueButton.getLayoutParams().height = (int) (hParam*1.392);
        }
    }

    @Override
    public UserProfile getUserProfile(){
        return userProfile;
    }

    /**
     * GONE also takes the button out of the layout, so the surrounding views can use its space
     * until it is shown again.
     */
    public void updateContinueButton(boolean isConnected) {
        if (isConnected) {
            continueButton.setVisibility(View.VISIBLE);
        } else {
            continueButton.setVisibility(View.GONE);
        }
    }


    @Override
    public void submitUserInfo() {
        // Once retryCount is 0, which a successful submit sets, later calls send no request.
        if ( retryCount != 0 ) {
            JSONObject userData = new JSONObject();
            // Used as the version when the package lookup throws NameNotFoundException.
            String appVersion = AppConstants.DEFAULT_APP_VERSION;
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                appVersion = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            try {
                userData.put("appversion", appVersion);
                userData.put("username", UserSession.getInstance(getApplicationContext()).getUsername());
                userData.put("name", JsonUtils.encodeString(userProfile.getName()));
                userData.put("birthDate", userProfile.getBirthDate());
                userData.put("gender", userProfile.getGender());
                userData.put("readSkill", userProfile.getReadSkill());
                userData.put("mathSkill", userProfile.getMathSkill());
                userData.put("cat1", userProfile.getCat1());
                userData.put("cat2", userProfile.getCat2());
                userData.put("cat3", userProfile.getCat3());
                userData.put("cat4", userProfile.getCat4());
                userData.put("cat5", userProfile.getCat5());
            } catch (JSONException e) {
                e.printStackTrace();
                DialogUtils.showAlert(this, getString(R.string.localerrorcode6));
            }
            // A new progress dialog is created for every attempt, retries included, and the
            // onFinish of that same attempt dismisses it.
            final SweetAlertDialog progressDialog = DialogUtils.showProgressDialog(this,
                    getString(R.string.alert_onboarding_message), R.color.colorPrimary);
            ApiClient.post(this, "https://www.brainapp.example/MobileWebService/MobileService.svc/updateUserInfo", JsonUtils.toRequestEntity(userData), new ApiCallback() {
                @Override
                public void onFinish() {
                    super.onFinish();
                    if ( progressDialog != null && progressDialog.isShowing() ){
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    error.printStackTrace();
                    if (retryCount == 1) {
                        DialogUtils.showAlert(OnBoardingFirstActivity.this, getString(R.string.localerrorcode6));
                    } else {
                        try {
                            Thread.sleep(250);
                        } catch (InterruptedException ignored) {}
                        retryCount = retryCount - 1;
                        submitUserInfo();
                    }
                }

                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        Bundle bundle = new Bundle();
                        // A response missing the status or errorCode key throws JSONException and
                        // takes the retry path at the end.
                        if (result.getString("status").equals("SUCCESS")) {
                            retryCount = 0;
                            bundle.putString("OnBoardingResult","Success");
                            firebaseAnalytics.logEvent("ONBOARDINGPAGE_CONTBUTTON2_CLICK", bundle);
                            Intent intent = new Intent(OnBoardingFirstActivity.this, OnBoardingSecondActivity.class);
                            OnBoardingFirstActivity.this.startActivity(intent);
                            OnBoardingFirstActivity.this.finish();
                        } else {
                            String errorCode = result.getString("errorCode");
                            // Only codes whose text ends in 3, 4, 8, 9 or 10 are retried. Because
                            // endsWith compares only the tail, codes such as 13 or 110 are retried
                            // as well. Any other code goes straight to ErrorHandler.showError
                            // without a retry.
                            if ( errorCode.endsWith("3") || errorCode.endsWith("4")
                                    || errorCode.endsWith("8") || errorCode.endsWith("9")
                                    || errorCode.endsWith("10") ) {
                                if (retryCount == 1) {
                                    bundle.putString("OnBoardingResult","ServerError");
                                    firebaseAnalytics.logEvent("ONBOARDINGPAGE_CONTBUTTON2_CLICK", bundle);
                                    ErrorHandler.showError(OnBoardingFirstActivity.this, errorCode);
                                } else {
                                    try {
                                        Thread.sleep(250);
                                    } catch (InterruptedException ignored) {}
                                    retryCount = retryCount - 1;
                                    submitUserInfo();
                                }
                            } else {
                                bundle.putString("OnBoardingResult","ServerError");
                                firebaseAnalytics.logEvent("ONBOARDINGPAGE_CONTBUTTON2_CLICK", bundle);
                                ErrorHandler.showError(OnBoardingFirstActivity.this, errorCode);
                            }
                        }
                    } catch (JSONException e) {
                        if (retryCount == 1) {
                            DialogUtils.showAlert(OnBoardingFirstActivity.this, getString(R.string.localerrorcode6));
                        } else {
                            try {
                                Thread.sleep(250);
                            } catch (InterruptedException ignored) {}
                            retryCount = retryCount - 1;
                            submitUserInfo();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed(){
        // Steps back one page. On page 0 nothing happens, and because super.onBackPressed is not
        // called, the back key never closes this activity.
        int currentItem = viewPager.getCurrentItem();
        if ( currentItem > 0 ){
            viewPager.setCurrentItem(currentItem-1);
        }
    }

    @Override
    public void onClick(View v) {
        // On continue, the current page's onContinue always runs first; the pager then advances
        // only from page 0. A tap on a tab jumps straight to that tab's page.
        int currentItem = viewPager.getCurrentItem();
        switch (v.getId()){
            case R.id.continueLaunchButton:
                getCurrentPage().onContinue();
                if (currentItem < 1){
                    viewPager.setCurrentItem(currentItem+1);
                }
                break;
            case R.id.firstTabLayout:
                viewPager.setCurrentItem(0);
                break;
            case R.id.secondTabLayout:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_first);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must be assigned before any submit response arrives, since onSuccess logs events through
        // it.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle visitBundle = new Bundle();
        visitBundle.putString("noparam" , " ");
        firebaseAnalytics.logEvent("ONBOARDINGPAGE_VISITED", visitBundle);
        Answers.getInstance().logCustom(new CustomEvent("Visit Onboarding Page"));
        // setupViewPager reads viewPager, the strokes and continueButton, which stay null until
        // initViews assigns them.
        initViews();
        setupViewPager();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stops the NetworkStateReceiver service each time the activity starts, including when it
        // comes back from the background.
        stopService(new Intent(this, NetworkStateReceiver.class));
    }
}
