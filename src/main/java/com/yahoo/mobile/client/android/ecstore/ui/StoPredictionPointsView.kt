/*
 * Shows a product's prediction points with the number highlighted, an optional multiplier tag when
 * a raise-point activity applies, and a button that opens an explanatory feature tip. The
 * separator's visibility comes from a styleable attribute read once at construction. setTipParent
 * supplies the container the tip is attached to, and setPoints fills the text from an
 * ItemPageProduct. They can be called in any order, but the tip button does nothing until a parent
 * is set.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoPredictionPointsLayoutBinding
import com.yahoo.mobile.client.android.ecstore.models.ECPointActivity
import com.yahoo.mobile.client.android.ecstore.models.ItemPageProduct
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class StoPredictionPointsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private var featureTip: FeatureTip? = null
    private var tipParentView: ViewGroup? = null
    private val binding: StoPredictionPointsLayoutBinding

    init {
        binding = StoPredictionPointsLayoutBinding.inflate(LayoutInflater.from(context), this, true)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.StoPredictionPointsView)
        // The separator is shown unless the layout sets predictionPointsShowSeparator to false.
        val isShowSpace = typedArray.getBoolean(R.styleable.StoPredictionPointsView_predictionPointsShowSeparator, true)
        typedArray.recycle()
        binding.predictionPointsSeparator.visibility = if (isShowSpace) View.VISIBLE else View.GONE
        binding.btnPointsTip.getThrottle().setOnClickListener { view ->
            val tipView = tipParentView ?: return@setOnClickListener
            // The tip is built on the first click and cached, so it keeps the parent given at that
            // time even if setTipParent is called again later.
            val tip = featureTip ?: FeatureTip(tipView)
                    .setTitle(R.string.sto_points_tip_title)
                    .setDescription(R.string.sto_points_tip_message).also { featureTip = it }
            tip.show(view)
        }
    }

    /**
     * Returns the first activity whose subType equals type.value. Returns null when the product,
     * its activity list or a matching entry is missing.
     */
    private fun getPointActivity(product: ItemPageProduct?, type: ECPointActivity.SubType): ECPointActivity? {
        var pointActivity: ECPointActivity? = null
        if (product?.pointActivities?.pointActivity != null) {
            for (activity in product.pointActivities!!.pointActivity!!) {
                if (activity.subType == type.value) {
                    pointActivity = activity
                    break
                }
            }
        }
        return pointActivity
    }

    fun setPoints(product: ItemPageProduct?) {
        // Without product details, the view keeps whatever it showed before.
        if (product?.productDetail == null) {
            return
        }
        val highlightColor = R.color.sto_price_red.color()
        val pointsValue = product.predictionPoint.toString()
        val pointsString = context.getString(R.string.sto_prediction_point, pointsValue)
        // The span covers the first occurrence of the number text. For example, predictionPoint 25
        // formatted into a string like "Earn 25 points" gives index 5, so the color spans 5 until
        // 7.
        val pointsIndex = pointsString.indexOf(pointsValue)
        val pointsStyledString = SpannableStringBuilder(pointsString).apply {
            setSpan(ForegroundColorSpan(highlightColor), pointsIndex, pointsIndex + pointsValue.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        binding.predictionPointsValue.text = pointsStyledString
        val activity = getPointActivity(product, ECPointActivity.SubType.RAISE_POINT)
        if (activity != null) {
            val padding = 4.dpInt
            binding.predictionPointsValue.setPadding(padding, 0, padding, 0)
            binding.predictionPointsMultiplier.visibility = View.VISIBLE
            binding.predictionPointsMultiplier.text = string(R.string.sto_prediction_point_multiplier, activity.rule)
            binding.predictionPointsContainer.background = R.drawable.sto_tag_prediction_points.drawable()
        } else {
            // Both branches set padding, multiplier visibility and background, so a view that
            // earlier showed a multiplier is fully reset.
            binding.predictionPointsValue.setPadding(0, 0, 0, 0)
            binding.predictionPointsMultiplier.visibility = View.GONE
            binding.predictionPointsContainer.background = null
        }
    }

    fun setTipParent(tipParentView: ViewGroup?) {
        this.tipParentView = tipParentView
    }
}
