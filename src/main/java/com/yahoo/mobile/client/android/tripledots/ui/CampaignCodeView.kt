package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.uimodel.TDSCampaignMessageExtra

/**
 * The coupon of a campaign message: its discount and rule, and its code once the campaign has
 * started (a campaign not started yet or ended shows that instead of the code).
 */
class CampaignCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Where the campaign stands, from its status on the wire; an unlisted value is [UNKNOWN].
     */
    enum class Status(val value: String) {
        NOT_STARTED("NOT_STARTED"),
        STARTED("STARTED"),
        ENDED("ENDED"),
        UNKNOWN("");

        companion object {
            fun findType(status: String?): Status =
                values().firstOrNull { it != UNKNOWN && it.value.equals(status, ignoreCase = true) } ?: UNKNOWN
        }
    }

    private val discountTv = TextView(context)
    private val ruleTv = TextView(context)
    private val codeTv = TextView(context)

    init {
        orientation = VERTICAL
        addView(discountTv)
        addView(ruleTv)
        addView(codeTv)
    }

    fun setStatus(status: Status, coupon: TDSCampaignMessageExtra.TDSCampaign) {
        discountTv.text = coupon.discountDesc
        ruleTv.text = coupon.ruleDesc
        codeTv.text = when {
            status == Status.NOT_STARTED -> string(R.string.tds_campaign_code_not_started)
            status == Status.ENDED -> string(R.string.tds_campaign_code_ended)
            !coupon.isQuantityAvailable -> string(R.string.tds_campaign_code_sold_out)
            else -> coupon.couponCode
        }
    }

    /**
     * The compact form used inside a carousel card: the rule line is left out.
     */
    fun showAsCarouselView() {
        ruleTv.isVisible = false
    }
}
