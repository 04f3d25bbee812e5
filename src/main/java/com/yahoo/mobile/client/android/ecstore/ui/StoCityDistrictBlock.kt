package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The district chooser container of the city-with-district spec row (sto_item_city_with_district);
 * its district buttons use sto_city_district_block_button.
 */
class StoCityDistrictBlock @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)
