/*
 * Shows a toolbar above a WebView that loads the page whose address arrives in the launching
 * intent's "url" extra. The toolbar is stretched under the top system bar, and the root is padded
 * on the right for the system bars. The toolbar's navigation icon goes through the back
 * dispatcher, so it acts like a system back press.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.activity

import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpActivityCreditsBinding
import com.yahoo.mobile.client.android.ecshopping.util.ShpThemeManager
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier

internal class ShpCreditsActivity: AppCompatActivity() {

    private lateinit var binding: ShpActivityCreditsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        // Apply the app theme.
        ShpThemeManager.applyTheme(this)
        binding = ShpActivityCreditsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.getEdgeToEdgeModifier().extendToTopSystemBar()
        binding.root.getEdgeToEdgeModifier().fitsSystemBarsByPadding(right = true)
        binding.toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        // Without this extra the WebView stays empty, and the activity does not close.
        intent.getStringExtra("url")?.let { url ->
            binding.webView.loadUrl(url)
        }
    }
}
