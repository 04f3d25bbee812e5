package com.yahoo.mobile.client.android.libs.feedback

/**
 * Items that display a color circle and a description
 */
class BottomSheetColorItem(content: String, @JvmField val colorValue: Int, iconResourceId: Int) :
    BottomSheetItem(iconResourceId, content)
