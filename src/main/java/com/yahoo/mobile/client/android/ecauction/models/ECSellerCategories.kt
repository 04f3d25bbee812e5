package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * The custom categories of a seller's booth, as the booth category call answers them.
 */
@Keep
@JsonIgnoreProperties(ignoreUnknown = true)
class ECSellerCategories : ECDataModel()
