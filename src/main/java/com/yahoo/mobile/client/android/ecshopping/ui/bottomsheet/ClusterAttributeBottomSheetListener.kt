package com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet

import com.yahoo.mobile.client.android.ecshopping.ui.cluster.AttributeDisplayStrategy
import java.util.function.Consumer

/**
 * Callbacks of the cluster attribute bottom sheet: the OK button, and the total item count for
 * the attributes currently chosen.
 */
interface ClusterAttributeBottomSheetListener {
    fun onOkButtonClick(attributeDisplayStrategy: AttributeDisplayStrategy)

    fun getTotalCount(attributeDisplayStrategy: AttributeDisplayStrategy, response: Consumer<Int>)
}
