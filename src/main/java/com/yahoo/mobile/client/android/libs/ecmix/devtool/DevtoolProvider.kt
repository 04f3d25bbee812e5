/*
 * Opens developer-tool screens and builds developer-tool fragments and test data. It names every
 * target class only as a string under PACKAGE_NAME, so none of them is referenced at compile time.
 * Activities are launched with explicit Intents that pair the caller's own package with one of
 * those class names, and fragments and maintenance data are created through reflection. When a
 * target cannot be reached, the launchers print the error, the fragment factories return null, and
 * getTestMaintenance throws. The engineer-mode shortcut reuses createIntentForEngineerModeActivity
 * and is not built in release builds.
 */
package com.yahoo.mobile.client.android.libs.ecmix.devtool

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.annotation.StyleRes
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperMaintenance
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * It provides features for devtool in ECSuper-base.
 */
object DevtoolProvider {

    /**
     * To tell DesignToolsActivity which theme shall be applied.
     */
    const val EXTRA_THEME_ID = "themeId"

    /**
     * Used only as a class-name prefix; the package half of each ComponentName comes from
     * context.packageName instead.
     */
    private const val PACKAGE_NAME = "com.yahoo.mobile.client.android.libs.ecmix.devtool"

    /**
     * Shortcut id of engineer mode.
     */
    private const val SHORTCUT_ID_ENGINEER_MODE = "engineer_mode"

    fun startShoppingDesignToolActivity(context: Context, @StyleRes themeId: Int) {
        val intent = Intent().apply {
            component = ComponentName(
                context.packageName,
                "$PACKAGE_NAME.shopping.designtools.home.DesignToolsActivity"
            )
            // The design-tools screen reads this extra under EXTRA_THEME_ID to pick its style.
            putExtra(EXTRA_THEME_ID, themeId)
        }
        // runCatching catches any Throwable, such as ActivityNotFoundException or
        // SecurityException, and the failure is only printed, so the caller gets no signal that
        // nothing opened.
        runCatching { context.startActivity(intent) }.onFailure { it.printStackTrace() }
    }

    fun startShoppingEngineerModePreferenceActivity(context: Context) {
        val intent = Intent().apply {
            component = ComponentName(
                context.packageName,
                "$PACKAGE_NAME.shopping.engineermode.EngineerModePreferenceActivity"
            )
        }
        runCatching { context.startActivity(intent) }.onFailure { it.printStackTrace() }
    }

    fun startStoreEngineerModePreferenceActivity(context: Context, @StyleRes themeId: Int) {
        val intent = Intent().apply {
            component = ComponentName(
                context.packageName,
                "$PACKAGE_NAME.store.StoEngineerModePreferenceActivity"
            )
            putExtra(EXTRA_THEME_ID, themeId)
        }
        // Unlike the two launchers above, only ActivityNotFoundException is caught here, so any
        // other exception reaches the caller.
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    fun createStoreDeveloperSettingFragment(): Fragment? {
        return runCatching {
            val clss =
                Class.forName("$PACKAGE_NAME.store.StoDevSettingFragment")
            // Needs a public no-argument constructor; a missing class, a missing constructor or a
            // failed cast to Fragment all end as null through getOrNull.
            clss.getDeclaredConstructor().newInstance() as Fragment
        }.getOrNull()
    }

    fun createAuctionDeveloperSettingFragment(): Fragment? {
        return runCatching {
            val clss =
                Class.forName("$PACKAGE_NAME.auction.DevelopersSettingFragment")
            clss.getDeclaredConstructor().newInstance() as Fragment
        }.getOrNull()
    }

    fun createTextOcrFragment(): Fragment? {
        return runCatching {
            val clss =
                Class.forName("$PACKAGE_NAME.auction.TextOcrFragment")
            clss.getDeclaredConstructor().newInstance() as Fragment
        }.getOrNull()
    }

    fun getTestMaintenance(property: ECSuperProperty): ECSuperMaintenance {
        val callResult = runCatching {
            val clss =
                Class.forName("$PACKAGE_NAME.maintenance.MaintenanceContentProvider")
            val method = clss.getDeclaredMethod(
                "getTestMaintenance",
                ECSuperProperty::class.java
            )
            // objectInstance gives the singleton receiver when the looked-up class is declared as
            // a Kotlin object.
            method.invoke(clss.kotlin.objectInstance, property) as ECSuperMaintenance
        }
        // Any lookup, invocation or cast failure becomes an IllegalStateException with this
        // message instead of a null result.
        return callResult.getOrNull() ?: error("Can't get test maintenance data")
    }

    /**
     * @return Pre-configured engineer mode shortcut, or null if it's a release build.
     */
    fun createEngineerModeShortcutOrNull(context: Context): ShortcutInfoCompat? {
        // Checked before any builder work, so release builds get null and never touch the string
        // or icon resources.
        if (ECSuperEnvironment.buildType.isRelease()) return null
        // Uses SHORTCUT_ID_ENGINEER_MODE as the id and the same string resource for the short and
        // long labels.
        return ShortcutInfoCompat.Builder(context, SHORTCUT_ID_ENGINEER_MODE)
            .setShortLabel(string(R.string.ecsuper_engineer_mode))
            .setLongLabel(string(R.string.ecsuper_engineer_mode))
            .setIcon(IconCompat.createWithResource(context, R.drawable.ecsuper_ic_maintenance))
            .setIntent(createIntentForEngineerModeActivity(context))
            .build()
    }

    fun createIntentForEngineerModeActivity(context: Context): Intent {
        return Intent().apply {
            // A shortcut intent needs an action, so ACTION_VIEW is set along with the explicit
            // component.
            action = Intent.ACTION_VIEW
            setComponent(
                ComponentName(context.packageName, "$PACKAGE_NAME.EngineerModeActivity")
            )
        }
    }
}
