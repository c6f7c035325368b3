package com.bridavia.mentalup.ui.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of every screen: the support library's FragmentActivity, which gives the screens
 * getSupportFragmentManager() and lets EntryPage hand itself to enableAutoManage.
 */
public class BaseActivity extends FragmentActivity {
}
