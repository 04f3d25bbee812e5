/*
 * Drives the app from its auction start into Shopping and opens Shopping's settings through the
 * navigation drawer. It then sets the dark-mode preference to "On" through that preference's
 * dialog and checks three things: the stored option, the theme resource id and the night-mode
 * state of the settings activity. Last, it checks that a Shopping activity opened afterwards
 * resolves shpTextPrimary to white. openDrawerItem uses allViews to walk the view tree, finds the
 * toolbar's menu button, opens the drawer and fires one menu item. After each action the main
 * looper is drained so posted work has run before the next lookup or assertion.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.content.DialogInterface
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceFragmentCompat
import com.google.android.material.navigation.NavigationView
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingPreferenceActivity
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The dark-mode option picks the Shopping theme that activities are styled with. */
@RunWith(RobolectricTestRunner::class)
class ShpThemeManagerTest {

    @Test
    fun darkModeOptionSwitchesTheShoppingTheme() {
        val auction = AucProgram.start()
        val shopping = AucProgram.switchToShopping(auction)
        // This baseline value is asserted again on the settings screen, so both activities must
        // resolve the attribute the same way before anything changes.
        assertEquals(0xFF232A31.toInt(), shopping.getStyledAttrs().getColor(R.attr.shpTextPrimary))

        // The drawer's settings item starts Shopping's settings screen.
        openDrawerItem(shopping, R.id.nav_settings)
        // nextStartedActivity returns the intent Robolectric recorded for the drawer's
        // startActivity call. It is null if nothing was started, so the class-name assertion fails
        // instead of throwing.
        val started = shadowOf(shopping).nextStartedActivity
        assertEquals(ECShoppingPreferenceActivity::class.java.name, started?.component?.className)
        // Building from the recorded intent keeps whatever extras the drawer put on it. setup()
        // takes the activity through create, start and resume.
        val settings = Robolectric.buildActivity(ECShoppingPreferenceActivity::class.java, started).setup().get()
        // Drains fragment transactions posted during setup, so the preference fragment is in
        // content_frame before findFragmentById runs.
        shadowOf(Looper.getMainLooper()).idle()
        // The settings screen is styled with the Shopping theme too.
        assertEquals(0xFF232A31.toInt(), settings.getStyledAttrs().getColor(R.attr.shpTextPrimary))

        // The user scrolls to the dark-mode row, which shows the stored choice (none yet: the
        // system's), taps it, picks "On" and confirms.
        val fragment = settings.supportFragmentManager.findFragmentById(R.id.content_frame) as PreferenceFragmentCompat
        // The scroll only takes effect once the looper runs. Until the row is bound to a view, its
        // summary text cannot show up in shownTexts.
        fragment.scrollToPreference("pref_dark_mode")
        shadowOf(Looper.getMainLooper()).idle()
        // check throws with the collected texts as its message, so a failure records what the
        // screen showed instead.
        check(AucProgram.waitFor { "System default" in AucProgram.shownTexts(settings) }) { AucProgram.shownTexts(settings).toString() }
        AucProgram.tap(settings, "System default")
        shadowOf(Looper.getMainLooper()).idle()
        // The dialog is looked up by tag in the preference fragment's child manager. The casts
        // throw if the tap opened something other than an AlertDialog-backed DialogFragment.
        val dialog = (fragment.childFragmentManager.findFragmentByTag("DarkModePreferenceDialog") as DialogFragment).dialog as AlertDialog
        assertTrue(AucProgram.shownTexts(dialog.window!!).toString(), AucProgram.shownTexts(dialog.window!!).containsAll(listOf("On", "Off", "System default")))
        val choices = dialog.listView
        // Matches the row by its text rather than a fixed index, so the order of the three choices
        // does not matter. first throws if no visible row reads "On".
        val on = (0 until choices.childCount).first { (choices.getChildAt(it) as TextView).text == "On" }
        // performItemClick returns true only if a listener handled the click, and only then is the
        // positive button pressed.
        check(choices.performItemClick(choices.getChildAt(on), on, choices.getItemIdAtPosition(on)))
        check(dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick())
        // Lets the work posted by confirming the choice finish before the preference, the theme
        // and the night mode are read.
        shadowOf(Looper.getMainLooper()).idle()

        // The stored option is AppCompatDelegate's MODE_NIGHT_YES, the mode constant for "On".
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, ShpPreferenceUtils.darkModeOption)
        assertEquals(R.style.Theme_Shopping_Dark, ShpThemeManager.themeResId)
        assertTrue(ShpSystemUiUtils.isNightModeActive(settings))

        // Shopping opened again is styled with the dark theme.
        val again = AucProgram.switchToShopping(auction)
        // A freshly created activity is checked because it resolves its theme when created.
        // Expecting white shows it picked up Theme_Shopping_Dark.
        assertEquals(Color.WHITE, again.getStyledAttrs().getColor(R.attr.shpTextPrimary))
    }

    /** The user opens the drawer with the toolbar's menu button and taps the item [itemId]. */
    private fun openDrawerItem(shopping: ECShoppingActivity, itemId: Int) {
        AucProgram.shownTexts(shopping)
        // Skips toolbars that are hidden or have no navigation icon. first throws if none remains.
        val toolbar = allViews(shopping.window.decorView).filterIsInstance<Toolbar>().first { it.isShown && it.navigationIcon != null }
        // The toolbar's navigation button is an ImageButton inside it, matched by identity (===)
        // between its drawable and the toolbar's navigationIcon.
        val menuButton = allViews(toolbar).filterIsInstance<ImageButton>().first { it.drawable === toolbar.navigationIcon }
        check(menuButton.performClick())
        val drawer = shopping.findViewById<DrawerLayout>(R.id.drawer_layout)!!
        // The drawer slides open frame by frame; Robolectric draws no frames, so the run asks for each.
        check(AucProgram.waitFor { drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.START) }) { "the drawer did not open" }
        val navigation = shopping.findViewById<NavigationView>(R.id.nav_view)!!
        // performIdentifierAction returns false when the menu has no item with that id, and the
        // message then names the missing resource entry.
        check(navigation.menu.performIdentifierAction(itemId, 0)) { "the drawer has no item ${shopping.resources.getResourceEntryName(itemId)}" }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Pre-order, depth-first list of the view and all its descendants, with a leaf giving a
     * one-element list. For example, a group with a leaf child and a subgroup holding one leaf
     * yields [group, leaf, subgroup, subgroupLeaf].
     */
    private fun allViews(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { allViews(group.getChildAt(it)) } } ?: emptyList())
}
