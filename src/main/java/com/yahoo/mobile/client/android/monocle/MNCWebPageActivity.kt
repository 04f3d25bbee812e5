/*
 * Shows one web page fragment under a toolbar whose custom view displays the page title and URL.
 * onCreate sets up the toolbar and status bar. It then either builds the fragment from the
 * launching intent's data string or, after recreation, finds the restored fragment by its
 * class-name tag and reattaches the header listener. That listener copies title and URL changes
 * into the two toolbar text views. Back presses go to the fragment, each new intent adds a
 * fragment for its URL, and onDestroy detaches the listener.
 */
package com.yahoo.mobile.client.android.monocle

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ActivityLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.monocle.fragment.MNCWebPageFragment

@StabilityInferred(parameters = 0)
class MNCWebPageActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate from the inflated custom toolbar, before any header listener is
     * attached, so onHeaderChanged never reads it uninitialised.
     */
    private lateinit var primaryTitle: TextView

    private lateinit var secondaryTitle: TextView

    /**
     * Most recently added or restored fragment; stays null when the intent is null or the tag
     * lookup finds nothing, and then back presses do nothing.
     */
    private var webPageFragment: MNCWebPageFragment? = null

    /**
     * Looked up lazily on first access, so it must not be read before setContentView in onCreate.
     */
    private val toolbar: Toolbar by ViewFinder<Toolbar>(
        ActivityLifecycleViewReferenceFactory(this)
    ) { findViewById(R.id.toolbar) }

    private fun launchFragmentByIntent(intent: Intent?) {
        intent ?: return

        // A missing data URI becomes an empty string instead of skipping the fragment.
        val url = intent.dataString ?: ""
        MNCWebPageFragment.newInstance(url).apply {
            webPageFragment = this
            setHeaderChangeListener(onHeaderChanged)
            // Uses add rather than replace, so each new intent stacks another fragment in
            // content_frame. Allowing state loss lets this run after the state is saved, but such
            // a transaction may be dropped if the activity is later restored.
            supportFragmentManager.beginTransaction()
                .add(R.id.content_frame, this, MNCWebPageFragment::class.java.name)
                .commitAllowingStateLoss()
        }
    }

    /**
     * Created enabled, so it takes every back press and the default back handling never runs;
     * whether anything closes is up to the fragment.
     */
    private val backPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            webPageFragment?.onBackPressed()
        }
    }

    private fun setStatusBarColor(@ColorInt color: Int) {
        window.run {
            // Clearing the translucent flag and asking to draw system bar backgrounds are both
            // needed for statusBarColor to take effect.
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = color
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ymnc_activity_web_page)
        setSupportActionBar(toolbar)
        // Inflated without a parent because it becomes the action bar's custom view rather than a
        // child of this layout.
        LayoutInflater.from(this).inflate(R.layout.ymnc_web_page_custom_toolbar, null).apply {
            primaryTitle = findViewById(R.id.toolbar_primary_title)
            secondaryTitle = findViewById(R.id.toolbar_secondary_title)
        }.also { customToolbar ->
            supportActionBar?.run {
                // Hides the built-in title so only the custom two-line view shows.
                setDisplayShowTitleEnabled(false)
                customView = customToolbar
                setDisplayShowCustomEnabled(true)
                setDisplayHomeAsUpEnabled(true)
                setHomeButtonEnabled(true)
                setHomeAsUpIndicator(R.drawable.ymnc_icon_close)
            }
        }

        // 設定 status bar 背景
        setStatusBarColor(color(R.color.ymnc_web_view_toolbar_bg_color))

        // On recreation the fragment manager restores the fragment itself, so creating one here
        // would duplicate it.
        if (savedInstanceState == null) {
            launchFragmentByIntent(intent)
        } else {
            // The listener is not part of the fragment's saved state, so it is attached again to
            // this new activity instance.
            webPageFragment = (supportFragmentManager.findFragmentByTag(
                MNCWebPageFragment::class.java.name
            ) as? MNCWebPageFragment)?.apply {
                setHeaderChangeListener(onHeaderChanged)
            }
        }

        // Bound to this activity's lifecycle, so the callback is removed when the activity is
        // destroyed.
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    /**
     * A property initialiser runs at construction, so this object exists before onCreate hands it
     * to the fragment. A null title clears the primary text.
     */
    private val onHeaderChanged = object : MNCWebPageFragment.HeaderChangeListener {
        override fun onTitleChange(title: String?) {
            primaryTitle.text = title
        }

        override fun onUrlChange(url: String) {
            secondaryTitle.text = url
        }
    }

    override fun onDestroy() {
        // Keeps the fragment from writing into this destroyed activity's views.
        webPageFragment?.setHeaderChangeListener(null)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Later reads of intent return this one, not the original launch intent.
        setIntent(intent)
        launchFragmentByIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The home button shows the close icon, so it finishes the activity, and the event
            // still goes to super.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
