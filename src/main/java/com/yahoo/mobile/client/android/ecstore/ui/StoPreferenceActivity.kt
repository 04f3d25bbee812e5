package com.yahoo.mobile.client.android.ecstore.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoPreferenceFragment

/**
 * Hosts the store settings screen, opened from the drawer's settings item.
 */
class StoPreferenceActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On re-creation the fragment manager restores the screen already added.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, StoPreferenceFragment())
                .commit()
        }
    }
}
