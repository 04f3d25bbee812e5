/*
 * Builds whole HTML pages as strings for product, combo-pack and store detail views by composing
 * element trees and rendering them with toString. Each public method reads one model, either a
 * newer Shp type or an older one, and flattens it into plain strings, lists or pairs. It then
 * hands them to a private builder that both model variants share, so each page kind has its layout
 * in one place. The builders collect body elements in a local list and skip null or empty inputs,
 * then wrap them in Html with a Head holding meta tags and inline CSS. Only the combo-pack page
 * also inlines a script, which it reads from the app's assets on every call.
 */
package com.yahoo.mobile.client.android.ecshopping.html

import android.net.Uri
import com.yahoo.mobile.client.android.ecshopping.html.container.Body
import com.yahoo.mobile.client.android.ecshopping.html.container.Div
import com.yahoo.mobile.client.android.ecshopping.html.container.Head
import com.yahoo.mobile.client.android.ecshopping.html.container.Html
import com.yahoo.mobile.client.android.ecshopping.html.container.Script
import com.yahoo.mobile.client.android.ecshopping.html.container.Span
import com.yahoo.mobile.client.android.ecshopping.html.container.Style
import com.yahoo.mobile.client.android.ecshopping.html.tag.CSS
import com.yahoo.mobile.client.android.ecshopping.html.tag.IFrame
import com.yahoo.mobile.client.android.ecshopping.html.tag.Image
import com.yahoo.mobile.client.android.ecshopping.html.tag.Meta
import com.yahoo.mobile.client.android.ecshopping.html.tag.Raw
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Product
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionProducts
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProducts
import com.yahoo.mobile.client.android.ecshopping.models.store.ESProductDetails
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreProductDetail
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.Charset

