package com.bridavia.mentalup.listener;

/**
 * One onboarding page: the continue button asks it to write its inputs into the host's profile.
 */
public interface OnBoardingPage {

    void onContinue();
}
