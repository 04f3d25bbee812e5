/*
 * Shows a full-screen blocking surface that displays either a web page from a URL or a title and
 * description, laid over a colored mask. IntentBuilder collects the optional title, description,
 * mask color and URL and writes all four as extras. onCreate reads them back: a non-empty URL
 * selects web mode, and anything else selects text mode. Pressing back finishes this activity and
 * the affinity-sharing activities beneath it.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpActivityBlockAllBinding
import com.yahoo.mobile.client.android.ecshopping.util.ShpThemeManager
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * The Activity is used for block user from clicking anything on this surface.
 * By default back button is the only method of dismiss.
 */
class BlockAllActivity : AppCompatActivity() {

    private lateinit var binding: ShpActivityBlockAllBinding

    companion object {
        const val EXTRA_TITLE = "extra_title"
        const val EXTRA_DESCRIPTION = "extra_description"
        const val EXTRA_MASK_BACKGROUND = "extra_mask_background"
        const val EXTRA_URL = "extra_url"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ShpThemeManager.applyTheme(this)

        binding = ShpActivityBlockAllBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (null != intent) {
            val url = intent.getStringExtra(EXTRA_URL)
            // An empty URL counts the same as a missing one. The webview is hidden only in this
            // text branch.
            if (url.isNullOrEmpty()) {
                // Title
                val title: CharSequence? = intent.getStringExtra(EXTRA_TITLE)
                // A missing or empty title hides the title view instead of showing the layout's
                // default text.
                if (title.isNullOrEmpty()) {
                    binding.maintenanceTitle.visibility = View.GONE
                } else {
                    binding.maintenanceTitle.text = title
                }

                // Description
                val description = intent.getStringExtra(EXTRA_DESCRIPTION)
                        ?: R.string.shp_error_hint_system_is_busy.string()
                // Only a null description falls back to the system-busy string. An empty
                // description is shown as is, unlike the title.
                binding.maintenanceDescription.text = description
                binding.blockWebview.visibility = View.GONE
            } else {
                // Web mode
                binding.blockWebview.loadUrl(url)
                binding.blockWebview.visibility = View.VISIBLE
            }

            // Background
            val background = intent.getIntExtra(EXTRA_MASK_BACKGROUND, 0)
            // The builder always writes this extra, so the 0 default applies only to intents built
            // some other way.
            binding.maskBackground.setBackgroundColor(background)
        } else {
            // With no intent there is nothing to show, so the activity closes at once.
            finish()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // finishAffinity runs after the default back handling. It also closes the activities below
        // this one in the task that share its affinity.
        finishAffinity()
    }

    class IntentBuilder(private val context: Context) {

        private var title: String? = null
        private var description: String? = null
        @ColorInt
        private var maskColor: Int = Color.TRANSPARENT
        private var blockerUrl: String? = null

        fun setTitle(title: String): IntentBuilder {
            this.title = title
            return this
        }

        fun setDescription(description: String): IntentBuilder {
            this.description = description
            return this
        }

        fun setMaskColor(@ColorInt maskColor: Int): IntentBuilder {
            this.maskColor = maskColor
            return this
        }

        fun setBlockerUrl(blockerUrl: String): IntentBuilder {
            this.blockerUrl = blockerUrl
            return this
        }

        fun build(): Intent {
            val intent = Intent(context, BlockAllActivity::class.java)
            // All four extras are written even when null. A null title and URL read back as null
            // and lead to text mode with the default description.
            intent.putExtra(EXTRA_TITLE, title)
            intent.putExtra(EXTRA_DESCRIPTION, description)
            intent.putExtra(EXTRA_MASK_BACKGROUND, maskColor)
            intent.putExtra(EXTRA_URL, blockerUrl)
            // With SINGLE_TOP, an intent aimed at an instance already on top is delivered to that
            // instance rather than creating a new one.
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            return intent
        }
    }
}
