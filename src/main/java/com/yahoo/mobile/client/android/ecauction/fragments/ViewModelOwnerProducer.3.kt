package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerProducer(private val ownerProducer: Function0<*>) :
    Function0<ViewModelStoreOwner> {

    override fun invoke(): ViewModelStoreOwner {
        // Unchecked cast: a producer returning a non-owner throws ClassCastException here.
        return ownerProducer.invoke() as ViewModelStoreOwner
    }
}
