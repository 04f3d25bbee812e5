/*
 * Shows the credits page in a WebView with JavaScript enabled, loading the URL passed in
 * EXTRA_URL. A toolbar titled with sto_credits acts as the action bar and has an Up button. The
 * layout is drawn edge to edge: the toolbar extends under the top system bar, and the root is
 * padded on the right for the system bars.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MenuItem
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoActivityCreditsBinding
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.edgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.setAppearanceLightNavigationBars

class StoCreditsActivity : StoBaseActivity() {
    private var _binding: StoActivityCreditsBinding? = null
    /**
     * Non-null view of _binding; it is only valid after onCreate assigns it, and reading it
     * earlier throws.
     */
    private val binding: StoActivityCreditsBinding
        get() = _binding!!

    /**
     * Lint is suppressed because JavaScript is turned on for the WebView below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = StoActivityCreditsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Requests light-style navigation bar appearance so its icons suit a light background.
        window.setAppearanceLightNavigationBars(true)

        with(binding.toolbar.root) {
            setSupportActionBar(this)
            supportActionBar?.apply {
                setTitle(R.string.sto_credits)
                setDisplayHomeAsUpEnabled(true)
                setHomeButtonEnabled(true)
            }
            edgeToEdgeModifier.extendToTopSystemBar()
        }
        binding.root.edgeToEdgeModifier.fitsSystemBarsByPadding(right = true)
        with(binding.webView) {
            settings.javaScriptEnabled = true
            // With no URL extra the WebView loads nothing and stays blank.
            val url = intent.getStringExtra(EXTRA_URL)
            if (url != null) {
                loadUrl(url)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow takes the same path as the Back key, and the result still comes from super.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val EXTRA_URL = "extra_url"
    }
}
