/*
 * Holds the onboarding answers as plain mutable fields with one getter and one setter each;
 * nothing is checked or derived, so each value is exactly what the last setter call stored. The
 * onboarding pages write into one shared instance that they get from their host, and the host
 * reads it back when it submits. Fields that are never set keep their Java defaults: null strings,
 * zero skills and false categories.
 */
package com.bridavia.mentalup.model;

/**
 * What the onboarding pages collect and OnBoardingFirstActivity sends with updateUserInfo.
 */
public class UserProfile {
    /**
     * Set by the first page from the name field as typed, so it can be an empty string.
     */
    private String name;
    private String birthDate;
    /**
     * Set by the first page from the checked gender button's tag, or to an empty string when no
     * button is checked.
     */
    private String gender;
    private int readSkill;
    private int mathSkill;
    private boolean cat1;
    private boolean cat2;
    private boolean cat3;
    private boolean cat4;
    private boolean cat5;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getReadSkill() {
        return readSkill;
    }

    public void setReadSkill(int readSkill) {
        this.readSkill = readSkill;
    }

    public int getMathSkill() {
        return mathSkill;
    }

    public void setMathSkill(int mathSkill) {
        this.mathSkill = mathSkill;
    }

    public boolean getCat1() {
        return cat1;
    }

    public void setCat1(boolean cat1) {
        this.cat1 = cat1;
    }

    public boolean getCat2() {
        return cat2;
    }

    public void setCat2(boolean cat2) {
        this.cat2 = cat2;
    }

    public boolean getCat3() {
        return cat3;
    }

    public void setCat3(boolean cat3) {
        this.cat3 = cat3;
    }

    public boolean getCat4() {
        return cat4;
    }

    public void setCat4(boolean cat4) {
        this.cat4 = cat4;
    }

    public boolean getCat5() {
        return cat5;
    }

    public void setCat5(boolean cat5) {
        this.cat5 = cat5;
    }
}
