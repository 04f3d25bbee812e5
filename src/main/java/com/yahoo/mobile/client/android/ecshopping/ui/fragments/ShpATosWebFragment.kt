/*
 * Shows a web page whose destruction is reported to another fragment: onDestroy posts an empty
 * fragment result under TAG, and doOnDestroy registers a listener for that key that runs a
 * callback.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener

class ShpATosWebFragment : ShpWebPageFragment() {

    override fun onDestroy() {
        setFragmentResult(TAG, Bundle())
        super.onDestroy()
    }

    companion object {
        const val TAG = "ShpATosWebFragment"

        fun newInstance(url: String): ShpATosWebFragment {
            return ShpATosWebFragment()
                .also {
                    it.arguments = Bundle().apply {
                        putString("url_link", url)
                        putSerializable("enable_zoom", true)
                    }
                }
        }

        /**
         * Both calls go through the parent fragment manager, so the listening fragment must share
         * it with this one; the result bundle itself is ignored.
         */
        fun doOnDestroy(fragment: Fragment, callback: () -> Unit) {
            fragment.setFragmentResultListener(TAG) { _, _ -> callback() }
        }
    }
}
