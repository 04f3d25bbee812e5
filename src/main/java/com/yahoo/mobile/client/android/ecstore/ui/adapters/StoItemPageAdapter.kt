/*
 * Drives the sections of a product item page in a RecyclerView, one section per
 * StoProductDetailPageItem, with the item's viewType ordinal as the RecyclerView view type.
 * onCreateViewHolder builds a holder for that type and hands it the listeners stored beforehand by
 * the setters. onBindViewHolder casts the item to the matching subtype and binds it. The delegated
 * configuration is applied to each new holder, saves holder state on detach and recycle, and
 * restores it at the end of each bind. The last gallery holder created is kept weakly so the page
 * can query or drive it, and a one-shot flag suppresses tracking on the first bind after resume.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.listener.OnMatchedPromotionClickListener
import com.yahoo.mobile.client.android.ecstore.listener.OnProductInfoClickListener
import com.yahoo.mobile.client.android.ecstore.listener.OnProductRelatedInfoClickListener
import com.yahoo.mobile.client.android.ecstore.listener.OnRelatedCategoryClickListener
import com.yahoo.mobile.client.android.ecstore.listener.OnViewPagerScrollingListener
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.StoProductDetailPageItem
import com.yahoo.mobile.client.android.ecstore.models.StoProductDetailPageItem.ViewType
import com.yahoo.mobile.client.android.ecstore.tracking.StoItemPageTracker
import com.yahoo.mobile.client.android.ecstore.ui.ProductGalleryLayout
import com.yahoo.mobile.client.android.ecstore.ui.StoProductDetailContainer
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDummySpaceViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoProductAddonsViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoProductBankPromotionsViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoProductDetailViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoProductGalleryViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoProductInfoViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoProductMatchedPromotionsViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoProductPoliciesViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoProductRecommendsViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoProductRelatedCategoriesViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoProductRelatedInfoViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoProductReviewViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.youtube.StoYoutubePlayerController
import com.yahoo.mobile.client.android.libs.planeswalker.listing.AdapterConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import java.lang.ref.WeakReference

/**
 * Takes the city/district and addon-id selections as LiveData but reads them only at bind time, so
 * a later change reaches a holder only when it is bound again.
 */
