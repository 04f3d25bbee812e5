/*
 * Each call returns, as Any, the result of clone() on the fragment's postDataUiModel.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

class CustomCategoryClickedWithStarted(
    private val fragment: AucMainPostFragmentV2
) : () -> Any {

    override fun invoke(): Any = fragment.postDataUiModel.clone()
}