object StaticTemplateGenerator {
    /**
     * Returns the asset's text with a newline after every line, the last one included, decoded in
     * the platform default charset. On an IOException, including a missing asset, the trace is
     * printed and whatever was read so far is returned. A missing asset therefore yields an empty
     * string instead of an exception.
     */
    private fun readAssetFile(fileName: String): String {
        val builder = StringBuilder()
        try {
            // The nested use blocks close the reader and the stream whether reading finishes or
            // throws.
            ECSuperEnvironment.context.assets.open(fileName).use { inputStream ->
                BufferedReader(InputStreamReader(inputStream, Charset.defaultCharset())).use { br ->
                    var line = br.readLine()
                    while (line != null) {
                        builder.append(line)
                        builder.append('\n')
                        line = br.readLine()
                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return builder.toString()
    }

    /**
     * One sub-product of a combo pack: its listing image (null for none) and the texts of its
     * detail description.
     */
    private class ComboPackItem(val imageUrl: String?, val specifics: String?, val warranty: String?)

    /**
     * Keeps only products whose detail description exists and is available, in their original
     * order. Of the promotion itself, only the long description reaches the page.
     */
    fun getComboPackDetailPageTemplate(promotionDetail: ShpPromotionDetail, promotionProducts: ShpPromotionProducts): String {
        val items = promotionProducts.products.mapNotNull { product ->
            val productDetailDescription = product.detailDescription
            if (productDetailDescription == null || !productDetailDescription.isAvailable) {
                null
            } else {
                // The image URL is null when the product reports no image, when imageSet is null
                // or empty, or when the first image has no listing-quality version. It is an empty
                // string when that version has no url. Null leaves the item without an image, but
                // an empty string still produces an Image element.
                val imageUrl = if (product.hasImage()) {
                    product.imageSet?.firstOrNull()?.getListingQualityImage()?.let { it.url ?: "" }
                } else {
                    null
                }
                ComboPackItem(imageUrl, productDetailDescription.specifics, productDetailDescription.warranty)
            }
        }
        return getComboPackDetailPageTemplate(promotionDetail.longDescription, items)
    }

    /**
     * The same page for the older promotion models.
     */
    fun getComboPackDetailPageTemplate(promotionDetail: PromotionDetail, promotionProducts: PromotionProducts): String {
        val items = promotionProducts.products.mapNotNull { product ->
            val productDetailDescription = product.detailDescription
            if (productDetailDescription == null || !productDetailDescription.isAvailable) {
                null
            } else {
                val imageUrl = if (product.hasImage()) {
                    product.imageSet?.firstOrNull()?.getListingQualityImage()?.let { it.url ?: "" }
                } else {
                    null
                }
                ComboPackItem(imageUrl, productDetailDescription.specifics, productDetailDescription.warranty)
            }
        }
        return getComboPackDetailPageTemplate(promotionDetail.longDescription, items)
    }

    /**
     * Lays out the combo page as a fixed header with two tab labels, then the promotion's long
     * description, a spec section header, and one block per item with its image, specifics and
     * warranty, in list order.
     */
    private fun getComboPackDetailPageTemplate(longDescription: String?, items: List<ComboPackItem>): String {
        val contents = ArrayList<HtmlElement>()
        for (item in items) {
            // The class depends on whether contents is still empty, not on the loop index. So the
            // first item that actually produces a block gets a plain Div, and every later block
            // gets the 28px top-margin class. Example: if item 1 has no image and empty texts, it
            // is dropped, and item 2 becomes the plain first block.
            val container: HtmlContainer = if (contents.isEmpty()) {
                Div()
            } else {
                Div("top-margin")
            }
            if (item.imageUrl != null) {
                container.accept(Image(item.imageUrl).className("item-image"))
            }
            val specifics = item.specifics
            // Specifics and warranty each get their own div with both margin and goodsInfo
            // classes. The ".margin.goodsInfo" rule matches only when both are present and gives
            // 12px side margins. Null and empty strings are both skipped.
            if (specifics != null && specifics.isNotEmpty()) {
                container.accept(Div("margin goodsInfo").accept(Raw(specifics)))
            }
            val warranty = item.warranty
            if (warranty != null && warranty.isNotEmpty()) {
                container.accept(Div("margin goodsInfo").accept(Raw(warranty)))
            }
            // An item with no image and no texts adds nothing, so no empty spaced div appears
            // between items.
            if (!container.isEmpty()) {
                contents.add(container)
            }
        }
        // The linkedMapOf maps keep http-equiv before content in iteration order. The header is
        // position:fixed, 48px high with 2px top and bottom borders, about 52px in all, so the
        // 68px top margin of ".info-margin.goodsInfo" keeps the long description below it. Each
        // tab label is 49.9% wide, so both floated labels fit on one line. A null long description
        // becomes an empty div. If the script asset cannot be read, the script element receives an
        // empty Raw.
        return Html().accept(
                Head().accept(
                        Meta(linkedMapOf("http-equiv" to "content-type", "content" to "text/html; charset=utf-8")),
                        Meta(linkedMapOf("http-equiv" to "content-language", "content" to "zh-TW")),
                        Meta("viewport", "width=device-width, initial-scale=1.0"),
                        Style().accept(
                                CSS(".goodsInfo h3", "display:block;font-size:110%;font-weight:700;margin:10px 0"),
                                CSS(".goodsInfo iframe,.goodsInfo img", "max-width:100%;height:auto"),
                                CSS(".goodsInfo li", "list-style-type:initial"),
                                CSS(".goodsInfo ol, goodsInfo ul", "padding:0 10px 0 20px;margin:13px 0}#StructuredDataTable td,#StructuredDataTable th{border-bottom:1px solid #C9C9C9;border-right:1px solid #C9C9C9;padding:6px 10px; word-break:break-word"),
                                CSS(".goodsInfo em", "font-style:normal;color:red"),
                                CSS(".goodsInfo font", "font-size:100%"),
                                CSS("table#StructuredDataTable", "font:100%;border:0;border-collapse:collapse;border-spacing:0;border-top:1px solid #ccc;border-left:1px solid #BBB"),
                                CSS("#StructuredDataTable th", "text-align:center;font-weight:700;line-height:1.7em;background-color:#EEE;width:200px"),
                                CSS("#StructuredDataTable td", "line-height:1.6em;width:400px"),
                                CSS("ul#StructuredDataUl", "padding:0 10px 0 20px;line-height:18px"),
                                CSS("body", "margin-top:0; margin-left:0; margin-right:0; margin-bottom:12px;"),
                                CSS(".info-margin.goodsInfo", "margin:68px 12px 8px 12px; padding: 0px;"),
                                CSS(".margin.goodsInfo", "margin:0px 12px 0px 12px;"),
                                CSS(".sticky-header", "position:fixed; top:0; width:100%; height:48px; border-top:2px #f1f1f5 solid; border-bottom:2px #f1f1f5 solid; background-color:white;"),
                                CSS(".tab-label", "color:#979ba7; float:left; font-size:16px; text-align:center; width:49.9%; height:48px; line-height:48px;"),
                                CSS(".tab-label.selected", "color:#7759ff;"),
                                CSS(".divider", "position:absolute; width:2px; top:16px; bottom:16px; border-left:2px solid #f1f1f5;"),
                                CSS(".section-divider", "background-color:#f1f1f1; width:100%; height:12px;"),
                                CSS(".section-header", "height:40px; line-height:40px; padding-left:12px; font-size:16px; color:#26282A;"),
                                CSS(".item-image", "width:60px; height:60px; padding-left:12px;"),
                                CSS(".top-margin", "margin-top:28px;")
                        ),
                        Script().accept(Raw(readAssetFile("shp-combo-detail.js")))
                ),
                Body().accept(
                        Div("sticky-header").accept(
                            Div().accept(
                                Span("tab-label selected").id("tab-info").accept(Raw("商品詳情")),
                                Span("divider"),
                                Span("tab-label").id("tab-spec").accept(Raw("規格表"))
                            )
                        ),
                        Div("info-margin goodsInfo").accept(Raw(longDescription?:"")),
                        Div("section-divider"),
                        Div("section-header").id("section-spec").accept(Raw("商品規格")),
                        Div().accept(contents)
                )
        ).toString()
    }

    fun getShoppingDetailPageTemplate(product: ShpProduct): String {
        // takeIf turns an unavailable description into null, so all three texts become null and
        // the page carries only an empty desc div.
        val detailDescription = product.detailDescription?.takeIf { it.isAvailable }
        return getShoppingDetailPageTemplate(
            detailDescription?.longDescription,
            detailDescription?.specifics,
            detailDescription?.warranty
        )
    }

    /**
     * The same page for the older product model.
     */
    fun getShoppingDetailPageTemplate(product: Product): String {
        val detailDescription = product.detailDescription?.takeIf { it.isAvailable }
        return getShoppingDetailPageTemplate(
            detailDescription?.longDescription,
            detailDescription?.specifics,
            detailDescription?.warranty
        )
    }

    /**
     * Each non-empty text gets its own goodsInfo box, always in the order long description,
     * specifics, warranty, and null or "" is skipped. Example: only warranty "W" gives a desc div
     * holding one goodsInfo div with W.
     */
    private fun getShoppingDetailPageTemplate(longDescription: String?, specifics: String?, warranty: String?): String {
        val contents = ArrayList<HtmlElement>()
        if (longDescription != null && longDescription.isNotEmpty()) {
            contents.add(Div("goodsInfo").accept(Raw(longDescription)))
        }
        if (specifics != null && specifics.isNotEmpty()) {
            contents.add(Div("goodsInfo").accept(Raw(specifics)))
        }
        if (warranty != null && warranty.isNotEmpty()) {
            contents.add(Div("goodsInfo").accept(Raw(warranty)))
        }
        // Unlike the combo page, this page has no charset or language meta and no script. Here
        // .goodsInfo adds a 1px border, 10px padding and 10px vertical margin around each box.
        return Html().accept(
                Head().accept(
                        Meta("viewport", "width=device-width, initial-scale=1.0"),
                        Style().accept(
                                CSS(".goodsInfo", "border:1px solid #CCC;padding:10px;margin:10px 0"),
                                CSS(".goodsInfo h3", "display:block;font-size:110%;font-weight:700;margin:10px 0"),
                                CSS(".goodsInfo iframe,.goodsInfo img", "max-width:100%;height:auto"),
                                CSS(".goodsInfo li", "list-style-type:initial"),
                                CSS(".goodsInfo ol, goodsInfo ul", "padding:0 10px 0 20px;margin:13px 0}#StructuredDataTable td,#StructuredDataTable th{border-bottom:1px solid #C9C9C9;border-right:1px solid #C9C9C9;padding:6px 10px; word-break:break-word"),
                                CSS(".goodsInfo em", "font-style:normal;color:red"),
                                CSS(".goodsInfo font", "font-size:100%"),
                                CSS("table#StructuredDataTable", "font:100%;border:0;border-collapse:collapse;border-spacing:0;border-top:1px solid #ccc;border-left:1px solid #BBB"),
                                CSS("#StructuredDataTable th", "text-align:center;font-weight:700;line-height:1.7em;background-color:#EEE;width:200px"),
                                CSS("#StructuredDataTable td", "line-height:1.6em;width:400px"),
                                CSS("ul#StructuredDataUl", "padding:0 10px 0 20px;line-height:18px")
                        )
                ),
                Body().accept(
                        Div("desc").accept(contents)
                )
        ).toString()
    }

    fun getStoreDetailPageTemplate(productDetails: ShpStoreProductDetail): String {
        // Image URLs are passed only when hasImage is true, and each largeImageUrl may still be
        // null. Attributes become name-to-content pairs in their original order, with duplicates
        // kept.
        return getStoreDetailPageTemplate(
            productDetails.videoPath,
            if (productDetails.hasImage()) productDetails.images?.image?.map { it.largeImageUrl } else null,
            productDetails.longDescription,
            productDetails.attributes?.map { it.name to it.content }
        )
    }

    /**
     * The same page for the older store product model.
     */
    fun getStoreDetailPageTemplate(productDetails: ESProductDetails): String {
        return getStoreDetailPageTemplate(
            productDetails.videoPath,
            if (productDetails.hasImage()) productDetails.images?.image?.map { it.largeImageUrl } else null,
            productDetails.longDescription,
            productDetails.attributes?.map { it.name to it.content }
        )
    }

    /**
     * The body holds, in order, an optional video embed, one div per image, the raw long
     * description, then the attribute table. Any piece whose input is missing or empty is left
     * out.
     */
    private fun getStoreDetailPageTemplate(
        videoPath: String?,
        largeImageUrls: List<String?>?,
        longDescription: String?,
        attrs: List<Pair<String, String>>?
    ): String {
        val contents = ArrayList<HtmlElement>()
        if (videoPath != null && videoPath.isNotEmpty()) {
            val uri = Uri.parse(videoPath)
            if (uri != null && "youtu.be".equals(uri.host, true)) {
                contents.add(
                    Div("video").accept(IFrame("640", "360", "https://www.youtube.com/embed/${uri.lastPathSegment}?rel=0", "frameborder=\"0\" allowfullscreen"))
                )
            }
        }
        // Null URLs are skipped. Each remaining URL gets its own image div, so the ".image img"
        // rule stretches it to full width with a 10px vertical margin.
        largeImageUrls?.forEach { largeImageUrl -> largeImageUrl?.let { contents.add(Div("image").accept(Image(it))) } }
        // The long description goes straight into the body as Raw, not wrapped in a div.
        if (longDescription != null && longDescription.isNotEmpty()) {
            contents.add(Raw(longDescription))
        }
        // Each pair becomes a css_tr row holding a name cell and a content cell, both Raw. The
        // display:table-row and table-cell rules make the divs behave like a table, and the
        // wrapper's flex rules center it horizontally. A null or empty list adds no table.
        if (attrs != null && !attrs.isEmpty()) {
            val wrapper: HtmlContainer = Div("center_content_wrapper")
            val table: HtmlContainer = Div().id("css_table")
            attrs.forEach { (name, content) -> table.accept(Div("css_tr").accept(Div("css_name_td").accept(Raw(name)), Div("css_content_td").accept(Raw(content)))) }
            wrapper.accept(table)
            contents.add(wrapper)
        }
        // The body has a 10px padding and no margin, and every img fills the width with its height
        // kept in proportion.
        return Html().accept(
                Head().accept(
                        Meta("viewport", "width=device-width, initial-scale=1.0"),
                        Meta("HandheldFriendly", "true"),
                        Style().accept(
                                CSS("body", "margin:0; padding:10px; border:0;"),
                                CSS("img", "width:100%; height:auto; margin:5px 0;"),
                                CSS(".image img", "width:100%; margin:10px 0;"),
                                CSS(".video iframe", "width: 100%; height: 50%;"),
                                CSS(".desc", "margin:0; padding:0; border:0;"),
                                CSS(".center_content_wrapper", "display: flex; align-items: center; justify-content: center; padding-top:15px; padding-bottom:15px;"),
                                CSS("css_table", "display:table; border:1px solid #F1F1F5;max-width:90%;"),
                                CSS(".css_tr", "display: table-row;"),
                                CSS(".css_name_td", "display: table-cell; border:1px solid #F1F1F5; text-align:center; vertical-align: middle; padding-left:10px; padding-right:10px; padding-top:2px; padding-bottom:2px; color:#26282A; background-color:#e0e4e9; font-weight:bold;"),
                                CSS(".css_content_td", "display: table-cell; border:1px solid #F1F1F5; text-align:center; vertical-align: middle; padding-left:10px; padding-right:10px; padding-top:2px; padding-bottom:2px; color:#26282A;")
                        )
                ),
                Body().accept(contents)
        ).toString()
    }

}
