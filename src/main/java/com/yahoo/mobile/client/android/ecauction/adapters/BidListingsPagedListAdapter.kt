/*
 * Shows a paged list of bid listings in a RecyclerView, with one header row on top and an optional
 * loading row at the bottom. An AsyncPagedListDiffer holds the data and reports each change
 * through a callback that shifts positions by one, so the header sits at position 0, items at
 * 1..n, and the loading row at n+1 while a request is loading. Each view type is a layout resource
 * id chosen from the position and the constructor's listing type, and onCreateViewHolder maps it
 * to one of the sealed holder subclasses. The holders bind entity fields to views and pass clicks
 * to one listener, converting positions back to data indexes by subtracting one.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.annotation.SuppressLint
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.paging.AsyncPagedListDiffer
import androidx.paging.PagedList
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.base.extension.getPrice
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView
import com.yahoo.mobile.client.android.ecauction.base.utils.TimesUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.database.entity.BidListingEntity
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager
import com.yahoo.mobile.client.android.ecauction.models.RequestState
import com.yahoo.mobile.client.android.libs.auction.ui.ScaleAnimSelectorImageView
import com.yahoo.mobile.client.android.libs.auction.ui.TimerView

/**
 * Constructor
 * @param type BidListing Type of bid/won/lost
 * @param itemClickEventListener Listener for listing item clicked event
 * @param unreadNotificationKeys A list of bid unread notifications keys
 */
