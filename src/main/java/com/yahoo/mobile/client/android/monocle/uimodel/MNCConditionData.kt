/*
 * Abstract search condition holding a hint, an editable keyword and a copy method.
 */
package com.yahoo.mobile.client.android.monocle.uimodel

abstract class MNCConditionData {

    abstract val hintText: String?
    abstract var keyword: String?

    abstract fun cloneData(): MNCConditionData
}
