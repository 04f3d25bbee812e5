/*
 * ViewModelProvider factory that builds FastPostViewModel from the live room id, product detail
 * and image path held by the factory.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail

class FastPostViewModelFactory(
    private val liveRoomId: String,
    private val productDetail: ECProductDetail,
    private val imagePath: String
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any class that FastPostViewModel is assignable to, ViewModel itself included, gets a
        // FastPostViewModel; every other class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(FastPostViewModel::class.java)) {
            return FastPostViewModel(liveRoomId, productDetail, imagePath) as T
        }
        throw IllegalArgumentException(
            "unsupported ViewModel class ${modelClass.canonicalName}, please implement the create function for it" // ktlint-disable max-line-length
        )
    }
}
