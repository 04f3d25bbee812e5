/*
 * Function object that returns the key of a String-to-Boolean map entry.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

object CheckboxKeySelector : (Map.Entry<String, Boolean>) -> String {
    override fun invoke(entry: Map.Entry<String, Boolean>): String {
        return entry.key
    }
}
