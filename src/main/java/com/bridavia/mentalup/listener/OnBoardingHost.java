package com.bridavia.mentalup.listener;

import com.bridavia.mentalup.model.UserProfile;

/**
 * The activity holding the onboarding pages: the profile they fill and the submit of it.
 */
public interface OnBoardingHost {

    UserProfile getUserProfile();

    void submitUserInfo();
}
