/*
 * Function object that returns the Boolean value of a String-to-Boolean map entry.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

object CheckboxValueSelector : (Map.Entry<String, Boolean>) -> Boolean {
    override fun invoke(entry: Map.Entry<String, Boolean>): Boolean {
        return entry.value
    }
}
