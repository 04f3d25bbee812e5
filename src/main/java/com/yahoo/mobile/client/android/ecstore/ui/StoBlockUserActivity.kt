/*
 * Shows a full-screen block page. createIntent wraps a bundle holding the block URL inside the
 * intent, and onCreate reads it back. When the URL is non-blank, onCreate turns the system bars
 * black and hosts the region block fragment. A missing bundle finishes the activity at once, and
 * back press closes the whole task affinity.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.core.content.IntentCompat
import androidx.core.view.isGone
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoActivityBolckUserBinding
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoRegionBlockFragment
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier

class StoBlockUserActivity : StoBaseActivity() {
    companion object {
        const val EXTRA_CONTENT = "content"

        const val EXTRA_BLOCK_URL = "block_url"

        @JvmStatic
        fun createIntent(
            context: Context,
            content: Bundle?
        ): Intent {
            return Intent(context, StoBlockUserActivity::class.java).apply {
                putExtra(EXTRA_CONTENT, content)
                // Single top keeps a repeated launch from stacking a second copy over one already
                // on top.
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finishAffinity()
    }

    private var _binding: StoActivityBolckUserBinding? = null
    /**
     * Valid only after onCreate inflates the layout; reading it earlier throws.
     */
    private val binding get() = _binding!!
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skips the EU check that the base class runs on resume.
        shouldCheckGDPRByDefault = false
        _binding = StoActivityBolckUserBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.root.getEdgeToEdgeModifier().fitsSystemBarsByPadding(true, true)
        val content = intent?.let { IntentCompat.getParcelableExtra(it, EXTRA_CONTENT, Bundle::class.java) }
        if (content != null) {
            val blockUrl = content.getString(EXTRA_BLOCK_URL)
            // A blank or absent URL leaves the empty view shown and adds no fragment.
            if (!blockUrl.isNullOrBlank()) {
                window.statusBarColor = Color.BLACK
                window.navigationBarColor = Color.BLACK
                binding.empty.isGone = true
                supportFragmentManager.beginTransaction().add(
                    R.id.announcement,
                    StoRegionBlockFragment.newInstance(blockUrl)
                ).commitAllowingStateLoss()
            }
        } else {
            finish()
        }
    }
}
