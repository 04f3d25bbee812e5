/*
 * Shows a booth's custom HTML block in an embedded web view, loaded with the booth main page type.
 * The event listener is fixed when the holder is built and may be null.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemBoothCustomHtmlBinding
import com.yahoo.mobile.client.android.ecstore.models.StoBoothPromotionItem
import com.yahoo.mobile.client.android.ecstore.webview.StoWebPageType
import com.yahoo.mobile.client.android.libs.ecmix.webview.ECSuperWebViewEventListener

class StoBoothCustomHtmlViewHolder(
        private val binding: StoItemBoothCustomHtmlBinding,
        onSuperWebViewEventListener: ECSuperWebViewEventListener?
) : RecyclerView.ViewHolder(binding.root) {

    constructor(
            parent: ViewGroup,
            onSuperWebViewEventListener: ECSuperWebViewEventListener?
    ) : this(
            StoItemBoothCustomHtmlBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
            ), onSuperWebViewEventListener
    )

    init {
        // The listener is attached once in init rather than on each bind, so every HTML string
        // later loaded into this holder reports to the same listener.
        binding.boothCustomHtmlWebView.setEventListener(onSuperWebViewEventListener)
    }

    fun bindTo(item: StoBoothPromotionItem.CustomHtml) {
        // Each bind loads the item's HTML again, replacing whatever the recycled view showed
        // before.
        binding.boothCustomHtmlWebView.loadHtmlData(item.html, StoWebPageType.BoothMainPage)
    }
}
