/*
 * Pairs a view type id with a data model; subclasses supply id.
 */
package com.yahoo.mobile.client.android.ecauction.models

abstract class UIModule<T>(val viewTypeId: Int, val dataModel: T) {

    abstract val id: Int
}
