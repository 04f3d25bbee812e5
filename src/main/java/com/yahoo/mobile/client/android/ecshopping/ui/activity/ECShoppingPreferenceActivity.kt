/*
 * Builds the settings screen: the theme is applied, the layout is inflated through view binding,
 * the toolbar's navigation button is routed to back handling, and the preference fragment is added
 * to the content frame on first creation only.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpActivityShoppingPreferenceBinding
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpPreferenceFragment
import com.yahoo.mobile.client.android.ecshopping.util.ShpThemeManager

/**
 * Hosts the shopping settings screen.
 */
class ECShoppingPreferenceActivity : AppCompatActivity() {

    private lateinit var binding: ShpActivityShoppingPreferenceBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the binding is inflated, so whatever it sets on the activity is in place
        // when the views are created.
        ShpThemeManager.applyTheme(this)
        binding = ShpActivityShoppingPreferenceBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener {
            // Goes through the back dispatcher, so any registered back callbacks run just as they
            // would for the system back key.
            onBackPressedDispatcher.onBackPressed()
        }

        // On re-creation the fragment manager restores the screen already added.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.content_frame, ShpPreferenceFragment.newInstance())
                .commit()
        }
    }
}
