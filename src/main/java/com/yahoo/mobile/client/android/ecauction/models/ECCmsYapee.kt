/*
 * Holds three optional promotion strings read from JSON. Unknown fields are ignored, and null
 * fields are left out when the object is serialized.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@Keep
data class ECCmsYapee(var f_promo01: String? = null, var f_promo02: String? = null, var f_promo03: String? = null) : ECDataModel()
