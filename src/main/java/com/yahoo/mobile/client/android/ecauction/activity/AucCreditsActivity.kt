package com.yahoo.mobile.client.android.ecauction.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucActivityCreditsBinding

/**
 * Shows the open-source credits page given by the extra_url extra in a web view.
 */
class AucCreditsActivity : AppCompatActivity() {

    private lateinit var binding: AucActivityCreditsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AucActivityCreditsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbarContainer.toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        // Without the extra nothing is loaded and the web view stays blank.
        intent.getStringExtra(EXTRA_URL)?.let { url ->
            binding.webView.loadUrl(url)
        }
    }

    companion object {
        const val EXTRA_URL = "extra_url"
    }
}
