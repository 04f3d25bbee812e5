/*
 * Turns an auction listing into the HTML shown in the item detail web view. from() copies the
 * needed listing fields and replaces nulls with empty values. getWebViewContentHtml loads one of
 * two asset templates and fills its placeholders. The attribute and content lambdas each run on a
 * fresh StringBuilder inside replaceIf, and only when their placeholder is being filled. If the
 * template text is null, the whole result is null.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

import android.net.Uri
import android.os.Parcelable
import android.text.TextUtils
import android.webkit.URLUtil
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucCategory
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.tracking.ECY13NParams
import com.yahoo.mobile.client.android.ecauction.util.loadAssetTextAsString
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.parcelize.Parcelize

@Parcelize
data class ItemDetailPageUiModel(
    private val shortDescription: String,
    private val description: String,
    private val listingId: String,
    private val sellerId: String,
    private val categoryAttributes: List<AucCategory.Attribute>,
    private val embeddedYoutubeUrl: String,
    val itemDefault: ECY13NParams.ItemDefault,
) : Parcelable {
    companion object {
        /**
         * Null brief, detail or attributes become empty, so the builders only test for blankness.
         * A video whose source is not YOUTUBE gives an empty url, so no player is inserted.
         */
        fun from(listingItem: AucListingItem): ItemDetailPageUiModel {
            return ItemDetailPageUiModel(
                shortDescription = listingItem.description.brief ?: "",
                description = listingItem.description.detail ?: "",
                listingId = listingItem.id,
                sellerId = listingItem.seller.ecid,
                categoryAttributes = listingItem.category.attributes ?: emptyList(),
                embeddedYoutubeUrl = listingItem.video?.takeIf { v -> v.source == AucListingItem.Video.Source.YOUTUBE }?.embeddedUrl ?: "",
                itemDefault = ECY13NParams.ItemDefault.from(listingItem),
            )
        }
    }

    fun getWebViewContentHtml(withAttribute: Boolean): String? {
        // Attributes go in before content. A literal {ec-content} inside an attribute value would
        // therefore also receive the content. Placeholders inside the description are left
        // untouched.
        return getHtmlTemplateAsset(withAttribute)
            ?.replaceIf(withAttribute, "{ec-attribute}", attributeBuilder)
            ?.replaceIf(true, "{ec-content}", contentBuilder)
    }

    private fun getHtmlTemplateAsset(withAttribute: Boolean): String? {
        val assetPath = if (withAttribute) {
            "productdetail_attrs.html"
        } else {
            "productdetail.html"
        }
        // A null template propagates through the safe calls in getWebViewContentHtml.
        return loadAssetTextAsString(assetPath)
    }

    /**
     * Each row formats auc_product_attr_template with a label and an HTML-encoded value. Short
     * description, listing id and seller id rows come first, in that order, and each appears only
     * when non-blank. Category rows follow in list order.
     */
    private val attributeBuilder: StringBuilder.() -> Unit = {
        if (shortDescription.isNotBlank()) {
            append(
                string(
                    R.string.auc_product_attr_template,
                    string(R.string.auc_product_item_short_description),
                    TextUtils.htmlEncode(shortDescription),
                ),
            )
        }
        if (listingId.isNotBlank()) {
            append(
                string(
                    R.string.auc_product_attr_template,
                    string(R.string.auc_product_id),
                    TextUtils.htmlEncode(listingId),
                ),
            )
        }
        if (sellerId.isNotBlank()) {
            append(
                string(
                    R.string.auc_product_attr_template,
                    string(R.string.auc_seller_id),
                    TextUtils.htmlEncode(sellerId),
                ),
            )
        }

        categoryAttributes.forEach { aucCategoryAttribute ->
            (aucCategoryAttribute.values ?: emptyList()).joinToString(separator = "").let {
                // Values are joined with no separator, so ["A","B"] becomes "AB". A null value
                // list still yields a row with an empty value.
                val encodedValue = TextUtils.htmlEncode(it)
                // A missing title leaves the row label empty.
                val encodedTitle = aucCategoryAttribute.title?.let { title -> TextUtils.htmlEncode(title) }
                // The domain check uses the raw joined text. Only matching values become links,
                // with the encoded value used as both href and link text.
                if (it.isYahooDomainUrl()) {
                    append(
                        string(
                            R.string.auc_product_attr_template,
                            encodedTitle.orEmpty(),
                            "<a href=\"$encodedValue\">" +
                                encodedValue +
                                "</a>",
                        ),
                    )
                } else {
                    append(
                        string(
                            R.string.auc_product_attr_template,
                            encodedTitle.orEmpty(),
                            encodedValue,
                        ),
                    )
                }
            }
        }
    }

    private val contentBuilder: StringBuilder.() -> Unit = {
        if (description.isNotBlank()) {
            // The description is appended unencoded, so any HTML it contains renders as markup.
            append(description)
        }
        if (embeddedYoutubeUrl.isNotBlank()) {
            // Insert video player at the beginning
            insert(0, string(R.string.product_video_template, embeddedYoutubeUrl))
        }
    }

    /**
     * Return true if this is a url with host name yahoo.com or a subdomain of it
     */
    private fun String.isYahooDomainUrl(): Boolean {
        // Text that is not a valid URL is rejected before any parsing.
        if (!URLUtil.isValidUrl(this)) {
            return false
        }

        val host = Uri.parse(this).host
        if (host.isNullOrEmpty().not()) {
            return host!!.lowercase().let { h -> h == "yahoo.com" || h.endsWith(".yahoo.com") }
        }
        return false
    }

    private fun String.replaceIf(
        condition: Boolean,
        oldValue: String,
        builder: StringBuilder.() -> Unit,
    ): String {
        if (condition) {
            // The builder runs only when the condition holds, and replace swaps every occurrence
            // of the placeholder.
            val replacementValue = StringBuilder().apply(builder).toString()
            return replace(oldValue, replacementValue)
        }
        // When the condition is false, the placeholder stays in the text unchanged.
        return this
    }
}
