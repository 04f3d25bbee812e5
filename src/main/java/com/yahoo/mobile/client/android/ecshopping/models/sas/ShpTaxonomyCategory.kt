/*
 * Holds a taxonomy category's id, name and parent id as nullable, writable strings.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

class ShpTaxonomyCategory : GsonDataModel() {

    var id: String? = null
    var name: String? = null
    var parentId: String? = null

}
