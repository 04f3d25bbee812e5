/*
 * Reads the image pager adapter's data list inside a Callable and returns it as photo pager items
 * with Any payloads. The read happens only when call runs, so it sees the list as it is at that
 * time.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.adapters.AbsPhotoViewPagerAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.SquareViewPagerAdapter

import java.util.ArrayList
import java.util.concurrent.Callable

private class YouTubeDataListCallable<V> constructor(private val imagePagerAdapter: SquareViewPagerAdapter) : Callable<ArrayList<AbsPhotoViewPagerAdapter.AbsBasePhotoViewPagerItem<Any>>> {

    override fun call(): ArrayList<AbsPhotoViewPagerAdapter.AbsBasePhotoViewPagerItem<Any>> {
        // Unchecked cast of the adapter's data list
        return imagePagerAdapter.dataList as ArrayList<AbsPhotoViewPagerAdapter.AbsBasePhotoViewPagerItem<Any>>
    }
}
