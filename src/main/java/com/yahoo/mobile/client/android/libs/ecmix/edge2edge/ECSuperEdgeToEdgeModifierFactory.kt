/*
 * Makes the base factory create the subclass modifier, so that the custom() cast on what create
 * returns succeeds.
 */
package com.yahoo.mobile.client.android.libs.ecmix.edge2edge

import android.view.View

import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.PWEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.PWEdgeToEdgeModifierFactory

class ECSuperEdgeToEdgeModifierFactory : PWEdgeToEdgeModifierFactory {
  override fun create(view: View): PWEdgeToEdgeModifier {
    return ECSuperEdgeToEdgeModifier(view)
  }
}
