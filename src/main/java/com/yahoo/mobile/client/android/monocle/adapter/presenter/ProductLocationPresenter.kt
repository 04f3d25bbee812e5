/*
 * Shows the location tag styled by the spec's TagSpec, or hides it when tagSpec is null.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import android.view.View
import com.yahoo.mobile.client.android.libs.mango.Tag

class ProductLocationPresenter(
  private val spec: ProductLocationPresentSpec
) {

  fun bindTo(tag: Tag) {
    tag.visibility = spec.tagSpec?.let {
      ProductTagPresenter(it).bindTo(tag)
      View.VISIBLE
    } ?: View.GONE
  }
}
