/*
 * Shows a promotion's header: title, time range, method, image, a description that starts
 * collapsed to one line with a "see more" label, a notice, and a category strip. Store icon and
 * category taps are passed to an optional listener. setPromotionDetails fills the views, then
 * computeContentHeight measures a detached copy of the content block once this layout has a width.
 * That copy yields the expanded and collapsed heights, and the real container is pinned to the
 * collapsed one. expandContentDescription later animates between the two stored heights, so it
 * relies on that measurement having run.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.Transformation
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemHeaderPromotionDetailsBinding
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoPromotionDetailsContentBinding
import com.yahoo.mobile.client.android.ecstore.models.ECCategory
import com.yahoo.mobile.client.android.ecstore.models.ECGroups
import com.yahoo.mobile.client.android.ecstore.models.PromotionDetail
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.util.StoStringUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class PromotionDetailHeaderLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Callbacks for taps in the header; nothing is sent while no listener is set.
     */
    interface OnPromotionHeaderClickListener {

        fun onStoreIconClick()

        /**
         * The position is the index reported by the category strip for the tapped item.
         */
        fun onPromotionCategoryClick(category: ECCategory, position: Int)
    }

    /**
     * Inflated with attachToParent true, so the binding's root is added as this layout's child
     * right away.
     */
    private val binding = StoItemHeaderPromotionDetailsBinding.inflate(
        LayoutInflater.from(context), this, true)

    private var onPromotionHeaderClickListener: OnPromotionHeaderClickListener? = null

    /**
     * Heights in pixels of the content block, both zero until computeContentHeight runs; the
     * expand animation reads them.
     */
    private var promotionContentCollapsedHeight: Int = 0
    private var promotionContentExpandedHeight: Int = 0

    init {
        val seeMoreTextView = binding.promotionDetailContentContainer.promotionDetailContentSeeMore
        // The label is an ellipsis followed by the "see more" text, built by getReadMoreSpannable.
        seeMoreTextView.text = getReadMoreSpannable()
        seeMoreTextView.setOnClickListener { expandContentDescription() }

        binding.promotionDetailStoreIcon.setOnClickListener {
            onPromotionHeaderClickListener?.onStoreIconClick()
        }

        binding.promotionDetailCategoryContainer.setOnItemClickListener(object : StoHorizontalScrollLayout.HorizontalScrollLayoutListener {
            override fun onHorizontalScrollLayoutItemClick(view: View?, item: Any?, position: Int) {
                // Items that are not ECCategory are dropped without notifying the listener.
                val category = item as? ECCategory ?: return
                onPromotionHeaderClickListener?.onPromotionCategoryClick(category, position)
            }
        })
    }

    // Measures an off-screen copy of the content block to get its expanded and collapsed heights.
    private fun computeContentHeight(content: String) {
        // Inflated with no parent, so this copy is never shown and exists only to be measured.
        val contentBinding = StoPromotionDetailsContentBinding.inflate(
            LayoutInflater.from(context), null, false)
        val seeMoreTextView = contentBinding.promotionDetailContentSeeMore.apply {
            visibility = View.GONE
        }

        val notice = contentBinding.promotionDetailNotice.apply {
            // The real notice text is copied in so the expanded height includes the notice.
            text = binding.promotionDetailContentContainer.promotionDetailNotice.text
        }
        val noticeLabel = contentBinding.promotionDetailNoticeLabel
        val tv = contentBinding.promotionDetailContent
        tv.text = StoStringUtils.getCompoundString(drawable(R.drawable.sto_icon_promotion_content), content)

        contentBinding.run {
            // AT_MOST with this layout's width and an UNSPECIFIED height gives the block's natural
            // height when wrapped to that width; a zero width would give a wrong result, which is
            // why setPromotionDetails waits for layout.
            root.measure(
                MeasureSpec.makeMeasureSpec(this@PromotionDetailHeaderLayout.width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            promotionContentExpandedHeight = root.measuredHeight
        }

        // The copy is switched to the collapsed look: one line, see-more shown, notice and its
        // label hidden, and then measured again.
        tv.apply {
            setMaxLines(1)
        }
        seeMoreTextView.apply {
            visibility = View.VISIBLE
        }
        notice.apply {
            visibility = View.GONE
        }
        noticeLabel.apply {
            visibility = View.GONE
        }

        contentBinding.run {
            root.measure(
                MeasureSpec.makeMeasureSpec(this@PromotionDetailHeaderLayout.width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            promotionContentCollapsedHeight = root.measuredHeight
        }

        // Pins the real container to the collapsed height so the rest of the content stays clipped
        // until it is expanded.
        binding.promotionDetailContentContainer.run {
            root.let {
                it.layoutParams = it.layoutParams.apply {
                    height = promotionContentCollapsedHeight
                }
            }
        }
    }

    /**
     * Runs when "see more" is tapped. It hides the label and lifts the line limit, so the full
     * text is laid out while the container height grows.
     */
    private fun expandContentDescription() {
        binding.promotionDetailContentContainer.run {
            promotionDetailContentSeeMore.visibility = View.GONE
            promotionDetailContent.setMaxLines(Int.MAX_VALUE)

            val interpolator = LinearInterpolator()
            val expandAnim = object : Animation() {

                override fun applyTransformation(interpolationTime: Float, t: Transformation) {
                    root.let {
                        it.layoutParams = it.layoutParams.apply {
                            // The height is interpolated from collapsed to expanded;
                            // LinearInterpolator returns its input unchanged, so with collapsed 60
                            // and expanded 200, interpolationTime 0.5 gives 60 + 140 * 0.5 = 130.
                            // The last frame, at time 1, leaves the layout params at the expanded
                            // height.
                            height = promotionContentCollapsedHeight +
                                    ((promotionContentExpandedHeight - promotionContentCollapsedHeight) *
                                            interpolator.getInterpolation(interpolationTime)).toInt()
                        }
                    }
                }

                // Returning true tells the framework this animation changes the view's bounds, not
                // just how it is drawn.
                override fun willChangeBounds(): Boolean {
                    return true
                }
            }.apply {
                // Uses the platform's short animation duration.
                duration = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
            }
            binding.promotionDetailContentContainer.root.startAnimation(expandAnim)
        }
        // Logs a "more" click for the store promotions screen each time expansion starts.
        val params = ECFlurryParams().apply {
            setScreenName(YI13NTracker.SCREENNAME_STORE_PROMOTIONS)
            setLinkName("more")
        }
        FlurryTracker.logFlurryEvent("promotions_info_click", params)
    }

    private fun getReadMoreSpannable(): SpannableStringBuilder {
        // Despite the name, this holds the ellipsis string. Only the ellipsis gets the secondary
        // color, and the "see more" text keeps the view's default color.
        val colorSecondary = context.getString(R.string.sto_ellipsis)
        val readMore = context.getString(R.string.ecsuper_see_more)
        val spannable = SpannableStringBuilder(colorSecondary + readMore)
        val span = ForegroundColorSpan(ContextCompat.getColor(context, R.color.sto_font_dark_sub))
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the span from taking on the
        // color.
        spannable.setSpan(span, 0, colorSecondary.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    /**
     * Hides the strip when the groups, their categories or the category list are null, or when the
     * list is empty.
     */
    fun setPromotionCategories(groups: ECGroups?, position: Int) {
        val container = binding.promotionDetailCategoryContainer
        val categories = groups?.categories?.category
        if (categories == null || categories.isEmpty()) {
            container.visibility = View.GONE
        } else {
            // A new ArrayList copy is passed, so later changes to the caller's list do not reach
            // the strip.
            container.updateItems(ArrayList(categories), position)
            container.visibility = View.VISIBLE
        }
    }

    /**
     * The same as the other overload, for a list that is already non-null.
     */
    fun setPromotionCategories(categories: List<ECCategory>, position: Int) {
        val container = binding.promotionDetailCategoryContainer
        if (categories.isNotEmpty()) {
            container.updateItems(ArrayList(categories), position)
            container.visibility = View.VISIBLE
        } else {
            container.visibility = View.GONE
        }
    }

    /**
     * Each call resets the description to one line with "see more" visible, then measures the
     * content heights again for the new text.
     */
    fun setPromotionDetails(promotionDetails: PromotionDetail) {
        binding.apply {
            promotionDetailTitle.text = promotionDetails.title

            promotionDetailTime.apply {
                text = ECSuperTimeUtils.getColoredDurationString(
                    promotionDetails.startTime,
                    promotionDetails.endTime,
                    color(R.color.sto_font_dark_sub)
                )
            }

            promotionDetailMethod.apply {
                text = StoStringUtils.getCompoundString(drawable(R.drawable.sto_icon_promotion_method), promotionDetails.promotionDetailString)
                visibility = View.VISIBLE
            }

            promotionDetailImage.load(promotionDetails.promotionActPic)

            promotionDetailContentContainer.run {
                promotionDetailContent.apply {
                    text = StoStringUtils.getCompoundString(drawable(R.drawable.sto_icon_promotion_content), promotionDetails.description)
                    setMaxLines(1)
                }
                promotionDetailContentSeeMore.visibility = View.VISIBLE

                // The extra leading notice is shown only for a price activity whose
                // isWithPreviousConstrain is exactly 0; null or any other value gives the plain
                // notice.
                promotionDetailNotice.text = if (promotionDetails.isPriceActivity &&
                    promotionDetails.isWithPreviousConstrain != null &&
                    promotionDetails.isWithPreviousConstrain == 0) {

                    string(R.string.sto_promotion_notice_with_previous_constrain) + string(R.string.sto_promotion_notice)
                } else {
                    string(R.string.sto_promotion_notice)
                }
            }

            // Measure now only if this view has a width from a completed layout with none pending;
            // otherwise wait for the next layout change.
            if (ViewCompat.isLaidOut(this@PromotionDetailHeaderLayout) && !isLayoutRequested) {
                computeContentHeight(promotionDetails.description.orEmpty())
            } else {
                addOnLayoutChangeListener(
                    object : OnLayoutChangeListener {
                        override fun onLayoutChange(
                            v: View, left: Int, top: Int, right: Int,
                            bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int,
                            oldBottom: Int
                        ) {
                            // The listener removes itself, so each setPromotionDetails call
                            // triggers one deferred measurement; a null description is measured as
                            // an empty string.
                            v.removeOnLayoutChangeListener(this)
                            computeContentHeight(promotionDetails.description.orEmpty())
                        }
                    })
            }
        }
    }

    /**
     * Passing null stops tap callbacks.
     */
    fun setOnPromotionHeaderClickListener(listener: OnPromotionHeaderClickListener?) {
        onPromotionHeaderClickListener = listener
    }

    fun setStoreIcon(url: String) {
        binding.promotionDetailStoreIcon.load(url)
    }
}
