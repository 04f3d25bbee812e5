/*
 * Identity function that returns the same list, typed as an Iterable.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.store.ESStore

private object EdmStoreListFlattener : (List<ESStore>) -> Iterable<ESStore> by { list -> list }
