/*
 * Gives callers one entry point for creating and binding search-list view holders. Each create
 * method passes the parent view group and display options to a ViewHolderFactory, and each bind
 * method passes a holder and its data to a ViewHolderBinder. The init block builds both helpers
 * once from the constructor arguments, and every later call shares them. Callers create a holder
 * first, then bind it with the method for the same holder type.
 */
package com.yahoo.mobile.client.android.monocle.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCCouponDdViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCKeywordDdViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCPromotionDdViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCRelatedStoreDdViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCSmartCollectionDd1xViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCSmartCollectionDd2xViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCSmartCollectionDd3xViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCSmartCollectionDd4xViewHolder
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCSearchItemDecorator
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import kotlin.jvm.JvmOverloads

/**
 * An utility to inflate MNCViewHolders.
 */
class MNCItemInflater(
    context: Context,
    property: MNCAppProperty) {

  /**
   * Builds every holder the create methods return. It is set once in init from the context alone.
   */
  private val viewHolderFactory: ViewHolderFactory
  /**
   * Fills holders for the bind methods. It is set once in init with both the context and the app
   * property.
   */
  private val viewHolderBinder: ViewHolderBinder

  fun bindCouponDdViewHolder(
      viewHolder: MNCCouponDdViewHolder,
      product: MNCProduct,
      conditionData: MNCSearchConditionData) {
    // Only the uiSpec part of the condition data reaches the binder here, unlike
    // bindProductItemViewHolder, which passes the whole condition data.
    viewHolderBinder.bindCouponDd(
        viewHolder,
        product,
        conditionData.uiSpec)
  }

  @JvmOverloads
  fun bindKeywordDdViewHolder(
      viewHolder: MNCKeywordDdViewHolder,
      product: MNCProduct,
      displayMode: MNCDisplayMode = MNCDisplayMode.Grid) {
    viewHolderBinder.bindKeywordDd(viewHolder, product, displayMode)
  }

  @JvmOverloads
  fun bindProductItemViewHolder(
      viewHolder: MNCItemViewHolder,
      product: MNCProduct,
      conditionData: MNCSearchConditionData,
      itemDecorator: IMNCSearchItemDecorator? = null) {
    viewHolderBinder.bindProduct(viewHolder, product, conditionData, itemDecorator)
  }

  fun bindPromotionDdViewHolder(
      viewHolder: MNCPromotionDdViewHolder,
      promotion: MNCPromotion,
      displayMode: MNCDisplayMode,
      conditionData: MNCSearchConditionData) {
    viewHolderBinder.bindPromotionDd(viewHolder, promotion, displayMode, conditionData.uiSpec)
  }

  fun bindRelatedStoreDdViewHolder(
      viewHolder: MNCRelatedStoreDdViewHolder,
      product: MNCProduct,
      conditionData: MNCSearchConditionData) {
    viewHolderBinder.bindRelatedStoreDd(viewHolder, product, conditionData.uiSpec)
  }

  /**
   * This is one of four overloads with this name. Each forwards to the binder's overload for its
   * own holder type.
   */
  fun bindSmartCollectionDdViewHolder(viewHolder: MNCSmartCollectionDd1xViewHolder, product: MNCProduct) {
    viewHolderBinder.bindSmartCollectionDd(viewHolder, product)
  }

  @JvmOverloads
  fun createCouponDdViewHolder(
      parent: ViewGroup,
      displayMode: MNCDisplayMode = MNCDisplayMode.Grid): MNCCouponDdViewHolder {
    return viewHolderFactory.createCouponDdViewHolder(parent, displayMode)
  }

  fun createKeywordDdViewHolder(parent: ViewGroup): MNCKeywordDdViewHolder {
    return viewHolderFactory.createKeywordDdViewHolder(parent)
  }

  @JvmOverloads
  fun createProductItemViewHolder(
      parent: ViewGroup,
      displayMode: MNCDisplayMode = MNCDisplayMode.Grid,
      itemDecorator: IMNCSearchItemDecorator? = null): MNCItemViewHolder {
    return viewHolderFactory.createProductViewHolder(parent, displayMode, itemDecorator)
  }

  fun createPromotionDdViewHolder(
      parent: ViewGroup,
      displayMode: MNCDisplayMode = MNCDisplayMode.Grid): MNCPromotionDdViewHolder {
    return viewHolderFactory.createPromotionDdViewHolder(parent, displayMode)
  }

  fun bindSmartCollectionDdViewHolder(viewHolder: MNCSmartCollectionDd2xViewHolder, product: MNCProduct) {
    viewHolderBinder.bindSmartCollectionDd(viewHolder, product)
  }

  @JvmOverloads
  fun createRelatedStoreDdViewHolder(
      parent: ViewGroup,
      displayMode: MNCDisplayMode = MNCDisplayMode.Grid,
      isSocialPack: Boolean): MNCRelatedStoreDdViewHolder {
    return viewHolderFactory.createRelatedStoreDDViewHolder(parent, displayMode, isSocialPack)
  }

  /**
   * The return type is the plain RecyclerView.ViewHolder. A caller must cast it to one of the 1x
   * to 4x smart collection holders before calling bindSmartCollectionDdViewHolder, because the
   * compiler picks that overload from the holder's static type.
   */
  @JvmOverloads
  fun createSmartCollectionDdViewHolder(parent: ViewGroup, displayMode: MNCDisplayMode = MNCDisplayMode.Grid, tagCount: Int): RecyclerView.ViewHolder {
    return viewHolderFactory.createSmartCollectionDDViewHolder(parent, displayMode, tagCount)
  }

  fun bindSmartCollectionDdViewHolder(viewHolder: MNCSmartCollectionDd3xViewHolder, product: MNCProduct) {
    viewHolderBinder.bindSmartCollectionDd(viewHolder, product)
  }

  fun bindSmartCollectionDdViewHolder(viewHolder: MNCSmartCollectionDd4xViewHolder, product: MNCProduct) {
    viewHolderBinder.bindSmartCollectionDd(viewHolder, product)
  }

  /**
   * Assigns both vals exactly once, and every create and bind method depends on them.
   */
  init {

    viewHolderFactory = ViewHolderFactory(context)
    viewHolderBinder = ViewHolderBinder(context, property)
  }
}
