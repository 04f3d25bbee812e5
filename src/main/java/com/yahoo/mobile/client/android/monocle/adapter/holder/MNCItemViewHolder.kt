/*
 * Holds one list item's views (title, prices, tags, rating, buttons), each looked up once by id
 * when the holder is created, and shows feature hints anchored on them. Views typed non-null are
 * expected in every layout given to this holder, while nullable ones may be missing from a layout,
 * so binding code must null-check them. showFeatureHint picks an anchor view by hint type. If that
 * view has not yet been measured, it waits for a layout pass. It then hands the anchor, the
 * Activity window and a configuration to MNCFeatureHintManager. For the add-to-cart hint,
 * addToCartButtonHint is shown along with the hint and hidden again when the hint is clicked or
 * removed.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.Placeholder
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayout
import com.yahoo.mobile.client.android.libs.mango.FeatureHint
import com.yahoo.mobile.client.android.libs.mango.Tag
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.featurecue.AddToCartFeatureHintConfiguration
import com.yahoo.mobile.client.android.monocle.featurecue.DefaultFeatureHintConfiguration
import com.yahoo.mobile.client.android.monocle.featurecue.MNCFeatureHintManager
import com.yahoo.mobile.client.android.monocle.featurecue.MNCFeatureHintType
import com.yahoo.mobile.client.android.monocle.featurecue.SrpItemLongClickFeatureHintConfiguration
import com.yahoo.mobile.client.android.monocle.util.getActivity
import com.yahoo.mobile.client.android.monocle.view.MNCAddToCartButton
import com.yahoo.mobile.client.android.monocle.view.MNCLikeButton
import com.yahoo.mobile.client.android.monocle.view.MNCMoreButton
import com.yahoo.mobile.client.android.monocle.view.MNCProductTimeLeftView
import com.yahoo.mobile.client.android.monocle.view.MNCUriImageView
import com.yahoo.mobile.client.android.monocle.view.ProductConstraintLayout

import kotlin.jvm.JvmField

@StabilityInferred(parameters = 0)
open class MNCItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    internal val container: ProductConstraintLayout = view.findViewById(R.id.ymnc_srp_item_container)

    /**
     * The six Placeholder fields below are ConstraintLayout placeholders. Each one takes the
     * position of whichever view in the same layout is set as its content.
     */
    @JvmField
    val bottomRightAction: Placeholder = view.findViewById(R.id.ymnc_srp_item_placeholder_bottom_right_action)

    @JvmField
    val bottomCenterAction: Placeholder = view.findViewById(R.id.ymnc_srp_item_placeholder_bottom_center_action)

    @JvmField
    val centerRightInfo: Placeholder = view.findViewById(R.id.ymnc_srp_item_placeholder_center_right_info)

    @JvmField
    val bottomLeftInfo: Placeholder = view.findViewById(R.id.ymnc_srp_item_placeholder_bottom_left_info)

    @JvmField
    val bottomCenterInfo: Placeholder = view.findViewById(R.id.ymnc_srp_item_placeholder_bottom_center_info)

    @JvmField
    val bottomRightInfo: Placeholder = view.findViewById(R.id.ymnc_srp_item_placeholder_bottom_right_info)

    /**
     * Subtitle, title, both prices, the price hint and the discount tag are typed non-null, so
     * every layout used with this holder is expected to contain these ids.
     */
    @JvmField
    val subTitle: TextView = view.findViewById(R.id.ymnc_srp_item_subtitle)

    @JvmField
    val productName: TextView = view.findViewById(R.id.ymnc_srp_item_title)

    @JvmField
    val price1: TextView = view.findViewById(R.id.ymnc_srp_item_price1)

    @JvmField
    val priceHint: TextView = view.findViewById(R.id.ymnc_srp_item_price_hint)

    @JvmField
    val price2: TextView = view.findViewById(R.id.ymnc_srp_item_price2)

    @JvmField
    val discountTag: Tag = view.findViewById(R.id.ymnc_srp_item_discount_tag)

    /**
     * From here on every view is nullable, because findViewById returns null when the inflated
     * layout has no view with that id, and each may be absent.
     */
    @JvmField
    val playButton: ImageView? = view.findViewById(R.id.ymnc_srp_item_playbutton)

    @JvmField
    val priorityTag: Tag? = view.findViewById(R.id.ymnc_srp_item_priority)

    @JvmField
    val locationTag: Tag? = view.findViewById(R.id.ymnc_srp_item_location)

    @JvmField
    val promotionTag: Tag? = view.findViewById(R.id.ymnc_srp_item_promo)

    @JvmField
    val storeBadge: ImageView? = view.findViewById(R.id.ymnc_srp_item_store_badge)

    @JvmField
    val storeRating: TextView? = view.findViewById(R.id.ymnc_srp_item_store_rating)

    @JvmField
    val ratingStars: RatingBar? = view.findViewById(R.id.ymnc_srp_item_rating_stars)

    @JvmField
    val ratingCount: TextView? = view.findViewById(R.id.ymnc_srp_item_rating_count)

    @JvmField
    val sourceButton: TextView? = view.findViewById(R.id.ymnc_srp_item_source_button)

    @JvmField
    val productSource: TextView? = view.findViewById(R.id.ymnc_srp_item_product_source)

    @JvmField
    val crossPropertySource: TextView? = view.findViewById(R.id.ymnc_srp_item_cross_property_source)

    @JvmField
    val likeCount: TextView? = view.findViewById(R.id.ymnc_srp_item_like_count)

    @JvmField
    val likeButton: MNCLikeButton? = view.findViewById(R.id.ymnc_srp_item_like_button)

    @JvmField
    val bidCount: TextView? = view.findViewById(R.id.ymnc_srp_item_bid_count)

    @JvmField
    val tags: FlexboxLayout? = view.findViewById(R.id.ymnc_srp_item_tags)

    @JvmField
    val bidInfoBg: View? = view.findViewById(R.id.ymnc_srp_item_bid_info_bg)

    @JvmField
    val bidTxt: TextView? = view.findViewById(R.id.ymnc_srp_item_bid_txt)

    @JvmField
    internal val timeLeft: MNCProductTimeLeftView? = view.findViewById(R.id.ymnc_srp_item_time_left)

    @JvmField
    val infoTxt: TextView? = view.findViewById(R.id.ymnc_srp_item_info_txt)

    @JvmField
    val topTag: Tag? = view.findViewById(R.id.ymnc_srp_item_top_img_tag)

    @JvmField
    val topPromoImg: MNCUriImageView? = view.findViewById(R.id.ymnc_srp_item_top_img_promo)

    @JvmField
    val restrictedMask: View? = view.findViewById(R.id.ymnc_srp_item_restricted_mask)

    @JvmField
    val soldOutMaskText: TextView? = view.findViewById(R.id.ymnc_srp_item_mask_text)

    @JvmField
    internal val moreButton: MNCMoreButton? = view.findViewById(R.id.ymnc_srp_item_more_button)

    @JvmField
    val bottomRightButton: View? = view.findViewById(R.id.ymnc_srp_tag_bottom_right_button)

    @JvmField
    val customButtonContainer: ViewGroup? = view
        .findViewById(R.id.ymnc_srp_item_custom_button_container)

    @JvmField
    val similarButton: View? = view
        .findViewById(R.id.ymnc_srp_item_similar_button)

    /**
     * Anchor for the AddToCart hint in showFeatureHint. When the layout has no such button, that
     * hint case does nothing.
     */
    @JvmField
    internal val addToCartButton: MNCAddToCartButton? = view
        .findViewById(R.id.ymnc_srp_item_add_to_cart_button)

    /**
     * Marker view driven only by showFeatureHint. It is set VISIBLE just before the add-to-cart
     * hint is shown and GONE when that hint is clicked or removed.
     */
    @JvmField
    val addToCartButtonHint: View? = view
        .findViewById(R.id.ymnc_srp_item_add_to_card_button_hint)

    /**
     * Shows the hint for the given type on its anchor: addToCartButton for AddToCart, or the whole
     * itemView for SrpItemLongClick. It needs an Activity window from getActivity, and when none
     * is found no hint appears. Open, so subclasses can replace or extend the choice of anchors.
     */
    open fun showFeatureHint(type: MNCFeatureHintType)
    {
        // Only AddToCart and SrpItemLongClick have a case. Any other type falls into the empty
        // else branch, and nothing is shown.
        when (type) {
            MNCFeatureHintType.AddToCart -> {
                // The ?.let skips the whole AddToCart case when the layout has no add-to-cart
                // button.
                addToCartButton?.let { addToCartButton ->
                    // Still avoid to show FeatureHint on unlaid out target View
                    if (!ViewCompat.isLaidOut(addToCartButton) || addToCartButton.isLayoutRequested) {
                        // A view that is not laid out or has a layout pending has no final bounds
                        // yet, so the show call is postponed until the button's next layout
                        // change.
                        addToCartButton.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                                // The listener removes itself first, so each call shows the hint
                                // at most once. Without this, every later relayout of the button
                                // would show it again.
                                v.removeOnLayoutChangeListener(this)
                                addToCartButtonHint?.visibility = View.VISIBLE
                                // The listener's view here is the button itself. If getActivity or
                                // its window yields null, the let block is skipped and no hint is
                                // shown.
                                v.getActivity()?.window?.let {
                                    // Arguments are the anchor view, the Activity window, a
                                    // configuration holding the add-to-cart hint settings plus the
                                    // listener below, and the hint type.
                                    MNCFeatureHintManager.show(
                                        v,
                                        it,
                                        DefaultFeatureHintConfiguration(
                                            v.context,
                                            listOf(AddToCartFeatureHintConfiguration()),
                                            object : FeatureHint.FeatureHintClickListener {
                                                // A click hides the marker view and asks the manager
                                                // to remove the hint of this same type.
                                                override fun onFeatureHintClick(featureHint: FeatureHint) {
                                                    addToCartButtonHint?.visibility = View.GONE
                                                    MNCFeatureHintManager.remove(type)
                                                }

                                                // On removal only the marker view is hidden. Unlike
                                                // a click, this does not call
                                                // MNCFeatureHintManager.remove.
                                                override fun onFeatureHintRemoved(featureHint: FeatureHint) {
                                                    addToCartButtonHint?.visibility = View.GONE
                                                }
                                            }),
                                        type
                                    )
                                }
                            }
                        })
                    } else {
                        // The button is already laid out, so the same steps as the deferred branch
                        // run at once, anchored on addToCartButton.
                        addToCartButtonHint?.visibility = View.VISIBLE
                        addToCartButton.getActivity()?.window?.let {
                            MNCFeatureHintManager.show(
                                addToCartButton,
                                it,
                                DefaultFeatureHintConfiguration(
                                    addToCartButton.context,
                                    listOf(AddToCartFeatureHintConfiguration()),
                                    object : FeatureHint.FeatureHintClickListener {
                                        override fun onFeatureHintClick(featureHint: FeatureHint) {
                                            addToCartButtonHint?.visibility = View.GONE
                                            MNCFeatureHintManager.remove(type)
                                        }

                                        override fun onFeatureHintRemoved(featureHint: FeatureHint) {
                                            addToCartButtonHint?.visibility = View.GONE
                                        }
                                    }),
                                type
                            )
                        }
                    }
                }
            }
            // Same show-now-or-after-layout logic, anchored on the whole item view. No marker view
            // is toggled for this type.
            MNCFeatureHintType.SrpItemLongClick -> {
                // itemView is a non-null property, so let only gives it a shorter name, and this
                // case always proceeds.
                itemView.let { view ->
                    // Still avoid to show FeatureHint on unlaid out target View
                    if (!ViewCompat.isLaidOut(view) || view.isLayoutRequested) {
                        // This one-shot listener removes itself before showing, so later relayouts
                        // of the item do not show the hint again.
                        view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                                v.removeOnLayoutChangeListener(this)
                                v.getActivity()?.window?.let {
                                    MNCFeatureHintManager.show(
                                        v,
                                        it,
                                        DefaultFeatureHintConfiguration(
                                            v.context,
                                            listOf(SrpItemLongClickFeatureHintConfiguration()),
                                            object : FeatureHint.FeatureHintClickListener {
                                                // A click asks the manager to remove this hint type.
                                                // There is no extra view to hide.
                                                override fun onFeatureHintClick(featureHint: FeatureHint) {
                                                    MNCFeatureHintManager.remove(type)
                                                }

                                                // Left empty because this hint has no marker view to
                                                // hide on removal.
                                                override fun onFeatureHintRemoved(featureHint: FeatureHint) {
                                                }
                                            }),
                                        type
                                    )
                                }
                            }
                        })
                    } else {
                        // The item view is already laid out, so the hint is shown right away
                        // whenever an Activity window is found.
                        view.getActivity()?.window?.let {
                            MNCFeatureHintManager.show(
                                view,
                                it,
                                DefaultFeatureHintConfiguration(
                                    view.context,
                                    listOf(SrpItemLongClickFeatureHintConfiguration()),
                                    object : FeatureHint.FeatureHintClickListener {
                                        override fun onFeatureHintClick(featureHint: FeatureHint) {
                                            MNCFeatureHintManager.remove(type)
                                        }

                                        override fun onFeatureHintRemoved(featureHint: FeatureHint) {
                                        }
                                    }),
                                type
                            )
                        }
                    }
                }
            }
            else -> {}
        }
    }
}
