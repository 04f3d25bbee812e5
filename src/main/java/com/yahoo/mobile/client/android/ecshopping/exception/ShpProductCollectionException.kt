/*
 * An IllegalStateException subtype that keeps the ShpResult it was created with.
 */
package com.yahoo.mobile.client.android.ecshopping.exception

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpResult

class ShpProductCollectionException(val result: ShpResult) : IllegalStateException()
