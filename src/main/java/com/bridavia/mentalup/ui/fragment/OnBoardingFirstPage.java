package com.bridavia.mentalup.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.bridavia.mentalup.R;
import com.bridavia.mentalup.listener.OnBoardingHost;
import com.bridavia.mentalup.listener.OnBoardingPage;
import com.bridavia.mentalup.model.UserProfile;

/**
 * Onboarding page 1: the child's name, birth date and gender.
 */
public class OnBoardingFirstPage extends Fragment implements OnBoardingPage {

    private EditText nameField, birthDateField;
    private RadioGroup genderGroup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboarding_first, container, false);
        nameField = (EditText) view.findViewById(R.id.onBoardingNameED);
        birthDateField = (EditText) view.findViewById(R.id.onBoardingBirthDateED);
        genderGroup = (RadioGroup) view.findViewById(R.id.genderGroup);
        return view;
    }

    @Override
    public void onContinue() {
        UserProfile profile = ((OnBoardingHost) getActivity()).getUserProfile();
        profile.setName(nameField.getText().toString());
        profile.setBirthDate(birthDateField.getText().toString());
        // The gender buttons carry "girl" / "boy" as tag; nothing picked gives "".
        View gender = genderGroup.findViewById(genderGroup.getCheckedRadioButtonId());
        profile.setGender(gender == null ? "" : (String) gender.getTag());
    }

    // The pager hides this page when it is left by a tab or a swipe too: its inputs are kept then
    // as well (the pager also calls this before the page's views exist).
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser && nameField != null) {
            onContinue();
        }
    }
}
