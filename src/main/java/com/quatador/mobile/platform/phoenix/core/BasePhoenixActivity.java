/*
 * Base activity that applies the configured theme, or the default DayNight theme when none is set,
 * logs the resolved theme name and sets the secure flag on start in builds that are neither debug
 * nor internal.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BasePhoenixActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        int theme = ThemeManager.getThemeResId();
        if (theme == 0) {
            theme = R.style.Theme_Phoenix_DayNight_Default;
        }
        setTheme(theme);
        String resolvedTheme = UIUtils.AttributeUtils.resolveThemeAttribute(this, R.attr.phoenixTheme).string.toString();
        EventLogger.getInstance().logEvent(EventLogger.ThemeEvents.getThemeEventName(resolvedTheme), null);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        if (!GlobalUtils.BuildConfigWrapper.isDebugBuild(getApplicationContext()) && !GlobalUtils.BuildConfigWrapper.isInternalBuild(getApplicationContext())) {
            UIUtils.setSecureFlag(this);
        }
        super.onStart();
    }
}
