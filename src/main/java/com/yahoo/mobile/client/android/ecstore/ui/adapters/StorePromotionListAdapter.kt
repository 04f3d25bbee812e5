/*
 * Builds the paged list of store promotion cards for a RecyclerView. An endless-loading outer
 * adapter fills a batch on a background call, and an inner data adapter creates and binds one view
 * holder per card type. cacheInBackground asks CouponAndPromotionParallelFetcher to refill its
 * empty queues and drains them into a temporary list of IPromotionItem values. appendCachedData
 * then moves that list into the inner adapter and fires the first-unreceived-coupon callbacks.
 * Each item's PromotionItemType ordinal is its RecyclerView view type, so layouts are chosen by
 * ordinal. The temporary list, refresh flag and end-of-stream flag are shared by the background
 * and append steps, which must run in that order.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.content.Context
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.datamanager.UserCouponManager
import com.yahoo.mobile.client.android.ecstore.listener.StoPointEventFeed
import com.yahoo.mobile.client.android.ecstore.models.Coupon
import com.yahoo.mobile.client.android.ecstore.models.ECPointActivities
import com.yahoo.mobile.client.android.ecstore.models.ECPointActivity
import com.yahoo.mobile.client.android.ecstore.models.PromotionDetail
import com.yahoo.mobile.client.android.ecstore.models.Promotions
import com.yahoo.mobile.client.android.ecstore.models.StoreCoupons
import com.yahoo.mobile.client.android.ecstore.models.StorePromotionCodes
import com.yahoo.mobile.client.android.ecstore.models.StoreTemplate
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.CampaignViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.CrossPromotionMultipleViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.CrossPromotionSingleViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.EmptyViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.PointActivityViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoreCouponViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StorePointActivityViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StorePromotionViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoreTemplateViewHolder
import com.yahoo.mobile.client.android.ecstore.util.ArrayUtils
import com.yahoo.mobile.client.android.libs.endless.BaseDataAdapter
import com.yahoo.mobile.client.android.libs.endless.EndlessAdapter

import java.lang.ref.WeakReference
import java.util.LinkedList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * Point activities and the store template are read only in cacheInBackground. mProductUrls is the
 * image list given to every coupon, campaign and point activity card. The inner adapter is created
 * here and reached again through the dataAdapter cast in mInnerAdapter.
 */
