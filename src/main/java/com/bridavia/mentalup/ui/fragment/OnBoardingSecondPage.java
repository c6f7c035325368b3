/*
 * Copies the second onboarding step's choices into the UserProfile that the host activity holds,
 * then asks the host to send it. onCreateView looks up the two skill radio groups and the five
 * category checkboxes in the inflated layout. onContinue, reached through the OnBoardingPage
 * interface, reads those views, writes each value into the host's profile (which earlier steps
 * have already filled) and only then calls submitUserInfo. The fragment must sit in an activity
 * that implements OnBoardingHost, because getActivity is cast to it.
 */
package com.bridavia.mentalup.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.bridavia.mentalup.R;
import com.bridavia.mentalup.listener.OnBoardingHost;
import com.bridavia.mentalup.listener.OnBoardingPage;
import com.bridavia.mentalup.model.UserProfile;

/**
 * Onboarding page 2: reading and maths skill (1 to 3) and the five categories; continuing here
 * sends the whole profile.
 */
public class OnBoardingSecondPage extends Fragment implements OnBoardingPage {

    /**
     * These views are set only in onCreateView, so onContinue needs the fragment's view to have
     * been created first.
     */
    private RadioGroup readSkillGroup, mathSkillGroup;
    private CheckBox cat1, cat2, cat3, cat4, cat5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboarding_second, container, false);
        readSkillGroup = (RadioGroup) view.findViewById(R.id.readSkillGroup);
        mathSkillGroup = (RadioGroup) view.findViewById(R.id.mathSkillGroup);
        cat1 = (CheckBox) view.findViewById(R.id.cat1CB);
        cat2 = (CheckBox) view.findViewById(R.id.cat2CB);
        cat3 = (CheckBox) view.findViewById(R.id.cat3CB);
        cat4 = (CheckBox) view.findViewById(R.id.cat4CB);
        cat5 = (CheckBox) view.findViewById(R.id.cat5CB);
        return view;
    }

    // The checked button's tag is the skill, "1" to "3" (the middle one is checked at first).
    private static int skillOf(RadioGroup group) {
        // A button must be checked, and its tag must be a numeric string. The lookup runs inside
        // the group, so only that group's buttons can match. For example, a checked readSkill3
        // whose tag is "3" gives 3.
        return Integer.parseInt((String) group.findViewById(group.getCheckedRadioButtonId()).getTag());
    }

    @Override
    public void onContinue() {
        OnBoardingHost host = (OnBoardingHost) getActivity();
        UserProfile profile = host.getUserProfile();
        profile.setReadSkill(skillOf(readSkillGroup));
        profile.setMathSkill(skillOf(mathSkillGroup));
        profile.setCat1(cat1.isChecked());
        profile.setCat2(cat2.isChecked());
        profile.setCat3(cat3.isChecked());
        profile.setCat4(cat4.isChecked());
        profile.setCat5(cat5.isChecked());
        // This runs after every setter, so the request carries this page's skills and categories
        // together with the fields that earlier steps stored in the same profile.
        host.submitUserInfo();
    }
}
