/*
 * Supplies ViewPager2 with one ShpFlashSaleListFragment per flash-sale activity, hosted in the
 * main fragment's child fragment manager and tied to its view lifecycle. Each page is created from
 * its position, wired to the main fragment as its refresh, up-swipe and page-scroll listener, and
 * marked as a sub fragment.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flashsale

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleActivityUiModel
import java.lang.ref.WeakReference

internal class ShpFlashSalePagerAdapter(
        mainFlashSaleFragment: ShpFlashSaleMainFragment,
        private val flashSaleActivityUiModelList: List<ShpFlashSaleActivityUiModel>
) : FragmentStateAdapter(mainFlashSaleFragment.childFragmentManager, mainFlashSaleFragment.viewLifecycleOwner.lifecycle) {

    /**
     * A weak reference keeps the adapter from holding the main fragment alive; createFragment
     * throws if the fragment has already been collected.
     */
    private val mainFlashSaleFragmentRef = WeakReference(mainFlashSaleFragment)

    override fun getItemCount() = flashSaleActivityUiModelList.size

    override fun createFragment(position: Int): Fragment {
        val mainFlashSaleFragment = mainFlashSaleFragmentRef.get()
                ?: throw IllegalStateException("main flash-sale-list fragment isn't invalid")
        return ShpFlashSaleListFragment.newInstance(position).apply {
            setOnFlashSaleListRefreshListener(mainFlashSaleFragment)
            setOnUpSwipeListener(mainFlashSaleFragment)
            setOnPageScrollListener(mainFlashSaleFragment)
            setIsSubFragment(true)
        }
    }
}