class BidListingsPagedListAdapter(
  private val type: ECConstants.BidListingType,
  private val itemClickEventListener: BidListingViewHolder.ItemClickEventListener,
  unreadNotificationKeys: List<String>
) : AucBasePagedListAdapter<BidListingEntity, BidListingsPagedListAdapter.BidListingViewHolder>(BidListingsDiffCallback()) {

  /**
   * Forwards the shifted positions to this adapter's notifyItem* methods.
   */
  private val adapterCallback = AdapterListUpdateCallback(this)
  /**
   * This differ holds the data instead of the base class, because submitList is overridden to feed
   * it. Every reported change is shifted past the header row. For example, inserting 3 items at
   * data index 0 notifies adapter positions 1 to 3.
   */
  private val listDiffer: AsyncPagedListDiffer<BidListingEntity> = AsyncPagedListDiffer<BidListingEntity>(object : ListUpdateCallback {
    override fun onInserted(position: Int, count: Int) {
      adapterCallback.onInserted(position + 1, count) // adjust for header
    }

    override fun onRemoved(position: Int, count: Int) {
      adapterCallback.onRemoved(position + 1, count) // adjust for header
    }

    override fun onMoved(fromPosition: Int, toPosition: Int) {
      adapterCallback.onMoved(fromPosition + 1, toPosition + 1) // adjust for header
    }

    override fun onChanged(position: Int, count: Int, payload: Any?) {
      adapterCallback.onChanged(position + 1, count, payload) // adjust for header
    }
  }, AsyncDifferConfig.Builder(BidListingsDiffCallback()).build())

  // bidded listing item count
  var totalItemCount: Int = 0

  /**
   * Only isLoading() is read here, and it decides whether getItemCount adds the trailing loading
   * row.
   */
  private var currentRequestState: RequestState? = null

  /**
   * Copied from the constructor list, so adding and removing keys changes only this adapter's
   * list. Each change locks on the list itself.
   */
  private val unreadNotificationKeys: MutableList<String> = unreadNotificationKeys.toMutableList()

  /**
   * The header counts only when there is data, so an empty list shows no header. For example, 5
   * items give 6 rows and 0 items give 0 rows.
   */
  private val headerInclusiveItemCount: Int
    get() {
      val count = listDiffer.itemCount
      return if (count > 0) count + 1 else 0 // adjust for header
    }

  /**
   * Add unread notification id to the local cache list
   * @param key The notification unique id
   */
  fun addUnreadNotificationKeys(key: String) {
    synchronized(unreadNotificationKeys) {
      unreadNotificationKeys.add(key)
    }
  }

  override val currentList: PagedList<BidListingEntity>?
    get() = listDiffer.currentList

  public override fun getItemCount(): Int {
    // For example, 5 items while loading give 6 + 1 = 7 rows. An empty list while loading gives 1
    // row, which is the loading row.
    return headerInclusiveItemCount + if (currentRequestState?.isLoading() == true) 1 else 0
  }

  override fun getItemViewType(position: Int): Int {
    return when {
      // The loading check comes before the header check. With no items and a loading state,
      // position 0 equals itemCount - 1, so that single row is the loading row, not the header.
      currentRequestState?.isLoading() == true && position == itemCount - 1 -> R.layout.auc_loading_loadmore
      position == 0 -> R.layout.auc_description_grey
      else -> when (type) {
        ECConstants.BidListingType.BID -> R.layout.auc_listitem_bidded_listing_bid
        ECConstants.BidListingType.WON -> R.layout.auc_listitem_bidded_listing_won
        ECConstants.BidListingType.LOST -> R.layout.auc_listitem_bidded_listing_lost
      }
    }
  }

  /**
   * Remove unread notification id from the local cache list
   * @param key The notification unique id
   */
  fun removeUnreadNotificationKeys(key: String) {
    synchronized(unreadNotificationKeys) {
      unreadNotificationKeys.remove(key)
    }
  }

  /**
   * Reset all list data of the adapter
   */
  fun resetData() {
    totalItemCount = 0
    currentRequestState = null
    // Clears the differ's list. notifyDataSetChanged also covers the loading row, which the differ
    // never reports.
    submitList(null)
    notifyDataSetChanged()
  }

  /**
   * Set request loading state of list data
   * @param newRequestState New request state
   */
  fun setRequestState(newRequestState: RequestState?) {
    // A row is inserted or removed only when the loading flag flips. Any other state change just
    // replaces the stored state.
    val wasLoading = currentRequestState?.isLoading() == true
    if (wasLoading == (newRequestState?.isLoading() == true)) {
      currentRequestState = newRequestState
    } else if (wasLoading) {
      // The loading row's index equals headerInclusiveItemCount. For example, with 5 items it is
      // at position 6.
      notifyItemRemoved(headerInclusiveItemCount)
      currentRequestState = newRequestState
    } else {
      notifyItemInserted(headerInclusiveItemCount)
      currentRequestState = newRequestState
    }
  }

  override fun submitList(pagedList: PagedList<BidListingEntity>?) {
    // Routes the list to the header-aware differ, so all updates pass through the
    // position-shifting callback.
    listDiffer.submitList(pagedList)
  }

  override fun onBindViewHolder(holder: BidListingViewHolder, position: Int) {
    when (getItemViewType(position)) {
      R.layout.auc_loading_loadmore -> { }
      // The header text uses totalItemCount, which is set from outside, not the number of rows the
      // differ has loaded.
      R.layout.auc_description_grey -> (holder as BidListingViewHolder.BidHeaderViewHolder).updateDescription(totalItemCount)
      R.layout.auc_listitem_bidded_listing_bid,
      R.layout.auc_listitem_bidded_listing_won,
      R.layout.auc_listitem_bidded_listing_lost -> {
        // The differ may return null for a placeholder item, and binding is skipped then. Reading
        // through the differ also lets the PagedList load around that index.
        val itemData = listDiffer.getItem(position - 1) // compensate for header view in position
        itemData?.run { holder.bindData(itemData) }
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BidListingViewHolder {
    // The view type is itself a layout id, so it is inflated directly.
    val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
    val res = view.resources
    return when (viewType) {
      R.layout.auc_loading_loadmore -> BidListingViewHolder.LoadingViewHolder(view)
      R.layout.auc_listitem_bidded_listing_bid -> BidListingViewHolder.BiddingListingViewHolder(view, itemClickEventListener)
      R.layout.auc_listitem_bidded_listing_won -> BidListingViewHolder.WonBidListingViewHolder(view, itemClickEventListener)
      R.layout.auc_listitem_bidded_listing_lost -> BidListingViewHolder.LostBidListingViewHolder(view, itemClickEventListener)
      // The header title comes from the listing type's description resource.
      R.layout.auc_description_grey -> BidListingViewHolder.BidHeaderViewHolder(view, res.getString(type.descResId))
      else -> throw IllegalArgumentException("Can not handle unknown view type: $viewType")
    }
  }

  /**
   * Two items are the same listing when their bidListingId matches. Their contents are the same
   * when BidListingEntity's equals says so.
   */
  private class BidListingsDiffCallback : DiffUtil.ItemCallback<BidListingEntity>() {

    override fun areItemsTheSame(oldItem: BidListingEntity, newItem: BidListingEntity): Boolean {
      return oldItem.bidListingId == newItem.bidListingId
    }

    override fun areContentsTheSame(oldItem: BidListingEntity, newItem: BidListingEntity): Boolean {
      val result = oldItem == newItem
      val log = "are BidListing contents the same: $result"
      return result
    }

    companion object {
      private val TAG = BidListingsDiffCallback::class.java.simpleName
    }
  }

  /**
   * Base class for ViewHolder in this Adapter
   * implement abstract methods for bidding/won/lost/loading more
   */
  sealed class BidListingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * lazyOf wraps a value that is already computed, so the resources are read when the holder is
     * constructed.
     */
    protected val res: Resources by lazyOf(itemView.resources)

    abstract fun bindData(entity: BidListingEntity)

    /**
     * Formats through the getPrice extension, and the result may be null.
     */
    protected fun BidListingEntity.lastBidPriceText(): String? {
      return currentPrice.getPrice()
    }

    protected fun BidListingEntity.myLastBidPriceText(): String?{
      return myLastBidPrice.getPrice()
    }

    /**
     * One listener implements the item, won-action and more-button callbacks, so each holder keeps
     * it typed as the narrower interface it needs.
     */
    interface ItemClickEventListener : WonBidListingViewHolder.WonActionButtonClickListener, BiddingListingViewHolder.MoreButtonClickListener {

      fun onItemClicked(position: Int, listingId: String, listingTitle: String)
    }

    /**
     * The loading row has no data to bind.
     */
    class LoadingViewHolder(itemView: View) : BidListingViewHolder(itemView) {
      public override fun bindData(entity: BidListingEntity) {}
    }

    class BidHeaderViewHolder(
      itemView: View,
      private val title: String
    ) : BidListingViewHolder(itemView) {

      private val descriptionTv: TextView = itemView.findViewById(R.id.tv_description)

      /**
       * The header ignores entities. Its text is set through updateDescription instead.
       */
      public override fun bindData(entity: BidListingEntity) { }

      fun updateDescription(total: Int) {
        // Fills the format with the total count and the listing-type title.
        descriptionTv.text = res.getString(R.string.auc_bidded_listing_number, total, title)
      }
    }

    class BiddingListingViewHolder(
      itemView: View,
      itemClickEventListener: ItemClickEventListener
    ) : BidListingViewHolder(itemView) {

      /**
       * Set in bindData. A click before the first bind would throw
       * UninitializedPropertyAccessException.
       */
      private lateinit var entity: BidListingEntity

      private val moreButtonClickListener: MoreButtonClickListener = itemClickEventListener
      private val bidStatusTv: TextView = itemView.findViewById(R.id.tv_bidded_listing_listitem_bid_status)
      private val bidListingIv: UriImageView = itemView.findViewById(R.id.iv_bidded_listing_listitem)
      private val bidListingTitleTv: TextView = itemView.findViewById(R.id.tv_bidded_listing_listitem_bid_title)
      private val bidHighestPriceTv: TextView = itemView.findViewById(R.id.tv_bidded_listing_listitem_bid_price)
      private val bidCountDownTimer: TimerView = itemView.findViewById(R.id.timer_bidded_listing_listitem_bid)
      private val bidMoreIv: ScaleAnimSelectorImageView = itemView.findViewById(R.id.iv_bidded_listing_listitem_bid_more)

      init {
        itemView.setOnClickListener(object : View.OnClickListener {
          override fun onClick(view: View) {
            // adapterPosition is read at click time, and subtracting one turns it into the data
            // index that excludes the header.
            itemClickEventListener.onItemClicked(adapterPosition - 1, entity.bidListingId, entity.title) // compensate for header
          }
        })
      }

      public override fun bindData(entity: BidListingEntity) {
        this.entity = entity

        // Holders are recycled, and updateByStatusCode may have hidden this button for an earlier
        // entity, so each bind makes it visible again.
        bidMoreIv.isVisible = true
        // The listener is replaced on every bind. The position is read only when the click
        // happens.
        bidMoreIv.setEventListener(object : ScaleAnimSelectorImageView.EventListener {
          override fun onClick(view: View) {
            moreButtonClickListener.onMoreButtonClicked(bidMoreIv, absoluteAdapterPosition - 1)
          }

          override fun onActivatedStateChanged(view: View, isActivated: Boolean) {
          }
        })

        bidListingIv.loadUri(entity.imageUrl)
        // A valid status code decides the status text first. Without one, the text depends on
        // whether there is a highest bidder, and with no highest bidder the reserve-price message
        // is shown.
        if (entity.hasValidStatusCode()) {
          updateByStatusCode(entity.status)
        } else {
          if (entity.highestBidder != null) {
            updateByHighestBidder(entity)
          } else {
            updateByReservePrice(entity)
          }
        }

        bidListingTitleTv.text = entity.title
        bidHighestPriceTv.text = res.getString(R.string.auc_bidded_listing_price, entity.lastBidPriceText())
        // Counts down to the listing's end time.
        bidCountDownTimer.startCountDown(entity.endTime)
      }

      private fun updateByHighestBidder(entity: BidListingEntity) {
        val myLastBidPriceText = entity.myLastBidPriceText()
        // Compares the signed-in account with the highest bidder's ecid to choose between the two
        // status messages.
        if (ECAccountManager.getInstance().isCurrentUser(entity.highestBidder?.ecid)) {
          bidStatusTv.text = res.getString(R.string.auc_bidded_listing_status_highest_bidder, myLastBidPriceText)
        } else {
          bidStatusTv.text = res.getString(R.string.auc_bidded_listing_status_non_highest_bidder, myLastBidPriceText)
        }
      }

      private fun updateByReservePrice(entity: BidListingEntity) {
        bidStatusTv.text = res.getString(R.string.auc_bidded_listing_status_less_than_reserve_price, entity.myLastBidPriceText())
      }

      private fun updateByStatusCode(status: BidListingEntity.BidListingStatus?) {
        // Codes 1 and 0 set a fixed message and hide the more button. Code 8 includes my last bid
        // price. Other codes set nothing here.
        when (status?.code) {
          1 -> {
            bidStatusTv.setText(R.string.auc_bidded_listing_status_seller_delete_listing)
            bidMoreIv.visibility = View.INVISIBLE
          }
          0 -> {
            bidStatusTv.setText(R.string.auc_bidded_listing_status_bid_has_cancelled)
            bidMoreIv.visibility = View.INVISIBLE
          }
          8 -> bidStatusTv.text = res.getString(R.string.auc_bidded_listing_status_seller_cancel_bid, entity.myLastBidPriceText())
        }
      }

      interface MoreButtonClickListener {
        fun onMoreButtonClicked(buttonView: View, position: Int)
      }
    }

    class WonBidListingViewHolder(
      itemView: View,
      itemClickEventListener: ItemClickEventListener
    ) : BidListingViewHolder(itemView) {

      private lateinit var entity: BidListingEntity

      /**
       * The same listener object, seen only through its won-action callbacks.
       */
      private val wonActionButtonClickListener: WonActionButtonClickListener = itemClickEventListener
      private val wonStatusTv: TextView = itemView.findViewById(R.id.tv_bidded_listing_listitem_won_status)
      private val wonListingIv: UriImageView = itemView.findViewById(R.id.iv_bidded_listing_listitem)
      private val wonListingTitleTv: TextView = itemView.findViewById(R.id.tv_bidded_listing_listitem_won_title)
      private val wonTimeTv: TextView = itemView.findViewById(R.id.tv_bidded_listing_listitem_won_time)
      private val wonPriceTv: TextView = itemView.findViewById(R.id.tv_bidded_listing_listitem_won_price)
      private val wonActionBtn: Button = itemView.findViewById(R.id.btn_bidded_listing_listitem_won_action)

      init {
        itemView.setOnClickListener(object : View.OnClickListener {
          override fun onClick(view: View) {
            itemClickEventListener.onItemClicked(adapterPosition - 1, entity.bidListingId, entity.title) // compensate for header
          }
        })
      }

      @SuppressLint("SetTextI18n")
      public override fun bindData(entity: BidListingEntity) {
        this.entity = entity

        wonListingIv.loadUri(entity.imageUrl)
        // Each bind resets both views first, because updateStatus may hide the status text or show
        // the button depending on the entity.
        wonStatusTv.isVisible = true
        wonActionBtn.isVisible = false
        updateStatus(entity)
        wonListingTitleTv.text = entity.title
        // Adds a leading space before the formatted end time.
        wonTimeTv.text = " " + TimesUtils.getFormatDateTimeStringFromEpochSecond(entity.endTime, "yyyy/MM/dd HH:mm:ss")
        updatePrice(entity)
      }

      @SuppressLint("SetTextI18n")
      private fun updatePrice(entity: BidListingEntity) {
        val dollarPrice = res.getString(R.string.auc_bidded_listing_winner_price, entity.currentPrice.getPrice())
        val qty = res.getString(R.string.auc_bidded_listing_winner_quantity, entity.quantity)
        // Joins the price text and the quantity text with a "|" separator.
        wonPriceTv.text = "$dollarPrice|$qty"
      }

      private fun updateStatus(bidListing: BidListingEntity) {
        val status: BidListingEntity.BidListingStatus? = bidListing.status
        val dueTs = status?.dueTs
        val orderId = status?.orderId
        // Codes 0, 1, 2, 3, 5 and 7 show fixed messages. Code 9 shows "order created" only when an
        // order id exists. Codes 4 and 6 need a positive dueTs to show a MM/dd due date and the
        // action button. Every other case hides the status text but keeps its space.
        when (status?.code) {
          2 -> wonStatusTv.setText(R.string.auc_bidded_listing_status_seller_cancel_order)
          0 -> wonStatusTv.setText(R.string.auc_bidded_listing_status_bid_has_cancelled)
          1 -> wonStatusTv.setText(R.string.auc_bidded_listing_status_seller_delete_listing)
          5 -> wonStatusTv.setText(R.string.auc_bidded_listing_status_payment_expired)
          3 -> wonStatusTv.setText(R.string.auc_bidded_listing_status_checkout_expired)
          7 -> wonStatusTv.setText(R.string.auc_bidded_listing_status_winner_cancel_bid)
          9 -> {
            if (orderId.isNullOrEmpty()) {
              wonStatusTv.isInvisible = true
            } else {
              wonStatusTv.text = res.getString(R.string.auc_bidded_listing_status_order_created)
            }
          }
          4 -> if (dueTs != null && dueTs > 0) {
            val checkoutDueDate = TimesUtils.getFormatDateTimeStringFromEpochSecond(dueTs, "MM/dd")
            wonStatusTv.text = res.getString(R.string.auc_bidded_listing_status_pending_checkout, checkoutDueDate)
            wonActionBtn.visibility = View.VISIBLE
            // For checkout, the button's tag holds the order id.
            wonActionBtn.tag = orderId
            wonActionBtn.setText(R.string.auc_bidded_listing_action_checkout)
            wonActionBtn.setOnClickListener(object : View.OnClickListener {
              override fun onClick(view: View) {
                // Passes the listing id and the seller's screen name, which may be null.
                wonActionButtonClickListener.onCheckoutClicked(bidListing.bidListingId, bidListing.seller?.screenName)
              }
            })
          } else {
            wonStatusTv.isInvisible = true
          }
          6 -> if (dueTs != null && dueTs > 0) {
            val paymentDueDate = TimesUtils.getFormatDateTimeStringFromEpochSecond(dueTs, "MM/dd")
            wonStatusTv.text = res.getString(R.string.auc_bidded_listing_status_pending_payment, paymentDueDate)
            wonActionBtn.visibility = View.VISIBLE
            // For payment, the button's tag holds the adapter position instead of the order id.
            wonActionBtn.tag = adapterPosition
            wonActionBtn.setText(R.string.auc_bidded_listing_action_payment)
            wonActionBtn.setOnClickListener(object : View.OnClickListener {
              override fun onClick(view: View) {
                // A click does nothing without an order id. The orderId captured at bind time is
                // the one used.
                if (orderId.isNullOrEmpty()) return
                wonActionButtonClickListener.onPaymentClicked(orderId)
              }
            })
          } else {
            wonStatusTv.isInvisible = true
          }
          else -> wonStatusTv.isInvisible = true
        }
      }

      interface WonActionButtonClickListener {
        fun onPaymentClicked(orderId: String)
        fun onCheckoutClicked(listingId: String, screenName: String?)
      }
    }

    class LostBidListingViewHolder(
      itemView: View,
      itemClickEventListener: ItemClickEventListener
    ) : BidListingViewHolder(itemView) {

      private lateinit var entity: BidListingEntity

      private val lostListingIv: UriImageView = itemView.findViewById(R.id.iv_bidded_listing_listitem)
      private val lostListingTitleTv: TextView = itemView.findViewById(R.id.tv_bidded_listing_listitem_lost_title)
      private val lostTimeTv: TextView = itemView.findViewById(R.id.tv_bidded_listing_listitem_lost_time)
      private val lostWinnerTv: TextView = itemView.findViewById(R.id.tv_bidded_listing_listitem_lost_winner)
      private val lostPriceTv: TextView = itemView.findViewById(R.id.tv_bidded_listing_listitem_lost_price)

      init {
        itemView.setOnClickListener(object : View.OnClickListener {
          override fun onClick(view: View) {
            itemClickEventListener.onItemClicked(adapterPosition - 1, entity.bidListingId, entity.title) // compensate for header
          }
        })
      }

      @SuppressLint("SetTextI18n")
      public override fun bindData(entity: BidListingEntity) {
        this.entity = entity

        lostListingIv.loadUri(entity.imageUrl)

        lostListingTitleTv.text = entity.title

        // The winner view is made visible on each bind, because an earlier entity with no winner
        // nickname may have hidden it.
        lostWinnerTv.isVisible = true
        val eventTimeText = TimesUtils.getFormatDateTimeStringFromEpochSecond(entity.endTime, "yyyy/MM/dd HH:mm:ss")
        // Joins the label, a space and the formatted end time.
        lostTimeTv.text = res.getString(R.string.auc_bidded_listing_won_time) + " " + eventTimeText
        lostPriceTv.text = res.getString(R.string.auc_bidded_listing_winner_price, entity.currentPrice.getPrice())
        // Hides the winner row without collapsing its space when there is no winner or the
        // nickname is empty.
        if (entity.wonBidder?.nickname.isNullOrEmpty()) {
          lostWinnerTv.isInvisible =  true
        } else {
          lostWinnerTv.text = res.getString(R.string.auc_bidded_listing_winner, entity.wonBidder?.nickname)
        }
      }
    }
  }
}
