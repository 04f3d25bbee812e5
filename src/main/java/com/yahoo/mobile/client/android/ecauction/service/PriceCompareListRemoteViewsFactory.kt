/*
 * Supplies the rows of a price-comparison list widget. onDataSetChanged fetches products
 * synchronously and stores up to five chart-type products that have at least three providers.
 * getCount and getViewAt read that shared list and build one view per product: three provider
 * rows, a rounded cover image loaded while the call waits, and a fill-in intent that carries the
 * product. onDestroy cancels any pending fetch and empties the list.
 */
package com.yahoo.mobile.client.android.ecauction.service

import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import androidx.annotation.IdRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.appendWidgetSessionTrigger
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareProduct
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class PriceCompareListRemoteViewsFactory(private val context: Context) : RemoteViewsService.RemoteViewsFactory {
    companion object {
        /**
         * Extra key under which each row's fill-in intent carries the clicked product.
         */
        const val ARG_ITEM = "arg_item"

        private const val SESSION_NAME_COMPARE_ITEM_CLICK = "compareItemClick"

        /**
         * Cap on kept products, and the row count reported while items is empty.
         */
        private const val ITEM_COUNT = 5
        /**
         * Minimum provider count, matching the three provider rows each item layout fills.
         */
        private const val PROVIDER_COUNT = 3
    }

    private val imageSize = getDpInt(100)
    private val imageRadius = getDpInt(8)

    internal val items = mutableListOf<MNCPriceCompareProduct>()

    private var job: Job? = null

    override fun onCreate() {
        // do nothing
    }

    override fun onDataSetChanged() {
        job?.cancel()
        // runBlocking keeps this call from returning until the launched fetch finishes, so items
        // is filled before the host asks for the count and views.
        runBlocking {
            job = launch {
                // A thrown error, or a null response or product list, yields null, which leaves
                // items empty after the clear below.
                val result = runCatching {
                    ApiClient.getPriceComparison()
                        ?.products
                        ?.filter { product ->
                            product.type == MNCPriceCompareProduct.Type.Chart &&
                                (product.providers?.size ?: 0) >= PROVIDER_COUNT
                        }
                        ?.take(ITEM_COUNT)
                }.getOrNull()
                items.clear()
                items.addAll(result.orEmpty())
            }
        }
    }

    override fun onDestroy() {
        job?.cancel()
        items.clear()
    }

    /**
     * With an empty list this still reports five rows, and getViewAt returns null for each of
     * them.
     */
    override fun getCount() = if (items.isEmpty()) ITEM_COUNT else items.size

    override fun getViewAt(position: Int): RemoteViews? {
        if (items.isNotEmpty() && position < items.size) {
            val product = items[position]
            // Products with fewer than three providers get no view and fall through to null.
            product.providers?.takeIf { it.size >= PROVIDER_COUNT }?.let { providers ->
                val views = RemoteViews(context.packageName, R.layout.auc_widget_price_compare_item)
                views.setTextViewText(R.id.tv_title, product.title)
                setProviderViews(views, providers[0], 1, R.id.tv_provider_number_badge, R.id.tv_provider_title, R.id.tv_provider_price)
                setProviderViews(views, providers[1], 2, R.id.tv_provider_number_badge2, R.id.tv_provider_title2, R.id.tv_provider_price2)
                setProviderViews(views, providers[2], 3, R.id.tv_provider_number_badge3, R.id.tv_provider_title3, R.id.tv_provider_price3)

                // Waits for Glide to deliver an imageSize-square bitmap with rounded corners; a
                // failed load leaves the cover unset instead of dropping the row.
                val bitmap = runCatching {
                    Glide.with(context)
                        .asBitmap()
                        .load(product.imageUrl)
                        .transform(RoundedCorners(imageRadius))
                        .submit(imageSize, imageSize)
                        .get()
                }.getOrNull()
                bitmap?.let { views.setImageViewBitmap(R.id.iv_cover, it) }

                // The widget host merges this into the list's template intent, so a click delivers
                // the product and the session trigger.
                val fillInIntent = Intent().apply {
                    putExtra(ARG_ITEM, product)
                    appendWidgetSessionTrigger(SESSION_NAME_COMPARE_ITEM_CLICK)
                }
                views.setOnClickFillInIntent(R.id.item_widget_price_compare, fillInIntent)
                return views
            }
        }
        return null
    }

    override fun getLoadingView() = null

    override fun getViewTypeCount() = 1

    override fun getItemId(position: Int) = position.toLong()

    override fun hasStableIds() = true

    /**
     * Fills one provider row: the badge shows the 1-based number passed in, then the provider's
     * name and its price formatted by price().
     */
    private fun setProviderViews(
        views: RemoteViews,
        provider: MNCProvider,
        number: Int,
        @IdRes badgeId: Int,
        @IdRes titleId: Int,
        @IdRes priceId: Int
    ) {
        views.setTextViewText(badgeId, number.toString())
        views.setTextViewText(titleId, provider.name)
        views.setTextViewText(priceId, provider.price.price())
    }
}
