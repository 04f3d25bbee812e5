package com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet

import com.yahoo.mobile.client.android.ecshopping.ui.cluster.ShpAttributeDisplayStrategy
import java.util.function.Consumer

/**
 * Callbacks of the cluster attribute bottom sheet: the OK button, and the total item count for
 * the attributes currently chosen.
 */
interface ShpClusterAttributeBottomSheetListener {
    fun onOkButtonClick(strategy: ShpAttributeDisplayStrategy)

    fun getTotalCount(strategy: ShpAttributeDisplayStrategy, response: Consumer<Int>)
}