class StorePromotionListAdapter(
    context: Context, storeId: String, private val mPointActivities: ECPointActivities?, private val mStoreTemplate: StoreTemplate?, private val mProductUrls: List<String>?
) : EndlessAdapter(InnerStorePromotionListAdapter(context)) {

    /**
     * Holder for the row showing the total promotion count, using the text1 view of the inflated
     * count layout.
     */
    private class PromotionCountViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        val countView: TextView = convertView.findViewById(android.R.id.text1)
    }

    /**
     * Header above store template and cross promotion rows. It inflates the same layout as the
     * count row, and only its title text differs.
     */
    private class StoreTemplateHeaderViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        val titleView: TextView = convertView.findViewById(android.R.id.text1)
    }

    /**
     * Owns the flat list of cards and maps each IPromotionItem to a view holder. It has no loading
     * logic of its own, and its list changes only through addAll and clear, which appendCachedData
     * calls.
     */
    class InnerStorePromotionListAdapter(context: Context) : BaseDataAdapter() {
        private val mLayoutInflater: LayoutInflater
        private val mDataList: ArrayList<IPromotionItem>
        /**
         * Kept weakly, so the listener only fires while another object still holds it strongly.
         * The reference is handed to each StoreTemplateViewHolder at creation, so holders created
         * earlier keep the previous, possibly null, reference.
         */
        private var mOnStoreTemplateClickListenerRef: WeakReference<OnStoreTemplateClickListener>? = null
        /**
         * Makes the cross promotion display event fire at most once for this inner adapter,
         * however often rows are rebound. Nothing shown resets it.
         */
        private var mHasCrossPromotionDisplayLogged = false
        /**
         * Filled while binding, mapping coupon activityId to the bound position. A later bind of
         * the same coupon overwrites its entry, and clear leaves the map untouched. The outer
         * adapter reads it to redraw coupon cards.
         */
        val mCouponIdToCardIndexMap: MutableMap<String, Int> = HashMap()

        init {
            mLayoutInflater = LayoutInflater.from(context)
            mDataList = ArrayList()
        }

        /**
         * Appends without notifying, so the caller must call notifyDataSetChanged afterwards, as
         * appendCachedData does.
         */
        fun addAll(dataList: List<IPromotionItem>) {
            mDataList.addAll(dataList)
        }

        fun clear() {
            mDataList.clear()
        }

        override fun getData(position: Int): Any {
            return mDataList[position]
        }

        override fun getItemCount(): Int {
            return mDataList.size
        }

        /**
         * The view type is the enum ordinal. Reordering PromotionItemType changes every view type
         * and shifts the ranges that onCreateViewHolder and onBindViewHolder test.
         */
        override fun getItemViewType(position: Int): Int {
            val data = getData(position) as IPromotionItem
            return data.viewType().ordinal
        }

        /**
         * Branches on the same ordinal as onCreateViewHolder and casts both the item and the
         * holder. An item whose viewType disagrees with its holder class would throw
         * ClassCastException. StorePromotionViewHolder and CampaignViewHolder are matched by
         * holder class instead of by view type.
         */
        override fun onBindViewHolder(baseHolder: RecyclerView.ViewHolder, position: Int) {
            super.onBindViewHolder(baseHolder, position)
            val itemView = baseHolder.itemView
            val context = itemView.context
            val viewTypeValue = baseHolder.itemViewType
            // Both coupon layouts bind the same way; the choice of 1 or 4 product slots was fixed
            // when the holder was created.
            if (viewTypeValue == PromotionItemType.Coupon_with_1_product.ordinal || viewTypeValue == PromotionItemType.Coupon_with_4_products.ordinal) {
                val item = getData(position) as CouponPromotionItem
                val coupon = item.coupon
                val couponHolder = baseHolder as StoreCouponViewHolder
                couponHolder.bindTo(coupon, item.productUrls)
                val couponId = coupon.activityId
                // Coupons without an activityId are never recorded, so notifyCouponCardChanged
                // cannot find them.
                if (couponId != null) {
                    mCouponIdToCardIndexMap[couponId] = position
                }
            } else if (viewTypeValue == PromotionItemType.PointActivity_with_1_product.ordinal || viewTypeValue == PromotionItemType.PointActivity_with_4_products.ordinal) {
                val item = getData(position) as PointActivityPromotionItem
                val activityHolder: PointActivityViewHolder = baseHolder as StorePointActivityViewHolder
                // Point activities are converted to the StoPointEventFeed model that the shared
                // PointActivityViewHolder binds.
                val feed: StoPointEventFeed = item.pointActivity.asPointEventFeed()
                activityHolder.bindTo(feed, item.topProductUrls)
            } else if (baseHolder is StorePromotionViewHolder) {
                val item = getData(position) as GeneralPromotionHavingProductsItem
                baseHolder.bindViewHolder(item)
            } else if (baseHolder is CampaignViewHolder) {
                val item = getData(position) as CampaignItem
                baseHolder.bindTo(item, item.productUrls)
            } else if (viewTypeValue == PromotionItemType.PromotionCount.ordinal) {
                val item = getData(position) as PromotionCountItem
                val promotionCountHolder = baseHolder as PromotionCountViewHolder
                // The count fills the sto_store_promotions_header format string, e.g. a count of
                // 12 is placed into that text.
                promotionCountHolder.countView.text = context.getString(R.string.sto_store_promotions_header, item.promotionCount)
            } else if (viewTypeValue == PromotionItemType.StoreTemplateHeader.ordinal) {
                val holder = baseHolder as StoreTemplateHeaderViewHolder
                holder.titleView.setText(R.string.sto_store_template_header)
            } else if (viewTypeValue >= PromotionItemType.StoreTemplateTypeA.ordinal && viewTypeValue <= PromotionItemType.StoreTemplateTypeH.ordinal) {
                val item = getData(position) as StoreTemplateModuleItem
                val templateViewHolder = baseHolder as StoreTemplateViewHolder
                val grids = item.module.grids
                if (grids != null) {
                    val validGrids = grids.validGrid
                    if (validGrids != null && !validGrids.isEmpty()) {
                        // Grid i pairs with image view i and touch view i. Grids beyond the
                        // holder's lists are skipped, so a layout with 3 image views shows only
                        // the first 3 of 5 grids.
                        var index = 0
                        for (grid in item.module.grids.validGrid) {
                            if (index < templateViewHolder.imageViewList.size) {
                                if (templateViewHolder.imageViewList[index] != null) {
                                    templateViewHolder.imageViewList[index].load(grid.imageUrl)
                                }
                            }
                            if (index < templateViewHolder.touchViewList.size) {
                                if (templateViewHolder.touchViewList[index] != null) {
                                    val viewToHandleClickEvent = templateViewHolder.touchViewList[index]
                                    // The grid link is stored as the view's tag rather than wired
                                    // to a listener here.
                                    viewToHandleClickEvent.tag = grid.link
                                }
                            }
                            index++
                        }
                    }
                }
            } else if (viewTypeValue == PromotionItemType.CrossPromotion_single.ordinal) {
                val item = getData(position) as CrossPromotionItem
                val holder = baseHolder as CrossPromotionSingleViewHolder
                holder.bindViewHolder(item)
                // A single card logs a count of 1 even when its promotionCount is 0, since 0 and 1
                // both use this layout.
                logCrossPromotionDisplay(1)
            } else if (viewTypeValue == PromotionItemType.CrossPromotion_multiple.ordinal) {
                val item = getData(position) as CrossPromotionItem
                val holder = baseHolder as CrossPromotionMultipleViewHolder
                holder.bindViewHolder(item)
                // Only the first cross promotion row ever bound is logged, so it alone decides the
                // reported number.
                logCrossPromotionDisplay(item.promotionCount)
            }
        }

        /**
         * Each branch must stay in step with the bind branch for the same ordinal.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewTypeValue: Int): RecyclerView.ViewHolder {
            if (viewTypeValue == PromotionItemType.Coupon_with_1_product.ordinal) {
                return StoreCouponViewHolder(parent, 1)
            } else if (viewTypeValue == PromotionItemType.Coupon_with_4_products.ordinal) {
                return StoreCouponViewHolder(parent, 4)
            } else if (viewTypeValue == PromotionItemType.Campaign_with_1_product.ordinal) {
                return CampaignViewHolder(parent, 1)
            } else if (viewTypeValue == PromotionItemType.Campaign_with_4_products.ordinal) {
                return CampaignViewHolder(parent, 4)
            } else if (viewTypeValue >= PromotionItemType.GeneralPromotionHavingProduct_1.ordinal && viewTypeValue <= PromotionItemType.GeneralPromotionHavingProduct_3.ordinal) {
                return StorePromotionViewHolder(parent)
            } else if (viewTypeValue == PromotionItemType.PointActivity_with_1_product.ordinal) {
                return StorePointActivityViewHolder(parent, 1)
            } else if (viewTypeValue == PromotionItemType.PointActivity_with_4_products.ordinal) {
                return StorePointActivityViewHolder(parent, 4)
            } else if (viewTypeValue == PromotionItemType.PromotionCount.ordinal) {
                val view = mLayoutInflater.inflate(R.layout.sto_item_store_promotion_count, parent, false)
                return PromotionCountViewHolder(view)
            } else if (viewTypeValue == PromotionItemType.StoreTemplateHeader.ordinal) {
                val view = mLayoutInflater.inflate(R.layout.sto_item_store_promotion_count, parent, false)
                return StoreTemplateHeaderViewHolder(view)
            } else if (viewTypeValue == PromotionItemType.StoreTemplateTypeA.ordinal) {
                val view = mLayoutInflater.inflate(R.layout.sto_store_template_a, parent, false)
                return StoreTemplateViewHolder(view, mOnStoreTemplateClickListenerRef)
            } else if (viewTypeValue == PromotionItemType.StoreTemplateTypeB.ordinal) {
                val view = mLayoutInflater.inflate(R.layout.sto_store_template_b, parent, false)
                return StoreTemplateViewHolder(view, mOnStoreTemplateClickListenerRef)
            } else if (viewTypeValue == PromotionItemType.StoreTemplateTypeC.ordinal) {
                val view = mLayoutInflater.inflate(R.layout.sto_store_template_c, parent, false)
                return StoreTemplateViewHolder(view, mOnStoreTemplateClickListenerRef)
            } else if (viewTypeValue == PromotionItemType.StoreTemplateTypeD.ordinal) {
                val view = mLayoutInflater.inflate(R.layout.sto_store_template_d, parent, false)
                return StoreTemplateViewHolder(view, mOnStoreTemplateClickListenerRef)
            } else if (viewTypeValue == PromotionItemType.StoreTemplateTypeE.ordinal) {
                val view = mLayoutInflater.inflate(R.layout.sto_store_template_e, parent, false)
                return StoreTemplateViewHolder(view, mOnStoreTemplateClickListenerRef)
            } else if (viewTypeValue == PromotionItemType.StoreTemplateTypeF.ordinal) {
                val view = mLayoutInflater.inflate(R.layout.sto_store_template_f, parent, false)
                return StoreTemplateViewHolder(view, mOnStoreTemplateClickListenerRef)
            } else if (viewTypeValue == PromotionItemType.StoreTemplateTypeG.ordinal) {
                val view = mLayoutInflater.inflate(R.layout.sto_store_template_g, parent, false)
                return StoreTemplateViewHolder(view, mOnStoreTemplateClickListenerRef)
            } else if (viewTypeValue == PromotionItemType.StoreTemplateTypeH.ordinal) {
                val view = mLayoutInflater.inflate(R.layout.sto_store_template_h, parent, false)
                return StoreTemplateViewHolder(view, mOnStoreTemplateClickListenerRef)
            } else if (viewTypeValue == PromotionItemType.CouponNoProduct.ordinal) {
                // Items without product images, including campaign and point activity items that
                // report CouponNoProduct, get an empty holder. No view-type branch in
                // onBindViewHolder handles this type.
                return EmptyViewHolder(parent)
            } else if (viewTypeValue == PromotionItemType.CrossPromotion_single.ordinal) {
                return CrossPromotionSingleViewHolder(parent, false)
            } else if (viewTypeValue == PromotionItemType.CrossPromotion_multiple.ordinal) {
                return CrossPromotionMultipleViewHolder(parent)
            } else {
                throw IllegalStateException("invalid view type")
            }
        }

        /**
         * Only holders created after this call receive the new reference.
         */
        fun setOnStoreTemplateClickListener(listener: OnStoreTemplateClickListener) {
            mOnStoreTemplateClickListenerRef = WeakReference(listener)
        }

        private fun logCrossPromotionDisplay(count: Int) {
            if (!mHasCrossPromotionDisplayLogged) {
                mHasCrossPromotionDisplayLogged = true
                // The card count is sent as a string parameter of the banner display event.
                FlurryTracker.logFlurryEvent("storepromots_banner_display", ECFlurryParams().setNum(count.toString()))
            }
        }
    }

    /**
     * Every row in the list implements this, and viewType drives both holder creation and binding.
     */
    interface IPromotionItem {
        fun viewType(): PromotionItemType
    }

    /**
     * Empty or null urls give CouponNoProduct. Exactly 4 urls give the four-product layout, and
     * any other count gives the one-product layout, so 3 or 5 urls both use Coupon_with_1_product.
     */
    class CouponPromotionItem(val coupon: Coupon, val productUrls: List<String>?) : IPromotionItem {
        
        override fun viewType(): PromotionItemType {
            if (ArrayUtils.isEmpty(productUrls)) {
                return PromotionItemType.CouponNoProduct
            }
            return if (productUrls?.size != 4) {
                PromotionItemType.Coupon_with_1_product
            } else PromotionItemType.Coupon_with_4_products

        }
    }

    /**
     * Empty or null urls give CouponNoProduct. Unlike coupons, up to 4 urls use the one-product
     * layout and only 5 or more use Campaign_with_4_products; e.g. 4 urls give
     * Campaign_with_1_product.
     */
    class CampaignItem(val campaign: StorePromotionCodes.Campaign, val productUrls: List<String>?) : IPromotionItem {
        
        override fun viewType(): PromotionItemType {
            if (ArrayUtils.isEmpty(productUrls)) {
                return PromotionItemType.CouponNoProduct
            }
            return if (productUrls == null || productUrls.isEmpty() || productUrls.size <= 4) {
                PromotionItemType.Campaign_with_1_product
            } else PromotionItemType.Campaign_with_4_products

        }
    }

    /**
     * promotionCount is fixed at construction from the size of the promotion list, with a null
     * holder or list counting as 0. A count of 0 or 1 selects the single layout, and 2 or more the
     * multiple layout.
     */
    class CrossPromotionItem(val promotions: Promotions?) : IPromotionItem {
        val promotionCount: Int

        init {
            promotionCount = if (promotions == null || promotions.promotion == null || promotions.promotion.isEmpty()) {
                0
            } else {
                promotions.promotion.size
            }
        }
        
        override fun viewType(): PromotionItemType {
            return if (promotionCount <= 1) {
                PromotionItemType.CrossPromotion_single
            } else {
                PromotionItemType.CrossPromotion_multiple
            }
        }
    }

    /**
     * productCount must be 1 to 3; any other value, including 0, throws when the adapter asks for
     * the view type. cacheInBackground builds this item only for promotions whose product list is
     * non-empty.
     */
    class GeneralPromotionHavingProductsItem(val promotion: PromotionDetail, val productCount: Int) : IPromotionItem {
        
        override fun viewType(): PromotionItemType {
            return when (productCount) {
                1 -> {
                    PromotionItemType.GeneralPromotionHavingProduct_1
                }
                2 -> {
                    PromotionItemType.GeneralPromotionHavingProduct_2
                }
                3 -> {
                    PromotionItemType.GeneralPromotionHavingProduct_3
                }
                else -> {
                    // no 0 case forever
                    throw IllegalStateException("invalid view type")
                }
            }
        }
    }

    /**
     * Carries the total computed once per refresh in cacheInBackground.
     */
    class PromotionCountItem(val promotionCount: Int) : IPromotionItem {
        
        override fun viewType(): PromotionItemType {
            return PromotionItemType.PromotionCount
        }

    }

    /**
     * Follows the coupon rule: empty urls give CouponNoProduct, exactly 4 urls give the
     * four-product layout, and anything else gives one product.
     */
    class PointActivityPromotionItem(val pointActivity: ECPointActivity, val topProductUrls: List<String>?) : IPromotionItem {

        override fun viewType(): PromotionItemType {
            if (ArrayUtils.isEmpty(topProductUrls)) {
                return PromotionItemType.CouponNoProduct
            }
            return if (topProductUrls?.size != 4) {
                PromotionItemType.PointActivity_with_1_product
            } else PromotionItemType.PointActivity_with_4_products

        }
    }

    class StoreTemplateHeader : IPromotionItem {

        override fun viewType(): PromotionItemType {
            return PromotionItemType.StoreTemplateHeader
        }
    }

    /**
     * The type is picked by cacheInBackground from the module. It must be a StoreTemplateType
     * value for the bind range check to cast this item as a template.
     */
    class StoreTemplateModuleItem(val module: StoreTemplate.Module, val itemType: PromotionItemType) : IPromotionItem {
        override fun viewType(): PromotionItemType {
            return itemType
        }
    }

    /**
     * Order matters: ordinals are the view types, and two range checks span StoreTemplateTypeA..H
     * and GeneralPromotionHavingProduct_1.._3. Names matter too, because module types are mapped
     * in with valueOf by name.
     */
    enum class PromotionItemType {
        StoreTemplateHeader, StoreTemplateTypeA, StoreTemplateTypeB, StoreTemplateTypeC, StoreTemplateTypeD, StoreTemplateTypeE, StoreTemplateTypeF, StoreTemplateTypeG, StoreTemplateTypeH,
        PromotionCount, PointActivity_with_1_product, PointActivity_with_4_products, Coupon_with_1_product, Coupon_with_4_products,
        GeneralPromotionHavingProduct_1, GeneralPromotionHavingProduct_2, GeneralPromotionHavingProduct_3, CouponNoProduct,
        Campaign_with_1_product, Campaign_with_4_products, Cross_Store_Promotion, CrossPromotion_single, CrossPromotion_multiple
    }

    /**
     * In this adapter it is called only by notifyFoundFirstNotReceivedCoupon, with the batch
     * position of the first coupon not yet received.
     */
    interface OnCampaignClickListener {
        fun onCampaignClick(position: Int)
    }

    /**
     * Receives the same index as OnCampaignClickListener. It fires at most once for this adapter,
     * because nothing shown resets the notified flag.
     */
    interface OnFoundFirstNotReceivedCouponListener {
        fun onFoundFirstCoupon(position: Int)
    }

    interface OnStoreTemplateClickListener {
        fun onStoreTemplateClick(linkUri: String)
    }

    /**
     * This is the same object passed to the EndlessAdapter constructor, cast back to reach its
     * concrete methods.
     */
    private val mInnerAdapter: InnerStorePromotionListAdapter = dataAdapter as InnerStorePromotionListAdapter
    /**
     * One fetcher per adapter keeps the paging positions and unconsumed queues between loads.
     */
    private val mCouponAndPromotionParallelFetcher: CouponAndPromotionParallelFetcher = CouponAndPromotionParallelFetcher(storeId)
    private var mOnCampaignClickListenerRef: WeakReference<OnCampaignClickListener>? = null
    /**
     * -1 means the count row and the point activity rows have not been added since the last
     * refresh.
     */
    private var mTotalPromotionCount = -1
    /**
     * Pairs of (position in the batch list, coupon) for single-receive coupons, in list order.
     * They wait to be checked until the batch is appended.
     */
    private val mWaitForNotifyCouponQueue = LinkedList<Pair<Int, Coupon>>()
    private var mNotifiedFoundFirstNotReceivedCoupon = false
    private var mOnFoundFirstNotReceivedCouponListenerRef: WeakReference<OnFoundFirstNotReceivedCouponListener>? = null

    /**
     * Built by cacheInBackground and consumed by appendCachedData. Calling appendCachedData before
     * any cacheInBackground throws UninitializedPropertyAccessException.
     */
    private lateinit var mTempPromotionList: MutableList<IPromotionItem>
    /**
     * Set when a load produced no rows; hasMoreData reports its inverse.
     */
    private var mReachStreamEnd = false

    /**
     * when appendCachedData finished, notify first coupon to listener
     */
    private fun notifyFoundFirstNotReceivedCoupon() {
        // Pops pairs in order and skips coupons UserCouponManager reports as received; the first
        // remaining one goes to both listeners. E.g. (3 received), (4 not), (5): 3 is skipped, 4
        // is notified, 5 is cleared. If every coupon is received, the queue just empties and the
        // flag stays false, so a later batch can still notify.
        if (!mNotifiedFoundFirstNotReceivedCoupon && !mWaitForNotifyCouponQueue.isEmpty()) {
            while (!mWaitForNotifyCouponQueue.isEmpty()) {
                val pair = mWaitForNotifyCouponQueue.pop()
                val index = pair.first
                val coupon = pair.second
                if (UserCouponManager.isReceived(coupon.activityId)) {
                    continue
                }
                if (mOnCampaignClickListenerRef != null) {
                    val onCampaignClickListener = mOnCampaignClickListenerRef!!.get()
                    onCampaignClickListener?.onCampaignClick(index)
                }
                if (mOnFoundFirstNotReceivedCouponListenerRef != null) {
                    val listener = mOnFoundFirstNotReceivedCouponListenerRef!!.get()
                    listener?.onFoundFirstCoupon(index)
                }
                mNotifiedFoundFirstNotReceivedCoupon = true
                break
            }
            // Once a notification has been sent, the leftover entries are dropped.
            if (mNotifiedFoundFirstNotReceivedCoupon) {
                mWaitForNotifyCouponQueue.clear()
            }
        }
    }

    /**
     * Runs after cacheInBackground. On refresh it replaces the inner list, otherwise it appends,
     * then notifies both the inner and the outer adapter of a full data change.
     */
    override fun appendCachedData() {
        // clear old data for adapter refreshing
        if (isRefreshing) {
            mInnerAdapter.clear()
        }
        mInnerAdapter.addAll(mTempPromotionList)
        mInnerAdapter.notifyDataSetChanged()
        this.notifyDataSetChanged()
        // Wait-queue positions are indexes into the batch list. They equal inner adapter positions
        // when the batch was added to an empty list, as after a refresh.
        notifyFoundFirstNotReceivedCoupon()

        // Clearing after the append keeps a repeated appendCachedData call from adding the same
        // rows twice.
        mTempPromotionList.clear()
    }

    /**
     * Builds one batch of rows, blocking on the network through fetch, and returns false once a
     * batch comes back empty. In the first batch, rows go in this order: template header, cross
     * promotion cards, template modules, count row, point activities, then one of coupons,
     * campaigns or general promotions.
     */
    @Throws(InterruptedException::class)
    override fun cacheInBackground(): Boolean {
        val startIndex: Int
        // A refresh rewinds the fetcher and the count sentinel so that header, template and count
        // rows are built again.
        if (isRefreshing) {
            mReachStreamEnd = false
            mTotalPromotionCount = -1
            // reset rewinds paging positions and end flags but leaves queued items and totals in
            // place.
            mCouponAndPromotionParallelFetcher.reset()
            startIndex = 1
        } else {
            // startIndex is also 1 when the inner list is empty without a refresh, so that batch
            // gets the header rows too.
            startIndex = mInnerAdapter.itemCount + 1
        }
        mTempPromotionList = ArrayList()
        // Only queues that are empty and not at their stream end are refilled, so later batches
        // mostly fetch the next coupon or promotion page.
        mCouponAndPromotionParallelFetcher.fetch()
        val moduleList = if (mStoreTemplate == null || mStoreTemplate.modules == null) null else mStoreTemplate.modules.module
        val hasStoreTemplate = moduleList != null && moduleList.isNotEmpty()
        val crossPromotionQueue = mCouponAndPromotionParallelFetcher.crossPromotionQueue
        val couponQueue = mCouponAndPromotionParallelFetcher.couponQueue
        val campaignQueue = mCouponAndPromotionParallelFetcher.campaignQueue
        val promotionQueue = mCouponAndPromotionParallelFetcher.promotionQueue
        val hasCrossPromotion = !crossPromotionQueue.isEmpty()
        // The header appears when either a store template or a cross promotion exists, and only in
        // the first batch.
        if (startIndex == 1 && (hasStoreTemplate || hasCrossPromotion)) {
            mTempPromotionList.add(StoreTemplateHeader())
        }

        // add cross promotion to display queue
        while (hasCrossPromotion && !crossPromotionQueue.isEmpty()) {
            // Each cross promotion becomes one card, and its entries are also put at the front of
            // promotionQueue. They are listed again as general promotion rows before any fetched
            // promotions, and they keep fetch from requesting a promotion page until they are
            // drained.
            val promotions = crossPromotionQueue.pop()
            if (promotions != null) {
                mTempPromotionList.add(CrossPromotionItem(promotions))
                // add all promotion items to promotionQueue
                if (promotions.promotion != null && !promotions.promotion.isEmpty()) {
                    promotionQueue.addAll(0, promotions.promotion)
                }
            }
        }

        // if store templates are existed, add it to recycler view
        if (startIndex == 1 && hasStoreTemplate) {
            // Modules whose type maps to null are skipped.
            for (module in mStoreTemplate?.modules?.module!!) {
                // The module's type is given by the current booth item types, which carry the same names.
                val type = module.getPromotionItemType()?.let { PromotionItemType.valueOf(it.name) }
                // valueOf above throws IllegalArgumentException for a name with no matching
                // constant here, so both enums must keep matching names.
                if (type != null) {
                    mTempPromotionList.add(StoreTemplateModuleItem(module, type))
                }
            }
        }

        // add count row
        if (mTotalPromotionCount == -1) {
            // The total uses the latest fetch: coupon total minus hidden coupons, plus the
            // promotion total and the point activity count. Campaigns are not counted. E.g. 120
            // coupons with 20 hidden, 7 promotions and 2 point activities give 109.
            mTotalPromotionCount = mCouponAndPromotionParallelFetcher.totalCoupons + mCouponAndPromotionParallelFetcher.totalPromotions
            if (mPointActivities != null && !ArrayUtils.isEmpty(mPointActivities.pointActivity)) {
                mTotalPromotionCount += mPointActivities.pointActivity!!.size
            }
            // When the total is 0 the count row is skipped, but mTotalPromotionCount is no longer
            // -1, so this block is not entered again until a refresh.
            if (mTotalPromotionCount > 0) {
                mTempPromotionList.add(PromotionCountItem(mTotalPromotionCount))
            }
            if (mPointActivities != null && !ArrayUtils.isEmpty(mPointActivities.pointActivity)) {
                for (pointActivity in mPointActivities.pointActivity!!) {
                    // Every point activity card shares the same mProductUrls.
                    mTempPromotionList.add(PointActivityPromotionItem(pointActivity, mProductUrls))
                }
            }
        }

        // add coupon to recycler view
        if (!couponQueue.isEmpty()) {
            while (!couponQueue.isEmpty()) {
                val coupon = couponQueue.pop()
                mTempPromotionList.add(CouponPromotionItem(coupon, mProductUrls))
                // Only single-receive coupons are queued for the first-unreceived notification,
                // and only until one has been notified.
                if (!mNotifiedFoundFirstNotReceivedCoupon && coupon.isSingleReceive) {
                    // This is the index within this batch's list, taken right after the add.
                    val index = mTempPromotionList.size - 1
                    mWaitForNotifyCouponQueue.add(Pair(index, coupon))
                }
            }
        } else if (!campaignQueue.isEmpty()) {
            // add campaign to recycler view
            while (!campaignQueue.isEmpty()) {
                val campaign = campaignQueue.pop()
                mTempPromotionList.add(CampaignItem(campaign, mProductUrls))
            }
        } else if (!promotionQueue.isEmpty()) {
            // add promotions having products to recycler view
            while (!promotionQueue.isEmpty()) {
                val detail = promotionQueue.pop()
                // Promotions without products are dropped, so every item built here has a
                // productCount of at least 1.
                if (detail.products != null && !detail.products.isEmpty()) {
                    mTempPromotionList.add(GeneralPromotionHavingProductsItem(detail, detail.products.size))
                }
            }
        }
        // reach the end only when we can't load any data
        mReachStreamEnd = mTempPromotionList.isEmpty()
        // E.g. a later batch in which every queue stays empty after fetch and the count row was
        // already added leaves the list empty, and loading stops.
        return !mReachStreamEnd
    }

    override fun hasMoreData(): Boolean {
        return !mReachStreamEnd
    }

    fun notifyAllCouponCardsChanged() {
        // Asks the outer adapter to rebind every position recorded while binding coupon cards.
        val iter: Iterator<Map.Entry<String, Int>> = mInnerAdapter.mCouponIdToCardIndexMap.entries.iterator()
        while (iter.hasNext()) {
            val index = iter.next().value
            notifyItemChanged(index)
        }
    }

    fun notifyCouponCardChanged(coupon: Coupon) {
        // Coupons that were never bound, or were bound without an activityId, are missing from the
        // map and are ignored.
        val index = mInnerAdapter.mCouponIdToCardIndexMap[coupon.activityId]
        if (index != null) {
            notifyItemChanged(index)
        }
    }

    fun setOnCampaignClickListener(listener: OnCampaignClickListener) {
        // Held weakly; the caller must keep the listener alive or the callback is silently
        // skipped.
        mOnCampaignClickListenerRef = WeakReference(listener)
    }

    fun setOnFoundFirstNotReceivedCouponListener(listener: OnFoundFirstNotReceivedCouponListener) {
        // Held weakly; the caller must keep the listener alive or the callback is silently
        // skipped.
        mOnFoundFirstNotReceivedCouponListenerRef = WeakReference(listener)
    }

    fun setOnStoreTemplateClickListener(listener: OnStoreTemplateClickListener) {
        // Forwarded to the inner adapter, which hands it to template holders created from then on.
        mInnerAdapter.setOnStoreTemplateClickListener(listener)
    }

    /**
     * Keeps one queue per source (coupons, campaigns, general promotions, cross promotions) plus
     * paging positions and end flags. fetch refills the empty queues, and cacheInBackground pops
     * from the exposed queues directly.
     */
    class CouponAndPromotionParallelFetcher(private val mStoreId: String) {
        /**
         * These are 1-based start indexes advanced by one page per request; e.g. coupon pages
         * start at 1, 101, 201.
         */
        private var mCouponStreamStartIndex = 1
        private var mPromotionStreamStartIndex = 1
        private val mCouponQueue: LinkedList<Coupon> = LinkedList<Coupon>()
        private val mPromotionQueue: LinkedList<PromotionDetail> = LinkedList<PromotionDetail>()
        private val mCampaignQueue: LinkedList<StorePromotionCodes.Campaign> = LinkedList<StorePromotionCodes.Campaign>()
        private val mCrossPromotionQueue: LinkedList<Promotions> = LinkedList<Promotions>()
        /**
         * Totals are overwritten from each non-empty response.
         */
        private var mCouponTotalCount = 0
        private var mPromotionTotalCount = 0
        private var mCampaignTotalCount = 0
        private var mReachCouponStreamEnd = false
        private var mReachPromotionStreamEnd = false
        private var mReachCampaignStreamEnd = false
        private var mReachCrossPromotionStreamEnd = false

        @Throws(InterruptedException::class)
        fun fetch() {
            var count = 0
            // A source is requested only when its queue is empty and its end flag is unset. When
            // no source is needed, fetch returns without any request.
            val needFetchCoupon = mCouponQueue.isEmpty() && !mReachCouponStreamEnd
            if (needFetchCoupon) {
                ++count
            }
            val needFetchCampaign = mCampaignQueue.isEmpty() && !mReachCampaignStreamEnd
            if (needFetchCampaign) {
                ++count
            }
            val needFetchPromotion = mPromotionQueue.isEmpty() && !mReachPromotionStreamEnd
            if (needFetchPromotion) {
                ++count
            }
            val needFetchCrossPromotion = mCrossPromotionQueue.isEmpty() && !mReachCrossPromotionStreamEnd
            if (needFetchCrossPromotion) {
                ++count
            }
            if (count == 0) {
                return
            }
            // Each holder gets at most one element, added only when its request returned non-null,
            // so an empty holder means no data.
            val eCouponResult = ArrayList<StoreCoupons?>(1)
            val campaignResult = ArrayList<StorePromotionCodes?>(1)
            val promotionResult = ArrayList<Promotions?>(1)
            val crossPromotionResult = ArrayList<Promotions?>(1)

            // fetch every needed list, blocking until all are done
            getPromotionListData(needFetchCoupon, eCouponResult, needFetchCampaign, campaignResult, needFetchPromotion, promotionResult, needFetchCrossPromotion, crossPromotionResult)
            if (needFetchCoupon) {
                val couponEntity = if (eCouponResult.isEmpty()) null else eCouponResult[0]
                if (couponEntity != null && couponEntity.coupons != null && !couponEntity.coupons.isEmpty()) {
                    // Hidden coupons are subtracted and the result is floored at 0; e.g. a total
                    // of 5 with 8 hidden gives 0.
                    mCouponTotalCount = (couponEntity.total - couponEntity.hiddenCount).coerceAtLeast(0)
                    for (coupon in couponEntity.coupons) {
                        mCouponQueue.add(coupon)
                    }
                } else { // empty result
                    // An empty or missing response ends the coupon stream until reset.
                    mReachCouponStreamEnd = true
                }
            }

            // get campaign array
            if (needFetchCampaign) {
                val campaignResultList = if (campaignResult.isEmpty()) null else campaignResult[0]
                if (campaignResultList != null) {
                    if (campaignResultList.campaigns != null && !campaignResultList.campaigns.isEmpty()) {
                        mCampaignTotalCount = campaignResultList.resultsTotal
                        mCampaignQueue.addAll(campaignResultList.campaigns)
                    }
                }
                // Campaigns come from a single unpaged request, so the stream ends after the first
                // attempt whatever it returned.
                mReachCampaignStreamEnd = true
            }

            // get promotion promotionResult array of products
            if (needFetchPromotion) {
                val promotions = if (ArrayUtils.isEmpty(promotionResult)) null else promotionResult[0]
                if (promotions != null) {
                    if (promotions.promotion != null && !promotions.promotion.isEmpty()) {
                        mPromotionTotalCount = promotions.total
                        mPromotionQueue.addAll(promotions.promotion)
                    } else { // empty result
                        // An empty page ends the promotion stream until reset.
                        mReachPromotionStreamEnd = true
                    }
                } else {
                    mReachPromotionStreamEnd = true
                }
            }

            // get cross promotion array of products
            if (needFetchCrossPromotion) {
                val promotions = if (crossPromotionResult.isEmpty()) null else crossPromotionResult[0]
                if (promotions != null) {
                    if (promotions.promotion != null && !promotions.promotion.isEmpty()) {
                        mCrossPromotionQueue.add(promotions)
                    }
                }
                // Cross promotions are also requested only once. A response with entries is queued
                // as a whole Promotions object.
                mReachCrossPromotionStreamEnd = true
            }
        }

        /**
         * Rewinds both page positions and clears all four end flags; queues and totals are not
         * touched.
         */
        fun reset() {
            mCouponStreamStartIndex = 1
            mPromotionStreamStartIndex = 1
            mReachCouponStreamEnd = false
            mReachPromotionStreamEnd = false
            mReachCampaignStreamEnd = false
            mReachCrossPromotionStreamEnd = false
        }

        private fun getPromotionListData(needFetchCoupon: Boolean, eCouponResult: ArrayList<StoreCoupons?>, needFetchCampaign: Boolean, campaignResult: ArrayList<StorePromotionCodes?>, needFetchPromotion: Boolean, promotionResult: ArrayList<Promotions?>, needFetchCrossPromotion: Boolean, crossPromotionResult: ArrayList<Promotions?>) {
            // The requests run in turn inside one coroutine on Dispatchers.IO, and runBlocking
            // holds the calling thread until all have finished.
            runBlocking(Dispatchers.IO) {
                if (needFetchCoupon) {
                    val eCouponResultList = ECStoreClient.getStoreCoupons(mStoreId, mCouponStreamStartIndex, COUPON_PAGE_SIZE)
                    if (eCouponResultList != null) {
                        eCouponResult.add(eCouponResultList)
                    }
                    // The index advances even when the response is null; fetch then marks the
                    // coupon stream ended.
                    mCouponStreamStartIndex += COUPON_PAGE_SIZE
                }
                if (needFetchCampaign) {
                    val campaignResultList = ECStoreClient.getStorePromotionCodes(mStoreId)
                    if (campaignResultList != null) {
                        campaignResult.add(campaignResultList)
                    }
                }
                if (needFetchPromotion) {
                    // Asks for PROMOTION_PAGE_SIZE promotions, each with up to
                    // PROMOTION_PRODUCT_COUNT products, starting at the current promotion index.
                    val promotionResultList = ECStoreClient.getStorePromotionsWithProduct(mStoreId, mPromotionStreamStartIndex, PROMOTION_PAGE_SIZE, PROMOTION_PRODUCT_COUNT, "end_time")
                    if (promotionResultList != null) {
                        promotionResult.add(promotionResultList)
                    }
                    mPromotionStreamStartIndex += PROMOTION_PAGE_SIZE
                }
                if (needFetchCrossPromotion) {
                    val promotions = ECStoreClient.getStoreCrossPromotions(mStoreId, PROMOTION_PRODUCT_COUNT)
                    if (promotions != null) {
                        crossPromotionResult.add(promotions)
                    }
                }
            }
        }

        /**
         * The live queues are returned, so callers that pop from them change the fetcher's state.
         */
        val couponQueue: LinkedList<Coupon>
            get() = mCouponQueue
        val campaignQueue: LinkedList<StorePromotionCodes.Campaign>
            get() = mCampaignQueue
        val promotionQueue: LinkedList<PromotionDetail>
            get() = mPromotionQueue
        val crossPromotionQueue: LinkedList<Promotions>
            get() = mCrossPromotionQueue

        val totalCoupons: Int
            get() = mCouponTotalCount
        val totalCampaigns: Int
            get() = mCampaignTotalCount
        val totalPromotions: Int
            get() = mPromotionTotalCount
    }

    companion object {
        /**
         * Coupons per page, and the step added to mCouponStreamStartIndex after each request.
         */
        private const val COUPON_PAGE_SIZE = 100
        /**
         * Promotions per page, and the step added to mPromotionStreamStartIndex after each
         * request.
         */
        private const val PROMOTION_PAGE_SIZE = 10
        private const val CAMPAIGN_PAGE_SIZE = 10
        /**
         * Products requested per promotion and per cross promotion. This matches the 1 to 3
         * product counts that GeneralPromotionHavingProductsItem accepts.
         */
        private const val PROMOTION_PRODUCT_COUNT = 3
    }

}
