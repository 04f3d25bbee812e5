/*
 * Pairs a TabLayout tab and its label resource with a weakly held anchor view and an expected
 * position.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.view.View
import androidx.annotation.StringRes
import com.google.android.material.tabs.TabLayout
import java.lang.ref.WeakReference

data class AnchorTab(
    @StringRes val textResId: Int,
    val tab: TabLayout.Tab,
    val anchorViewRef: WeakReference<View>,
    val expectedPos: Int)
