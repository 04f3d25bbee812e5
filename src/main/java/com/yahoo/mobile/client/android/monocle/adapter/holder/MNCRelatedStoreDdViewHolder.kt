/*
 * A RecyclerView view holder for a related-store row. It looks up the row's photo carousel, title,
 * logo, badge, product count, and track and like buttons from the item view, and registers the
 * track and like buttons with eventHub when it is built. Its main work is showing the
 * RelatedStoreDdLike feature hint anchored to the like button. The hint is shown at once if the
 * button is already laid out, or after its next layout pass if not. A separate hint overlay view
 * is made visible along with the hint and hidden again when the hint is clicked or removed.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.mango.FeatureHint
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.featurecue.DefaultFeatureHintConfiguration
import com.yahoo.mobile.client.android.monocle.featurecue.MNCFeatureHintManager
import com.yahoo.mobile.client.android.monocle.featurecue.MNCFeatureHintType
import com.yahoo.mobile.client.android.monocle.featurecue.RelatedStoreDdLikeFeatureHintConfiguration
import com.yahoo.mobile.client.android.monocle.util.getActivity
import com.yahoo.mobile.client.android.monocle.view.MNCLikeButton
import com.yahoo.mobile.client.android.monocle.view.MNCTrackButton
import com.yahoo.mobile.client.android.monocle.view.MNCUriImageView
import com.yahoo.mobile.client.android.monocle.view.MerchantConstraintLayoutV2
import com.yahoo.mobile.client.android.monocle.view.PhotoBlock
import java.util.concurrent.TimeUnit

class MNCRelatedStoreDdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Each lazy lookup calls findViewById only on first access and reuses the result afterwards;
     * the nullable ones hold null when the inflated layout has no view with that id.
     */
    internal val photoBlockView: PhotoBlock by lazy { // photos carousel
        itemView.findViewById(R.id.ymnc_srp_related_store_product_images)
    }
    val restrictedMask: View by lazy {
        itemView.findViewById(R.id.ymnc_srp_related_store_restricted_mask)
    }
    val titleView: TextView by lazy { itemView.findViewById(R.id.ymnc_srp_related_store_name) }
    val iconView: MNCUriImageView? by lazy {
        itemView.findViewById(R.id.ymnc_srp_related_store_logo)
    }
    val badgeView: ImageView? by lazy {
        itemView.findViewById(R.id.ymnc_srp_related_store_logo_badge)
    }
    val productCountView: TextView? by lazy {
        itemView.findViewById(R.id.ymnc_srp_related_store_product_count)
    }
    val trackButton: MNCTrackButton? by lazy {
        itemView.findViewById(R.id.ymnc_frp_item_like)
    }
    val likeButton: MNCLikeButton? by lazy {
        itemView.findViewById(R.id.ymnc_srp_item_like_button)
    }

    val likeButtonHint: View? by lazy {
        itemView.findViewById(R.id.ymnc_srp_item_like_button_hint)
    }

    /**
     * Touching trackButton and likeButton here resolves both lazies at construction; a button
     * missing from the layout is simply not registered.
     */
    init {
        eventHub {
            trackButton?.let { setClickableViews(itemView, it) }
            likeButton?.let { setClickableViews(itemView, it) }
        }
    }

    /**
     * Unlike the lazy fields, this getter runs findViewById on every access, and as? yields null
     * when the view is missing or is not a MerchantConstraintLayoutV2.
     */
    internal val merchantContainer: MerchantConstraintLayoutV2?
        get() = itemView.findViewById<View>(R.id.ymnc_srp_item_container) as? MerchantConstraintLayoutV2

    /**
     * Any hint type other than RelatedStoreDdLike is ignored, and nothing happens when the layout
     * has no like button.
     */
    internal fun showFeatureHint(type: MNCFeatureHintType) {
        if (type == MNCFeatureHintType.RelatedStoreDdLike) {
            val likeButton = likeButton ?: return
            // The anchor needs a final size and position, so both a completed layout and no
            // pending layout request are required before showing.
            if (ViewCompat.isLaidOut(likeButton) && !likeButton.isLayoutRequested) {
                likeButtonHint?.visibility = View.VISIBLE
                // TimeUnit.DAYS.toMillis(1) passes 86,400,000 ms as the repeat interval, together
                // with a repeat count of 3.
                MNCFeatureHintManager.show(
                    anchor = likeButton,
                    window = likeButton.getActivity()?.window ?: return,
                    config = DefaultFeatureHintConfiguration(
                        context = likeButton.context,
                        customConfigs = listOf(RelatedStoreDdLikeFeatureHintConfiguration()),
                        listener = object : FeatureHint.FeatureHintClickListener {
                            // A click hides the overlay and also removes this hint type from
                            // MNCFeatureHintManager.
                            override fun onFeatureHintClick(featureHint: FeatureHint) {
                                likeButtonHint?.visibility = View.GONE
                                MNCFeatureHintManager.remove(type)
                            }

                            // Removal without a click only hides the overlay and leaves the
                            // manager untouched.
                            override fun onFeatureHintRemoved(featureHint: FeatureHint) {
                                likeButtonHint?.visibility = View.GONE
                            }
                        }
                    ),
                    type = type,
                    repeatCount = 3,
                    repeatInterval = TimeUnit.DAYS.toMillis(1)
                )
            } else {
                // view width and height are not yet available
                likeButton.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    // The button itself is passed as view here, so it serves as the anchor just as
                    // likeButton does in the immediate path.
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Unregistering first makes the hint show after only one layout change,
                        // not again on every later relayout of the row.
                        view.removeOnLayoutChangeListener(this)
                        likeButtonHint?.visibility = View.VISIBLE
                        // Uses the same configuration, listener behaviour and repeat settings as
                        // the immediate path.
                        MNCFeatureHintManager.show(
                            anchor = view,
                            window = view.getActivity()?.window ?: return,
                            config = DefaultFeatureHintConfiguration(
                                context = view.context,
                                customConfigs = listOf(RelatedStoreDdLikeFeatureHintConfiguration()),
                                listener = object : FeatureHint.FeatureHintClickListener {
                                    override fun onFeatureHintClick(featureHint: FeatureHint) {
                                        likeButtonHint?.visibility = View.GONE
                                        MNCFeatureHintManager.remove(type)
                                    }

                                    override fun onFeatureHintRemoved(featureHint: FeatureHint) {
                                        likeButtonHint?.visibility = View.GONE
                                    }
                                }
                            ),
                            type = type,
                            repeatCount = 3,
                            repeatInterval = TimeUnit.DAYS.toMillis(1)
                        )
                    }
                })
            }
        }
    }
}
