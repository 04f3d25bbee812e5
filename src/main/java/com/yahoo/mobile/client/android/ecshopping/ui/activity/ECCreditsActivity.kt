/*
 * Shows a web page inside a themed screen whose toolbar navigation button acts as back; the
 * address comes from the launching intent's EXTRA_URL string.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpActivityCreditsBinding
import com.yahoo.mobile.client.android.ecshopping.util.ShpThemeManager

class ECCreditsActivity : AppCompatActivity() {
    companion object {

        const val EXTRA_URL = "extra_url"
    }

    /**
     * View Binding
     */
    private lateinit var binding: ShpActivityCreditsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ShpThemeManager.applyTheme(this)

        binding = ShpActivityCreditsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        binding.webView.apply {
            // apply is inline, so this return leaves onCreate itself; with no EXTRA_URL in the
            // intent nothing is loaded and the web view stays blank.
            loadUrl(intent.getStringExtra(EXTRA_URL) ?: return)
        }
    }
}
