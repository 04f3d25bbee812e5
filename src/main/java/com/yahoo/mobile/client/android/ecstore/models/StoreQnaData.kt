package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.SerializedName

/**
 * The JSON key getStoreStoreQnA is mapped onto storeQna by Gson.
 */
data class StoreQnaData(
    @SerializedName("getStoreStoreQnA")
    var storeQna: StoreQna? = null
)