class StoItemPageAdapter(
  private val tracker: StoItemPageTracker,
  private val cityDistrictCollection: LiveData<ECCityDistrictCollection?>,
  private val addonIdSet: LiveData<Set<String>?>
) : ListAdapter<StoProductDetailPageItem, RecyclerView.ViewHolder>(diffCallback), ConfigurableAdapter by DefaultConfigurableAdapter() {

  /**
   * These listeners are read only in onCreateViewHolder, so a listener set after a holder exists
   * never reaches that holder.
   */
  private var productGalleryEventListener: ProductGalleryLayout.OnProductGalleryEventListener? = null
  private var viewPagerScrollingListener: OnViewPagerScrollingListener? = null
  private var productDetailContainerEventListener: StoProductDetailContainer.EventListener? = null
  private var matchedPromotionClickListener: OnMatchedPromotionClickListener? = null
  private var productInfoClickListener: OnProductInfoClickListener? = null
  private var productRelatedInfoClickListener: OnProductRelatedInfoClickListener? = null
  private var relatedCategoryClickListener: OnRelatedCategoryClickListener? = null

  /**
   * Points to the gallery holder created most recently; it is null before any gallery holder
   * exists or after the holder has been collected, and then every gallery call below does nothing
   * or returns null.
   */
  private var galleryViewHolderRef: WeakReference<StoProductGalleryViewHolder>? = null
  /**
   * Set by skipLogForResumeState(), passed to the review and recommends binds, and cleared only by
   * the recommends bind.
   */
  private var skipLogForResumeState = false

  companion object {
    private val diffCallback = object : DiffUtil.ItemCallback<StoProductDetailPageItem>() {
      override fun areItemsTheSame(oldItem: StoProductDetailPageItem, newItem: StoProductDetailPageItem): Boolean {
        // Items match by viewType alone, so an old and a new item with the same type count as the
        // same row and are updated in place rather than removed and inserted.
        return oldItem.viewType == newItem.viewType
      }

      override fun areContentsTheSame(oldItem: StoProductDetailPageItem, newItem: StoProductDetailPageItem): Boolean {
        // Contents count as equal only while neither item is dirty; for example, a clean old item
        // and a dirty new item give false, so that row is bound again.
        return !oldItem.isDirty && !newItem.isDirty
      }
    }
  }

  override fun getItemViewType(position: Int) =
      checkNotNull(getItem(position)?.viewType?.ordinal) { "Unsupported view type at position: $position" }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // A null item leaves the holder unbound, and its saved state is not restored either.
    val item = getItem(position) ?: return

    // Runs for every holder, including DummySpace, before the type-specific binding.
    holder.setData(position, item)
    when (holder) {
      is StoProductGalleryViewHolder -> {
        // Each cast relies on the holder type created from the item's viewType matching the item
        // subtype; a mismatch throws ClassCastException.
        val galleryItem = item as StoProductDetailPageItem.ProductGalleryItem
        holder.bindTo(galleryItem.itemPage)
      }
      is StoProductInfoViewHolder -> {
        val infoItem = item as StoProductDetailPageItem.ProductInfoItem
        // Passes whatever value the LiveData holds right now, which may be null if nothing has
        // been loaded yet.
        holder.bindTo(infoItem.itemPage, cityDistrictCollection.value)
      }
      is StoProductRelatedInfoViewHolder -> {
        val relatedInfoItem = item as StoProductDetailPageItem.RelatedInfoItem
        holder.bindTo(relatedInfoItem.itemPage)
      }
      is StoProductAddonsViewHolder -> {
        val addonsItem = item as StoProductDetailPageItem.AddonsItem
        // The preview observes the set with a nullable observer, so a null selection is safe here.
        @Suppress("UNCHECKED_CAST")
        holder.bindTo(addonsItem.addons, addonIdSet as LiveData<Set<String>>)
        // Logs on every bind of the addons section, so a rebind after recycling or a dirty update
        // logs again.
        tracker.logDisplayAddonsModule()
      }
      is StoProductDetailViewHolder -> {
        val detailItem = item as StoProductDetailPageItem.ProductDetailItem
        holder.bindTo(detailItem.itemPage)
      }
      is StoProductMatchedPromotionsViewHolder -> {
        val promotionsItem = item as StoProductDetailPageItem.MatchedPromotionsItem
        holder.bindTo(promotionsItem.itemPage)
      }
      is StoProductReviewViewHolder -> {
        val reviewItem = item as StoProductDetailPageItem.ReviewItem
        // Review binds read the flag but do not clear it, so it stays set until a recommends
        // section is bound.
        holder.bindTo(reviewItem.itemPage, skipLogForResumeState)
      }
      is StoProductRelatedCategoriesViewHolder -> {
        val relatedCategoriesItem = item as StoProductDetailPageItem.RelatedCategories
        holder.bindTo(relatedCategoriesItem.itemPage)
      }
      is StoProductRecommendsViewHolder -> {
        val recommendedProductsItem = item as StoProductDetailPageItem.RecommendedProductsItem
        holder.bindTo(recommendedProductsItem.itemPage, recommendedProductsItem.products, skipLogForResumeState)
        // Only skip tracking on the first bind.
        if (skipLogForResumeState) {
          // If the page has no recommends section, the flag is never cleared and every later
          // review bind still skips its log.
          skipLogForResumeState = false
        }
      }
      is StoProductPoliciesViewHolder -> {
        val policyAnnouncementItem = item as StoProductDetailPageItem.PolicyAnnouncementItem
        holder.bindTo(policyAnnouncementItem.policies)
      }
      is StoProductBankPromotionsViewHolder -> {
        val bankPromotionsItem = item as StoProductDetailPageItem.BankPromotionsItem
        holder.bindTo(bankPromotionsItem.bankPromotions)
      }
      else -> {}
    }

    // Restoring after the type-specific bind lets saved state such as scroll position override the
    // fresh data binding.
    configuration.restoreState(holder)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    // ViewType.of turns the ordinal from getItemViewType back into a ViewType; any type not listed
    // here falls into the else branch and throws.
    val viewHolder: RecyclerView.ViewHolder = when (ViewType.of(viewType)) {
      ViewType.ProductGallery -> {
        StoProductGalleryViewHolder(parent).apply {
          setOnProductGalleryEventListener(productGalleryEventListener)
          setOnViewPagerScrollingListener(viewPagerScrollingListener)
        }.also { galleryViewHolderRef = WeakReference(it) }
      }
      ViewType.ProductInfo -> {
        StoProductInfoViewHolder(parent).apply {
          setOnProductInfoClickListener(productInfoClickListener)
        }
      }
      ViewType.RelatedInfo -> {
        StoProductRelatedInfoViewHolder(parent).apply {
          setOnProductRelatedInfoClickListener(productRelatedInfoClickListener)
        }
      }
      ViewType.ProductDetail -> {
        StoProductDetailViewHolder(parent).apply {
          setEventListener(productDetailContainerEventListener)
        }
      }
      ViewType.MatchedPromotions -> {
        StoProductMatchedPromotionsViewHolder(parent).apply {
          setOnMatchedPromotionClickListener(matchedPromotionClickListener)
        }
      }
      ViewType.Review -> {
        // Review, RecommendedProducts, PolicyAnnouncement, DummySpace, BankPromotions and Addons
        // holders get no listener from the adapter.
        StoProductReviewViewHolder(parent)
      }
      ViewType.RelatedCategories -> {
        StoProductRelatedCategoriesViewHolder(parent).apply {
          setOnRelatedCategoryClickListener(relatedCategoryClickListener)
        }
      }
      ViewType.RecommendedProducts -> {
        StoProductRecommendsViewHolder(parent)
      }
      ViewType.PolicyAnnouncement -> {
        StoProductPoliciesViewHolder(parent)
      }
      ViewType.DummySpace -> {
        StoDummySpaceViewHolder(parent)
      }
      ViewType.BankPromotions -> {
        StoProductBankPromotionsViewHolder(parent)
      }
      ViewType.Addons -> {
        StoProductAddonsViewHolder(parent)
      }
      else -> {
        throw IllegalStateException("Unsupported viewType $viewType")
      }
    }

    // Applied once per holder at creation, before any bind.
    configuration.applyTo(viewHolder)

    return viewHolder
  }

  override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
    super.onViewDetachedFromWindow(holder)
    // Saving on both detach and recycle keeps the latest state available for the restoreState call
    // in a later bind.
    configuration.saveState(holder)
  }

  override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
    super.onViewRecycled(holder)
    // Recycling can follow a detach, so state may be saved twice; the second save stores the state
    // as it is at recycling.
    configuration.saveState(holder)
  }

  fun saveGalleryState() {
   // Lets the page save gallery state on demand, for example before leaving, even while the holder
   // is still attached.
   galleryViewHolderRef?.get()?.let { configuration.saveState(it) }
  }

  val currentImageUrl: String?
    get() = galleryViewHolderRef?.get()?.currentImageUrl

  internal val playerController: StoYoutubePlayerController?
    get() = galleryViewHolderRef?.get()?.playerController

  fun setOnMatchedPromotionClickListener(listener: OnMatchedPromotionClickListener?) {
    // Each setter only stores the listener; call it before the list is submitted so the holders
    // built later receive it.
    matchedPromotionClickListener = listener
  }

  fun setOnProductDetailContainerEventListener(listener: StoProductDetailContainer.EventListener?) {
    productDetailContainerEventListener = listener
  }

  fun setOnProductGalleryEventListener(listener: ProductGalleryLayout.OnProductGalleryEventListener?) {
    productGalleryEventListener = listener
  }

  fun setOnProductInfoClickListener(listener: OnProductInfoClickListener?) {
    productInfoClickListener = listener
  }

  fun setOnProductRelatedInfoClickListener(listener: OnProductRelatedInfoClickListener?) {
    productRelatedInfoClickListener = listener
  }

  fun setOnRelatedCategoryClickListener(listener: OnRelatedCategoryClickListener?) {
    relatedCategoryClickListener = listener
  }

  fun setOnViewPagerScrollingListener(listener: OnViewPagerScrollingListener?) {
    viewPagerScrollingListener = listener
  }

  fun showProductDetailShortcutReminder() {
    // Does nothing when no gallery holder is reachable.
    galleryViewHolderRef?.get()?.showProductDetailShortcutReminder()
  }

  fun skipLogForResumeState() {
    // Suppresses tracking until the next recommends bind, which both reads and clears the flag.
    skipLogForResumeState = true
  }
}
