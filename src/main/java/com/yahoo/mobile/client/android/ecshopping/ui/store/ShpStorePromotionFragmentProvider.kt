package com.yahoo.mobile.client.android.ecshopping.ui.store

import androidx.fragment.app.Fragment

/**
 * 返回所持有的 Fragment，作为 viewModels 委托默认的 owner 提供者。
 */
class ShpStorePromotionFragmentProvider(
    private val fragment: Fragment
) : Function0<Fragment> {
    /** 返回持有的 Fragment 实例 */
    override fun invoke(): Fragment {
        // This always returns the instance given at construction and never creates one.
        return fragment
    }
}
