/*
 * Binds one price-comparison offer into a RecyclerView row and can anchor a feature hint on that
 * row. bindTo first picks campaign or normal styling, then splits on whether the offer carries a
 * Yahoo EC product. On that path, price, tags, top promo image and sold-out mask each come from a
 * spec factory keyed on the product's app property and are applied by a presenter. Other offers
 * get their raw title and a formatted price instead. The visibility of the tag row, set during
 * that split, is read afterwards to decide whether the promo title line appears, so those steps
 * must keep their order.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.yahoo.mobile.client.android.libs.mango.FeatureHint
import com.yahoo.mobile.client.android.libs.mango.Tag
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductMaskPresentSpecFactory
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductMaskPresenter
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductPricePresentSpecFactory
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductPricePresenter
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductSubTitlePresentSpecFactory
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductTagPresenter
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductTagSpecFactory
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductTopPromoImagePresentSpecFactory
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductTopPromoImagePresenter
import com.yahoo.mobile.client.android.monocle.adapter.presenter.TagSpecFactory
import com.yahoo.mobile.client.android.monocle.featurecue.DefaultFeatureHintConfiguration
import com.yahoo.mobile.client.android.monocle.featurecue.MNCFeatureHintManager
import com.yahoo.mobile.client.android.monocle.featurecue.MNCFeatureHintType
import com.yahoo.mobile.client.android.monocle.featurecue.PriceCompareChallengeFeatureHintConfiguration
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.getAppProperty
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.presenter.PriceCompareProductMaskPresentSpecFactory
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareProduct
import com.yahoo.mobile.client.android.monocle.theme.MonocleTagFamily
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.util.StringUtils
import com.yahoo.mobile.client.android.monocle.util.getActivity
import com.yahoo.mobile.client.android.monocle.view.MNCUriImageView

class MNCPartnerItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val container: ConstraintLayout = view.findViewById(R.id.ymnc_srp_item_container)
    val image: MNCUriImageView = view.findViewById(R.id.ymnc_srp_item_images)
    val subtitle: TextView = view.findViewById(R.id.ymnc_srp_item_subtitle)
    val title: TextView = view.findViewById(R.id.ymnc_srp_item_title)
    val price: TextView = view.findViewById(R.id.ymnc_srp_item_price1)
    /**
     * Public like the views above it, and also registered as a clickable view in init alongside
     * the whole row.
     */
    val similarProductCount: TextView = view.findViewById(R.id.ymnc_srp_item_similar_product_count)

    private val campaignTag: TextView = view.findViewById(R.id.ymnc_srp_item_top_img_tag)
    private val tags: FlexboxLayout = view.findViewById(R.id.ymnc_srp_item_tags)
    private val promoTitle: TextView = view.findViewById(R.id.ymnc_srp_item_promo_title)
    private val topPromoImg: MNCUriImageView = view.findViewById(R.id.ymnc_srp_item_top_img_promo)
    private val soldOutMaskText: TextView = view.findViewById(R.id.ymnc_srp_item_mask_text)

    /**
     * Both colors are resolved from theme attributes once per holder; because holders are
     * recycled, every bind must set the container background explicitly to one of them.
     */
    private val bgColor = view.context.getStyledAttrs().getColor(R.attr.ymncBackgroundLevel2)
    private val adColor = view.context.getStyledAttrs().getColor(R.attr.ymncAdBackground)

    init {
        // Runs once per holder rather than per bind, registering the row and the similar-count
        // label with the listing event hub.
        eventHub {
            setClickableViews(itemView, similarProductCount)
        }
    }

    /**
     * Used only for Yahoo EC products; other offers write price.text directly in bindTo.
     */
    private fun setPrice(product: MNCProduct) {
        val productPricePresentSpecFactory = ProductPricePresentSpecFactory(product.getAppProperty())
        val presentSpec = productPricePresentSpecFactory.create(product)
        val presenter = ProductPricePresenter(presentSpec)
        presenter.bindTo(price)
    }

    private fun setSoldOutMaskText(product: MNCProduct) {
        val priceSpecFactory = ProductMaskPresentSpecFactory(product.getAppProperty())
        val priceSpec = priceSpecFactory.create(product)
        val presenter = ProductMaskPresenter(priceSpec)
        presenter.bindTo(this.soldOutMaskText)
    }

    private fun setTags(product: MNCProduct) {
        val productProperty = product.getAppProperty()
        val tagFamily = MonocleTagFamily(itemView.context)
        val tagSpecFactory = TagSpecFactory(tagFamily)
        // The tag spec list is derived from both the product and its app property; an empty list
        // means no tags to show.
        val tagSpecList = ProductTagSpecFactory(tagSpecFactory, true).create(productProperty, product)
        val presenterList = tagSpecList.map { tagSpec -> ProductTagPresenter(tagSpec) }

        // Old tag views are cleared only when new ones replace them; with no tags the stale views
        // stay attached but the row is hidden.
        if (presenterList.isNotEmpty()) {
            tags.removeAllViews()

            for (presenter in presenterList) {
                // A new Tag view is created for every presenter on each bind; none are reused.
                val tag = Tag(tags.context)
                presenter.bindTo(tag)
                tags.addView(tag)
            }

            tags.visibility = View.VISIBLE
            // Tags and the promo title line do not show together; bindTo repeats this rule when it
            // computes the subtitle.
            promoTitle.visibility = View.GONE
        } else {
            tags.visibility = View.GONE
        }
    }

    private fun setTopPromoImage(product: MNCProduct) {
        // FIT_CENTER makes the promo image scale to fit inside the view without cropping.
        val imageSpecFactory = ProductTopPromoImagePresentSpecFactory(product.getAppProperty(), ImageView.ScaleType.FIT_CENTER)
        val imageSpec = imageSpecFactory.create(product)
        val presenter = ProductTopPromoImagePresenter(imageSpec)
        presenter.bindTo(topPromoImg)
    }

    fun bindTo(product: MNCPriceCompareProduct) {
        image.loadImage(product.imageUrl)
        subtitle.text = product.providerName

        when (product.type) {
            // Campaign offers get the ad background and campaign tag; the count is INVISIBLE
            // rather than GONE, so it still holds its layout space.
            MNCPriceCompareProduct.Type.Campaign -> {
                container.setBackgroundColor(adColor)
                campaignTag.visibility = View.VISIBLE
                similarProductCount.visibility = View.INVISIBLE
            }
            else -> {
                container.setBackgroundColor(bgColor)
                campaignTag.visibility = View.GONE
                setSimilarProductCount(product)
            }
        }

        val ecProduct = product.ecProduct
        // Both checks are needed: an offer flagged as Yahoo but with a null ecProduct falls
        // through to the other-partner path.
        if (product.isYahooEcProduct() && ecProduct != null) {
            // For Yahoo partner
            title.text = ecProduct.getTitle()
            setPrice(ecProduct)
            setTags(ecProduct)
            topPromoImg.visibility = View.VISIBLE
            setTopPromoImage(ecProduct)
            setSoldOutMaskText(ecProduct)
        } else {
            // For other partner
            title.text = product.title
            // A null price leaves the text empty instead of throwing.
            price.text = product.price?.let { StringUtils.getPrice(it) }
            tags.visibility = View.GONE
            topPromoImg.visibility = View.GONE
            // Non-Yahoo offers use the overload built for MNCPriceCompareProduct, not the
            // MNCProduct one.
            setSoldOutMaskText(product)
        }

        // Must run after the branch above, since it reads the tag visibility set there; this local
        // hides the subtitle field. Fallback example: promoTitle "" and providerPromoTitle "Sale"
        // gives "Sale"; if both are null or empty, the EC product's subtitle is used.
        val subtitle: CharSequence? = if (tags.visibility != View.VISIBLE) {
            product.promoTitle?.takeUnless { it.isEmpty() }
                ?: product.providerPromoTitle?.takeUnless { it.isEmpty() }
                ?: ecProduct?.getSubtitle()
        } else {
            null
        }

        // getSubtitle returns "" rather than null, so with an EC product present the line is shown
        // even when that subtitle is empty.
        if (subtitle != null) {
            promoTitle.text = subtitle
            promoTitle.visibility = View.VISIBLE
        } else {
            promoTitle.visibility = View.GONE
        }
    }

    /**
     * Only a count above zero is shown; for example 3 is formatted into the count string, while 0
     * or less leaves the label INVISIBLE, so the row layout does not shift.
     */
    fun setSimilarProductCount(product: MNCPriceCompareProduct) {
        val similarCount = product.similarProductCount
        if (similarCount > 0) {
            similarProductCount.text = R.string.ymnc_price_compare_product_count.string(similarCount)
            similarProductCount.visibility = View.VISIBLE
        } else {
            similarProductCount.visibility = View.INVISIBLE
        }
    }

    /**
     * Only PriceCompareChallenge is handled; any other type is silently ignored.
     */
    fun showFeatureHint(type: MNCFeatureHintType) {
        // To ensure anchor view is settled for the hint
        when (type) {
            MNCFeatureHintType.PriceCompareChallenge -> {
                // Show at once only if the row has been laid out and no layout is pending;
                // otherwise wait for the next layout change, so the hint anchors on settled
                // bounds.
                if (ViewCompat.isLaidOut(itemView) && !itemView.isLayoutRequested) {
                    // If the view has no activity or the activity has no window, no hint is shown.
                    itemView.getActivity()?.window?.let { window ->
                        MNCFeatureHintManager.show(itemView, window, DefaultFeatureHintConfiguration(itemView.context, listOf(PriceCompareChallengeFeatureHintConfiguration()),
                            object : FeatureHint.FeatureHintClickListener {
                                override fun onFeatureHintClick(featureHint: FeatureHint) {
                                    // Clicking the hint asks the manager to remove the hint of
                                    // this type.
                                    MNCFeatureHintManager.remove(type)
                                }

                                override fun onFeatureHintRemoved(featureHint: FeatureHint) {
                                    // do nothing
                                }
                            }),
                            type)
                    }
                } else {
                    // One-shot listener: it fires on the next layout change of the row.
                    itemView.addOnLayoutChangeListener(object: View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            v: View,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int
                        ) {
                            // Removed first so later layout passes do not show the hint again.
                            v.removeOnLayoutChangeListener(this)
                            v.getActivity()?.window?.let { window ->
                                MNCFeatureHintManager.show(v, window, DefaultFeatureHintConfiguration(v.context, listOf(PriceCompareChallengeFeatureHintConfiguration()),
                                    object : FeatureHint.FeatureHintClickListener {
                                        override fun onFeatureHintClick(featureHint: FeatureHint) {
                                            MNCFeatureHintManager.remove(type)
                                        }

                                        override fun onFeatureHintRemoved(featureHint: FeatureHint) {
                                            // do nothing
                                        }
                                    }),
                                    type)
                            }
                        }
                    })
                }
            }
            else -> {}
        }
    }

    /**
     * Builds the subtitle with a fresh, empty MNCSearchConditionData; a null subtitle becomes "".
     */
    private fun MNCProduct.getSubtitle(): String {
        val subtitleSpec = ProductSubTitlePresentSpecFactory(getAppProperty()).create(MNCSearchConditionData(), this)
        return subtitleSpec.subtitle.orEmpty()
    }

    private fun setSoldOutMaskText(product: MNCPriceCompareProduct) {
        // Unlike the MNCProduct overload, this factory takes no app property and builds the mask
        // spec from the price-compare offer alone.
        val priceSpecFactory = PriceCompareProductMaskPresentSpecFactory()
        val priceSpec = priceSpecFactory.create(product)
        val presenter = ProductMaskPresenter(priceSpec)
        presenter.bindTo(soldOutMaskText)
    }
}
