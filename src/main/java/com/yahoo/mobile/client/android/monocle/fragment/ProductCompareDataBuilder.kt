/*
 * Converts a list of products into TableData for a side-by-side comparison. build maps each
 * product to a header holding price and mask presenters. When the list is not empty, it then
 * appends a section title and four rows whose items come from the same list in the same order, so
 * item i of every row lines up with header i. The three spec factories are lazy, created at most
 * once per builder and reused across products and calls. Titles are resolved from the context's
 * string resources.
 */
package com.yahoo.mobile.client.android.monocle.fragment

import android.content.Context
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductMaskPresentSpecFactory
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductMaskPresenter
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductPricePresentSpecFactory
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductPricePresenter
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductTagPresenter
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductTagSpecFactory
import com.yahoo.mobile.client.android.monocle.adapter.presenter.TagSpecFactory
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.view.TableData
import com.yahoo.mobile.client.android.monocle.view.TableRowData
import com.yahoo.mobile.client.android.monocle.view.TableUiSpec
import com.yahoo.mobile.client.android.monocle.theme.MonocleTagFamily

/**
 * Builds the comparison table of [MNCProductCompareFragment]: one header column per product
 * (image, price, mask), then a section of rows that set the products' rating, tags, seller and
 * sales side by side.
 */
internal class ProductCompareDataBuilder(
    private val context: Context,
    private val property: MNCAppProperty,
    private val uiSpec: TableUiSpec
) {

    /**
     * This is created on first use. It builds its own TagSpecFactory, separate from the one inside
     * tagSpecFactory.
     */
    private val priceSpecFactory by lazy {
        ProductPricePresentSpecFactory(property, TagSpecFactory(MonocleTagFamily(context)))
    }

    private val maskSpecFactory by lazy { ProductMaskPresentSpecFactory(property) }

    private val tagSpecFactory by lazy { ProductTagSpecFactory(TagSpecFactory(MonocleTagFamily(context))) }

    /**
     * No products give a table without headers, which the caller reports as not found.
     */
    fun build(products: List<MNCProduct>): TableData {
        // There is one header per product, in list order; this order fixes the column order for
        // every row below.
        val headers = products.map { product ->
            ProductCompareHeader(
                product = product,
                pricePresenter = ProductPricePresenter(priceSpecFactory.create(product)),
                maskPresenter = ProductMaskPresenter(maskSpecFactory.create(product))
            )
        }
        // The list mixes types: a section marker followed by TableRowData entries.
        val rows = mutableListOf<Any>()
        // With no products, rows stays empty, so the table has neither headers nor rows.
        if (products.isNotEmpty()) {
            rows += ProductCompareSection(context.getString(R.string.ymnc_product_compare_section_info))
            rows += row(R.string.ymnc_product_compare_row_rating, products) {
                // The rating cell gets the product's midasRating as is.
                ProductCompareRowItemRating(it.midasRating)
            }
            rows += row(R.string.ymnc_product_compare_row_tags, products) { product ->
                ProductCompareRowItemTags(tagSpecFactory.create(property, product).map { ProductTagPresenter(it) })
            }
            rows += row(R.string.ymnc_product_compare_row_seller, products) {
                // A missing extra, seller or store name gives an empty cell.
                ProductCompareRowItem(it.extra?.seller?.storeName.orEmpty())
            }
            rows += row(R.string.ymnc_product_compare_row_sales, products) {
                // The sales cell shows the volume as text, so 120 is shown as "120".
                ProductCompareRowItem(it.salesVolume.toString())
            }
        }
        // The header title and uiSpec are set even when headers and rows are empty.
        return TableData(
            headerTitleData = ProductCompareHeaderTitle(),
            headers = headers,
            rows = rows,
            uiSpec = uiSpec
        )
    }

    /**
     * Each item is built by applying item to the products in list order, so a row has exactly as
     * many cells as there are headers.
     */
    private fun row(titleResId: Int, products: List<MNCProduct>, item: (MNCProduct) -> Any) =
        TableRowData(
            rowTitleData = ProductCompareRowTitle(context.getString(titleResId)),
            rowItems = products.map(item)
        )
}
