/*
 * Supplies the two onboarding page fragments to a pager: position 0 gives OnBoardingFirstPage, and
 * any other position gives OnBoardingSecondPage.
 */
package com.bridavia.mentalup.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bridavia.mentalup.ui.fragment.OnBoardingFirstPage;
import com.bridavia.mentalup.ui.fragment.OnBoardingSecondPage;

/**
 * The two onboarding pages: the child (name, birth date, gender), then skills and categories.
 */
public class OnBoardingPagerAdapter extends FragmentPagerAdapter {

    public OnBoardingPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        // getCount returns 2, so position 1 is the only other value the pager asks for, and it
        // yields the second page.
        if (position == 0) {
            return new OnBoardingFirstPage();
        }
        return new OnBoardingSecondPage();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
