/*
 * A nullable text callback that forwards its value, null included, to the fragment's
 * setProductName.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

private class ProductNameSetter(private val fragment: AucItemPageFragmentV2) : (CharSequence?) -> Unit by {
    fragment.setProductName(it)
}
