/*
 * Applies the theme from ThemeManager before super.onCreate so the activity's views are built with
 * it; a theme id of 0 leaves the default theme in place.
 */
package com.yahoo.mobile.client.share.accountmanager.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.yahoo.mobile.client.share.account.ThemeManager;

public class BaseAccountActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        int themeId = ThemeManager.getThemeId();
        if (themeId != 0) {
            setTheme(themeId);
        }
        super.onCreate(savedInstanceState);
    }
}
