/*
 * Returns the fragment it was built with on every call, as a producer.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail

import androidx.fragment.app.Fragment

class MiniDetailFragmentViewModelsDefault6(
    private val thisViewModels: Fragment,
) : () -> Fragment {

    override fun invoke() = thisViewModels
}
