package com.yahoo.mobile.client.android.ecauction.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucActivityPreferenceBinding
import com.yahoo.mobile.client.android.ecauction.fragments.AucChatSettingsFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucLiveSettingsFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucNotificationSettingsFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucSearchSettingsFragment
import com.yahoo.mobile.client.android.libs.ecmix.fragment.LabsSettingFragment

/**
 * Hosts one settings screen, chosen by the INTENT_PREFERENCE_TYPE extra: 0 notification, 1 live,
 * 2 search record, 3 labs and 5 chat. A type without a screen closes the activity at once.
 */
class AucPreferenceActivity : AppCompatActivity() {

    private lateinit var binding: AucActivityPreferenceBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AucActivityPreferenceBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbarContainer.toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        // On re-creation the fragment manager restores the screen already added.
        if (savedInstanceState == null) {
            val fragment = createPreferenceFragment(intent.getIntExtra(INTENT_PREFERENCE_TYPE, -1))
            if (fragment == null) {
                finish()
                return
            }
            supportFragmentManager.beginTransaction()
                .add(R.id.main_frame, fragment)
                .commit()
        }
        // The toolbar shows the title of whichever settings screen is on top.
        supportFragmentManager.addOnBackStackChangedListener { updateToolbarTitle() }
        supportFragmentManager.registerFragmentLifecycleCallbacks(
            object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                    updateToolbarTitle()
                }
            },
            false
        )
    }

    /**
     * The settings screens name themselves through the activity's title.
     */
    override fun onTitleChanged(title: CharSequence?, color: Int) {
        super.onTitleChanged(title, color)
        binding.toolbarContainer.toolbarTitle.text = title
    }

    private fun updateToolbarTitle() {
        val top = supportFragmentManager.findFragmentById(R.id.main_frame) as? PreferenceSettingFragment ?: return
        binding.toolbarContainer.toolbarTitle.text = top.getTitle()
    }

    /**
     * Shows a sub-page of the current settings screen; back returns to the screen.
     */
    fun pushFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.main_frame, fragment)
            .addToBackStack(null)
            .commit()
    }

    private fun createPreferenceFragment(type: Int): Fragment? = when (type) {
        TYPE_NOTIFICATION -> AucNotificationSettingsFragment.newInstance()
        TYPE_LIVE -> AucLiveSettingsFragment.newInstance()
        TYPE_SEARCH_RECORD -> AucSearchSettingsFragment.newInstance()
        TYPE_LABS -> LabsSettingFragment.newInstance()
        TYPE_CHAT -> AucChatSettingsFragment.newInstance()
        else -> null
    }

    /**
     * A settings screen that names itself for the activity's toolbar.
     */
    interface PreferenceSettingFragment {
        fun getTitle(): String
    }

    companion object {
        const val INTENT_PREFERENCE_TYPE = "INTENT_PREFERENCE_TYPE"
        const val TYPE_NOTIFICATION = 0
        const val TYPE_LIVE = 1
        const val TYPE_SEARCH_RECORD = 2
        const val TYPE_LABS = 3
        const val TYPE_CHAT = 5
    }
}
