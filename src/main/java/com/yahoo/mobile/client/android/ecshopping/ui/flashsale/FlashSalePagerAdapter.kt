/*
 * Supplies one FlashSaleListFragment per flash-sale activity to a ViewPager2, with the page count
 * taken from the list's size. Each page is created from its position and marked as a sub-fragment.
 * It is also given the main fragment as its refresh, swipe-up and page-scroll listener, so list
 * events reach the host.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flashsale

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.yahoo.mobile.client.android.ecshopping.uimodels.FlashSaleActivityUiModel
import java.lang.ref.WeakReference

class FlashSalePagerAdapter(
    mainFlashSaleFragment: FlashSaleMainFragment,
    private val flashSaleActivityUiModelList: List<FlashSaleActivityUiModel>
) :
    FragmentStateAdapter(
        mainFlashSaleFragment.childFragmentManager,
        mainFlashSaleFragment.viewLifecycleOwner.lifecycle
    ) {
    /**
     * Held weakly so the adapter does not keep the main fragment alive. Once the fragment is
     * collected, createFragment throws IllegalStateException.
     */
    private val mainFlashSaleFragmentRef = WeakReference(mainFlashSaleFragment)

    @SuppressWarnings("ThrowsCount")
    override fun createFragment(position: Int): Fragment {
        val mainFlashSaleFragment = mainFlashSaleFragmentRef.get() ?: throw IllegalStateException(
            "main flash-sale-list fragment isn't invalid"
        )
        val fragment = FlashSaleListFragment.newInstance(position)
        fragment.setOnFlashSaleListRefreshListener(mainFlashSaleFragment)
        fragment.setOnUpSwipeListener(mainFlashSaleFragment)
        fragment.setOnPageScrollListener(mainFlashSaleFragment)
        fragment.setIsSubFragment(true)
        return fragment
    }

    override fun getItemCount(): Int = flashSaleActivityUiModelList.size
}
